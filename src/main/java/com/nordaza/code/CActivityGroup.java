/*
 * Hosts three tab pages (study, report, service) in a TabHost backed by this group's
 * LocalActivityManager, and keeps a custom bottom bar's highlight in step with the current tab.
 * Bar clicks and broadcasts carrying ACTION_CHANGE_PAGE both go through changeImageView, which
 * resets every bar item, highlights the chosen one and switches the tab, or for PAGE_FINISH closes
 * the activity instead. The page receiver is registered in onCreate and unregistered in onDestroy.
 * The back key needs a second press within two seconds to end the process when isGroupType is
 * true.
 */
package com.nordaza.code;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ReportActivity;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.UpdateModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.umeng.AMapLocationMsg;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

/**
 * 程序主界面的的群组
 * 
 */
public class CActivityGroup extends ActivityGroup implements View.OnClickListener {

    /**
     * PAGE_STUDY, PAGE_REPORT and PAGE_SERVICE must equal the tab indices created in initGroupTab,
     * because changeImageView passes them straight to setCurrentTab; PAGE_FINISH has no tab and
     * closes the group instead.
     */
    public static final int PAGE_STUDY    = 0;
    public static final int PAGE_REPORT   = 1;
    public static final int PAGE_SERVICE  = 2;
    public static final int PAGE_FINISH   = 3;
    public static final String PAGE_NUM   = "GroupPageNum";
    public static final String GROUP_TYPE = "CActivityGroup";
    public static final String ACTION_CHANGE_PAGE = "action_change_page";
    /**
     * Extra key put as true on each of the three tab intents.
     */
    public static final String ISOPENSERVICE = "isOpenService";
    
    private LinearLayout group_bar_study_layout = null;
    private LinearLayout group_bar_report_layout = null;
    private LinearLayout group_bar_service_layout = null;
    
    
    private ImageView group_bar_study_img = null;
    private ImageView group_bar_report_img = null;
    private ImageView group_bar_service_img = null;
    
    private TextView group_bar_study_text = null;
    private TextView group_bar_report_text = null;
    private TextView group_bar_service_text = null;
    
    /**
     * Both views are shown by setBackView and hidden beside the selected item; the report page
     * hides both.
     */
    private View view_service = null;
    private View view_study = null;
    
    private TabHost mTabHost                     = null;

    private AMapLocationMsg aMapLocationMsg = null;

 // ========== 页面切换的广播============
    /**        
     * 创建  PAGE_STUDY = 0，PAGE_REPORT = 1，PAGE_SERVICE = 2
     * 销毁时 PAGE_FINISH = 3    
     * 用法：发起方     Intent intent = new Intent(CActivityGroup.ACTION_CHANGE_PAGE);
					    intent.putExtra(CActivityGroup.ACTION_CHANGE_PAGE, CActivityGroup.PAGE_FINISH);
					    sendBroadcast(intent);
             接收方     registerBroadcast();
                     
     */
    private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra falls back to PAGE_STUDY, so it selects the study tab.
            int skipPage = intent.getIntExtra(ACTION_CHANGE_PAGE,PAGE_STUDY);
            changeImageView(skipPage);
        }
    };
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the exit toast, since the current time minus 0 is far above 2000.
     */
    private long back_time                             = 0;
    
    /**
     * When true, back works as a double-press exit that kills the process; when false, back only
     * finishes this activity.
     */
    public boolean isGroupType                         = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through setContentViewBase so every view is already rescaled when initGroupTab
        // looks it up.
        setContentViewBase(R.layout.main_group_activity);

        UMsgHelper.onActivityStart(this);
        
        // 重置report页面的状态
        PreferencesUtil.putPreferences("REPORT_RESET", 0);
        
        // Paired with unregisterReceiver in onDestroy, which throws if this registration never
        // happened.
        registerBroadcast();//注册广播
        
        initGroupTab();
        aMapLocationMsg = new AMapLocationMsg(this);
    }

    /**
     * The inflated tree has no parent and is rescaled by Library.screenWidthScale as a whole
     * before it becomes the content view, so any findViewById afterwards sees scaled views.
     */
    protected void setContentViewBase(int layoutResID) {
        View view = View.inflate(this, layoutResID, null);         //设置布局文件
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);	//按屏幕宽度比例重新布局
        setContentView(view);
    }
    
    /**
     * On HTTP 200 the response is parsed into UpdateModel and need_update equal to 1 starts a
     * Umeng silent update; any other status code does nothing.
     */
    private void updataVersion(){
        NetLoading.getInstance().checkVersion(this, new NetRequest.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                if(statusCode == 200){
                    UpdateModel checkCodeMsg = ModelParser.parseModel(content, UpdateModel.class);
                    if(checkCodeMsg.need_update ==1){
                        UmengUpdateAgent.silentUpdate(CActivityGroup.this);
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
       public void onDestroy() {
           super.onDestroy();
           // Matches registerBroadcast in onCreate.
           unregisterReceiver(changePageReceiver);
    }
    /**
     * Looks up the bar views, gives the study item its selected look to match the first tab, then
     * adds tabs in the order study, report, service; that order fixes the indices 0, 1, 2 that the
     * PAGE_ constants rely on.
     */
    private void initGroupTab()
    {
	    mTabHost = (TabHost) findViewById(R.id.tabhost);
	    //通过 LocalActivityManager 的构造器传进来的，用来启动和管理由该 TabHost 所管理的窗口
	    mTabHost.setup(this.getLocalActivityManager());

	    group_bar_study_layout = (LinearLayout) findViewById(R.id.group_bar_study_layout);
	    group_bar_study_layout.setOnClickListener(this);
	    group_bar_study_img = (ImageView) findViewById(R.id.group_bar_study_img);
	    group_bar_study_text = (TextView) findViewById(R.id.group_bar_study_text);
	    
	    group_bar_report_layout = (LinearLayout) findViewById(R.id.group_bar_report_layout);
	    group_bar_report_layout.setOnClickListener(this);
	    group_bar_report_img = (ImageView) findViewById(R.id.group_bar_report_img);
	    group_bar_report_text = (TextView) findViewById(R.id.group_bar_report_text);
	    
	    group_bar_service_layout = (LinearLayout) findViewById(R.id.group_bar_service_layout);
	    group_bar_service_layout.setOnClickListener(this);
	    group_bar_service_img = (ImageView) findViewById(R.id.group_bar_service_img);
	    group_bar_service_text = (TextView) findViewById(R.id.group_bar_service_text);
	    view_service = findViewById(R.id.view_service);
	    view_study = findViewById(R.id.view_study);
	    
	    // Same styling changeImageView applies for PAGE_STUDY, set directly here because the tab
	    // is selected once below.
	    group_bar_study_layout.setBackgroundResource(R.color.layout_background);
	    group_bar_study_img.setBackgroundResource(R.mipmap.icon_study_select);
	    group_bar_study_text.setTextColor(getResources().getColor(R.color.main_default_color));
	    view_study.setVisibility(View.GONE);
	    
	    //给 TabHost 设置 TabSpec ，并设置其 id、标题，以及对应的 Activity
	    Intent study = new Intent(CActivityGroup.this, StudyActivity.class);
	    // Every child activity receives the same two boolean extras, both true.
	    study.putExtra("CActivityGroup", true);
	    study.putExtra(ISOPENSERVICE, true);
	    // Indicator has an empty label and no icon; the custom bar layouts carry the visible tab
	    // look.
	    mTabHost.addTab(mTabHost.newTabSpec("StudyActivity").setIndicator(
		    "", null).setContent(study));
	    
	    
	    Intent report = new Intent(CActivityGroup.this, ReportActivity.class);
	    report.putExtra("CActivityGroup", true);
	    report.putExtra(ISOPENSERVICE, true);
	    mTabHost.addTab(mTabHost.newTabSpec("ReportActivity").setIndicator(
		    "", null).setContent(report));
	    
	    Intent service = new Intent(CActivityGroup.this, ServiceActivity.class);
	    service .putExtra("CActivityGroup", true);
	    service .putExtra(ISOPENSERVICE, true);
	    mTabHost.addTab(mTabHost.newTabSpec("ServiceActivity").setIndicator(
		    "", null).setContent(service));
	    
	    //在这里设置进入哪个标签页
	    mTabHost.setCurrentTab(0);
	    
	  mTabHost.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    
    }

    /**
     * 响应点击事件
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Each bar layout id maps to its page constant; any other view id is ignored.
        switch (view.getId()) {
        case R.id.group_bar_study_layout:
            changeImageView(PAGE_STUDY);
            break;
        case R.id.group_bar_report_layout:
            changeImageView(PAGE_REPORT);
            break;
        case R.id.group_bar_service_layout:
            changeImageView(PAGE_SERVICE);
            break;
        default:
            break;
        }
    }
    /**
     * Puts all three items in their unselected look and shows both views; changeImageView calls
     * this first and then restyles only the selected item, so exactly one item looks selected.
     */
    private void setBackView(){
	group_bar_study_layout.setBackgroundResource(R.color.main_default_color);
	group_bar_study_img.setBackgroundResource(R.mipmap.icon_study_no_select);
	group_bar_study_text.setTextColor(getResources().getColor(R.color.white));
	
	group_bar_report_layout.setBackgroundResource(R.color.main_default_color);
	group_bar_report_img.setBackgroundResource(R.mipmap.icon_report_no_select);
	group_bar_report_text.setTextColor(getResources().getColor(R.color.white));
	
	group_bar_service_layout.setBackgroundResource(R.color.main_default_color);
	group_bar_service_img.setBackgroundResource(R.mipmap.icon_service_no_select);
	group_bar_service_text.setTextColor(getResources().getColor(R.color.white));
	
	view_service.setVisibility(View.VISIBLE);
	view_study.setVisibility(View.VISIBLE);
	
    }
    /**
     * Example: PAGE_REPORT resets the bar, highlights report, hides both view_study and
     * view_service, switches to tab 1, then broadcasts action_change_page_report with value 0. A
     * value outside 0 to 3 matches no case, so the bar is not restyled but the value still reaches
     * setCurrentTab.
     */
    protected void changeImageView(int nowPage) {
		switch (nowPage) {
		case PAGE_STUDY:// 学习  
		    setBackView();
		    group_bar_study_layout.setBackgroundResource(R.color.layout_background);
		    group_bar_study_img.setBackgroundResource(R.mipmap.icon_study_select);
		    group_bar_study_text.setTextColor(getResources().getColor(R.color.main_default_color));
		    view_study.setVisibility(View.GONE);
		    break;
		case PAGE_REPORT:// 报告
		    setBackView();
		    group_bar_report_layout.setBackgroundResource(R.color.layout_background);
		    group_bar_report_img.setBackgroundResource(R.mipmap.icon_report_select);
		    group_bar_report_text.setTextColor(getResources().getColor(R.color.main_default_color));
		    view_study.setVisibility(View.GONE);
		    view_service.setVisibility(View.GONE);
		    break;
		case PAGE_SERVICE:// 服务 
		    setBackView();
		    group_bar_service_layout.setBackgroundResource(R.color.layout_background);
		    group_bar_service_img.setBackgroundResource(R.mipmap.icon_service_select);
		    group_bar_service_text.setTextColor(getResources().getColor(R.color.main_default_color));
		    view_service.setVisibility(View.GONE);
		    break;
		case PAGE_FINISH:// 结束
		    // Returns before setCurrentTab, because 3 has no tab.
		    finish();
		    return;
		}
		mTabHost.setCurrentTab(nowPage);
		// ==========将排行和报告都设置成未跳转的状态==============
		if (nowPage==PAGE_REPORT) {
		    Intent intent = new Intent("action_change_page_report");
		    intent.putExtra("action_change_page_report", 0);
		    sendBroadcast(intent);
		}
		
    }

    /**
     * 接收更改页面的消息
     */
    private void registerBroadcast() {
        // Filter holds only ACTION_CHANGE_PAGE, so changePageReceiver gets no other broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGE_PAGE);
        registerReceiver(changePageReceiver, intentFilter);
    }
    
    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
    boolean isReturn = false;
        // Only the first event of a held back key is handled here; repeats, like every other key,
        // go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK ) && (event.getRepeatCount() == 0)) {
            if(isGroupType){
                // Example: a press at 10000 ms with back_time 0 shows the toast and stores 10000;
                // a press at 11500 ms (1500 not above 2000) ends the process; a press at 12500 ms
                // instead would toast again and store 12500.
                if((System.currentTimeMillis() - back_time ) > 2000 ){
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis() ;
                }else{
                    // Kills the process at once, so onDestroy and the receiver unregistering do
                    // not run on this path.
                    android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
                    System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                }
            }else{
                finish() ;
            }
            
           // Back is consumed on every branch of the first test, so the superclass never handles
           // it.
           isReturn = true;
        }else{
           isReturn = super.onKeyDown(keyCode, event) ;
        }
        return isReturn ;
    }
}
