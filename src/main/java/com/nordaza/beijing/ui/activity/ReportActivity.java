/*
 * Shows the signed-in user's reports in a pull-to-refresh list. onResume, and onRefresh while
 * isContentStatus is true, both go through memoryData. memoryData either calls getReportList or
 * shows the empty layout with a hint. The request callback stores the groups in data, and
 * setListData flattens them for setListAdapter. When isGroupType is true, the back key needs two
 * presses within two seconds to end the process.
 */
package com.nordaza.beijing.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.report.ReportList;
import com.nordaza.beijing.ui.activity.report.adapter.ReportListAdapter;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.ui.widget.XListView;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener, XListView.OnRefreshListener,
        XListView.OnLoadMoreListener {

    private XListView report_listview = null;
    private ReportListAdapter reportListAdapter = null;
    /**
     * Holds the groups from the last response that passed its code check, or null otherwise. Each
     * group's list holds the entries that setListData copies out.
     */
    private List<ReportList> data = null;
    private LinearLayout report_noscore_layout = null;
    /** 报告数据 */
    private List<ReportList> dateList = null;
    /**
     * This field is reused: it first holds the parsed response, then the last entry copied in
     * setListData.
     */
    private ReportList reportList = null;
    private boolean isFirst = true;
    private String bookid = "A";
    /**
     * Time of the last back press that showed the exit toast. Its starting value of 0 means the
     * first press always toasts.
     */
    private long back_time = 0;
    /**
     * When true, back requires a double press to exit. When false, a single back press finishes
     * this screen.
     */
    public boolean isGroupType = true;
    public static final String UPDATE_CHANGE_PAGE = "action_change_page_report";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        report_noscore_layout = (LinearLayout) findViewById(R.id.report_noscore_layout);
        report_listview = (XListView) findViewById(R.id.report_listview);
        report_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        report_listview.setRefreshTime("2000");
        report_listview.setOnRefreshListener(this);
    }

    private void setListData() {
        // Requires data to be non-null, which getReportList ensures by checking it first. Each
        // entry of each group becomes a new ReportList with five fields copied, so groups of 2 and
        // 3 entries give a flat list of 5.
        dateList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).list.size(); j++) {
                reportList = new ReportList();
                reportList.id = data.get(i).list.get(j).id;
                reportList.name = data.get(i).list.get(j).name;
                reportList.syncTime = data.get(i).list.get(j).syncTime;
                reportList.courseList = data.get(i).list.get(j).courseList;
                reportList.comment = data.get(i).list.get(j).comment;
                dateList.add(reportList);
            }
        }
        setListAdapter(dateList);
    }

    /**
     * 列表适配
     * */
    public void setListAdapter(List<ReportList> dateList) {
        // Each call builds a new adapter, so every reload replaces the previous one.
        reportListAdapter = new ReportListAdapter(this, new ReportListAdapter.ReportListAdapterListener() {
            @Override
            public void itemClick(int index) {
            }
   
            @Override
            public void reNotify(int index) {

            }
        });
        // A non-empty list hides the footer and attaches the adapter. An empty or null list shows
        // the no-score layout and hides the list container.
        if (!CheckUtil.isEmpty(dateList)) {
            report_listview.showOrHideFooter(false);
            reportListAdapter.setData(dateList);
            report_listview.setAdapter(reportListAdapter);
        } else {
            report_noscore_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    public void memoryData() {
        // When isContentStatus is false, the empty layout and a dismiss-only hint dialog appear
        // immediately.
        if (isContentStatus(ReportActivity.this)) {
            getReportList();
        } else {
            report_noscore_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
            UIDialogUtil.getInstance().showNoWifiHint(ReportActivity.this, true, null, "无网络题型", "当前无网络,请连接网络", "知道了",
                    new UIDialogUtil.DialogListener() {

                        @Override
                        public void clickOk(String idOrName) {
                        }

                        @Override
                        public void clickCancel() {
                        }
                    });
        }
    }



    private void getReportList() {
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "0");
        // The stored id defaults to "0". A value equal to "0" therefore only shows a toast and
        // leaves the views unchanged.
        if (userid.compareTo("0") == 0) {
            ToastUtil.toast("您尚未登录,请登录");
        }else{
        	// data is cleared first, so a response that fails its code check leaves it null and
        	// falls into the empty layout.
        	data = null;
            NetLoading.getInstance().getReportList(this, userid, "1", "20",
                    new NetRequest.NetRequestCallback() {

                        @Override
                        public void requestSuccess(Exception e, int code, String result, boolean isFromNet) {

                            // Only code 200 is parsed. Any other code shows a failure toast and
                            // keeps the current views.
                            if (code == 200) {
                                reportList = ModelParser.parseModel(result, ReportList.class);
                                if (reportList.CheckCode()) {
                                    data = reportList.data;
                                }
                                if (CheckUtil.isEmpty(data)) {
                                    report_noscore_layout.setVisibility(View.VISIBLE);
                                    findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
                                } else {
                                    report_noscore_layout.setVisibility(View.GONE);
                                    findViewById(R.id.report_listview_layout).setVisibility(View.VISIBLE);
                                    setListData();
                                }
                            } else {
                                // 异常
                                ToastUtil.toast("报告加载失败");
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched on every resume.
        memoryData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initHeader() {
        showTitle(getString(R.string.group_report));
    }


    @Override
    public void onRefresh() {
    	// stopRefresh runs right after this check in both branches, before any request started by
    	// memoryData has answered.
    	if(isContentStatus(ReportActivity.this)){
    		memoryData();
    	} else {
			UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
					"没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String idOrName) {
						}
	
						@Override
						public void clickCancel() {
						}
					});
    	}
        	
        report_listview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        report_listview.stopLoadMore();
    }

    /*****
     * 双击返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a non-repeated back press is handled here. Repeats and all other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                // With back_time at 0, the first press is always more than 2000 apart, so it
                // toasts. If the previous press was at 10000, a press at 11500 ends the process,
                // but one at 12500 toasts again and resets the time.
                if ((System.currentTimeMillis() - back_time) > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
