/*
 * Shows the logged-in user's reports in a pull-to-refresh list. Every resume and refresh runs
 * memoryData, which either requests the report list or, when offline, shows the empty layout and a
 * no-network dialog. The response callback parses a ReportList whose data holds groups, and
 * setListData flattens their inner lists into one row list for the adapter. The back key either
 * exits the process on a second press within two seconds or just finishes, depending on
 * isGroupType.
 */
package com.nordaza.code.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.report.ReportList;
import com.nordaza.code.activity.report.adapter.ReportListAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener ,XListView.OnRefreshListener{
	public static final String UPDATE_CHANGE_PAGE="action_change_page_report";
	private XListView report_listview = null;
	private ReportListAdapter reportListAdapter=null;
	private List<ReportList> data = null;
	private LinearLayout report_noscore_layout = null;
	
	private List<ReportList> dateList = null;
	/**
	 * Reused across steps: it first holds the parsed response, then each row copied in
	 * setListData, so after a load it points at the last row.
	 */
	private ReportList reportList = null;
	private	 boolean isFirst=true;
	private String bookid = "A";
	/**
	 * Time of the last back press in milliseconds. Its start value of 0 makes the first press
	 * always show the exit hint.
	 */
	private long back_time = 0;
	public boolean isGroupType=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);
	    report_noscore_layout = (LinearLayout)findViewById(R.id.report_noscore_layout);
		report_listview = (XListView)findViewById(R.id.report_listview);
		report_listview.setOnRefreshListener(this);
		report_listview.setRefreshTime("2000");
		report_listview.showOrHideFooter(false);
	}
		
	private void setListData() {
		// Copies five fields of each inner entry into a new row, so for example groups with 3 and
		// 2 entries give 5 rows. data must be non-null here, and getReportList checks for that
		// before calling.
		dateList = new ArrayList<ReportList>();
		for (int i = 0; i < data.size(); i++) {
			for(int j = 0; j<data.get(i).list.size();j++){
				reportList = new ReportList();
				reportList.id = data.get(i).list.get(j).id;
				reportList.name = data.get(i).list.get(j).name;
				reportList.syncTime = data.get(i).list.get(j).syncTime;
				reportList.courseList = data.get(i).list.get(j).courseList;
				reportList.comment = data.get(i).list.get(j).comment;
				dateList.add(reportList);
			}
		}
		// The first load creates the adapter. Later loads reuse it, attach it if the first load
		// had no rows, and refresh its rows.
		if(!CheckUtil.isEmpty(reportListAdapter)){
			if(!CheckUtil.isEmpty(dateList)){
				reportListAdapter.setData(dateList);
				if (report_listview.getAdapter() == null) {
					report_listview.setAdapter(reportListAdapter);
				}
				reportListAdapter.notifyDataSetChanged();	
			}else{
				report_noscore_layout.setVisibility(View.VISIBLE);
			    findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
			}
		}else{
			setListAdapter(dateList);
		}
	}
	
	public void setListAdapter(List<ReportList> dateList) {
		reportListAdapter=new ReportListAdapter(this, new ReportListAdapter.ReportListAdapterListener() {
            @Override
            public void itemClick(int position) {
            }

            @Override
            public void reNotify(int position) {

            }
        });
		// The adapter is attached only when there are rows. Otherwise the list stays without one
		// until a later load attaches it in setListData.
		if(!CheckUtil.isEmpty(dateList)){
			reportListAdapter.setData(dateList);
			report_listview.setAdapter(reportListAdapter);
		}else{
			report_noscore_layout.setVisibility(View.VISIBLE);	
			findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
		}
	}
	
	public void memoryData() {
		// When offline, the refresh spinner is stopped so pull-to-refresh does not hang, and the
		// list is hidden.
		if(isContentStatus(this)){
			getReportList();
		}else{
			report_noscore_layout.setVisibility(View.VISIBLE);	
			findViewById(R.id.report_listview_layout).setVisibility(View.GONE);
			report_listview.stopRefresh();
			UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "无网络题型",  "当前无网络,请连接网络", "知道了", new UIDialogUtil.DialogListener() {
				
				@Override
				public void clickOk(String id) {
					
				}
				
				@Override
				public void clickCancel() {
					
				}
			});
		}
	}


	private void getReportList() {
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "0");
		// The stored user id defaults to "0", which counts as not logged in, so no request is
		// made.
		if(userid.compareTo("0") == 0){
			ToastUtil.toast("您尚未登录,请登录");
			report_listview.stopRefresh();
		}else{
			// Cleared first so that a response whose check code fails leaves data null and shows
			// the empty layout.
			data = null;
			NetLoading.getInstance().getReportList(this, userid, "1", "20", new NetRequest.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int status,String response, boolean freshFlag) {
					// Stopped before the status check so the spinner ends on success and failure
					// alike. A non-200 status only shows a toast and leaves the list unchanged.
					report_listview.stopRefresh();
                    if (status == 200) {
                        reportList = ModelParser.parseModel(response, ReportList.class);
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
					}else{
						ToastUtil.toast("报告加载失败");
					}
				}
			});
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		memoryData();
	};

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
        memoryData();
	}
	 
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// A repeat count of 0 ignores auto-repeats from a held key. For example, a press at 10000
		// ms shows the hint, a second press at 11500 ms kills the process, and a press at 12500 ms
		// would show the hint again. Returning true consumes the key so the default back handling
		// does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                if ((System.currentTimeMillis() - back_time) > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                this.finish();
            }
			isExit = true;
		} else {
			isExit =  super.onKeyDown(keyCode, event);
		}
        return isExit;
	}
	
}
