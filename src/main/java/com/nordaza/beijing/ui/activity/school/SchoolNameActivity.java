/*
 * Lets the user pick a child's school from a list fetched for one area and school level. The list
 * is grouped under pinned letter headers and has a letter index bar; after a choice, the user's
 * region is submitted and the screen moves on to joining a class. onCreate reads the area and
 * region values from the launching Intent, binds the views and calls requestData. The request
 * callback flattens the response's A–Z buckets into schoolList, setSchoolName sorts them into
 * cityList and counts them per letter, and setData builds the adapter and section indexer. Tapping
 * a row opens a confirmation dialog whose cancel callback runs sendData, which updates the region
 * on the server and then starts JoinClassActivity.
 */
package com.nordaza.beijing.ui.activity.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.school.entity.School;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.ui.widget.listviewutils.BladeView;
import com.nordaza.beijing.ui.widget.listviewutils.MySectionIndexer;
import com.nordaza.beijing.ui.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.beijing.ui.widget.listviewutils.adapter.CityListAdapter;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolNameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows shown by the adapter, in sorted order; the row click handler uses the clicked position
	 * directly as an index into this list.
	 */
	private List<School> cityList = new ArrayList<School>();

	private PinnedHeaderListView mListView; // listView引用

	private CityListAdapter mAdapter = null;

	/**
	 * Index i of this string matches sections[i] and counts[i], so a letter's indexOf here gives
	 * its section number, e.g. "C" gives 2.
	 */
	private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	private String provinceName = "";

	private String cityName = "";

	private String countyName = "";
	
	private String areaId = "";
	
	private String type = "";
	
	/**
	 * Most recent parsed school response; its data field holds one list per initial letter.
	 */
	private School tempSchool = null;
	
	/**
	 * Accumulates every bucket of the response before sorting; it is created in onCreate before
	 * requestData so the callback can append to it.
	 */
	private List<School> schoolList = null;
	

	private BladeView mLetterListView = null;

	protected static final String TAG = null;

	private RelativeLayout school_name_layout = null;

	private String province_id = "";

	private String city_id = "";
	
	private String county_id = "";

	private static final int COPY_DB_SUCCESS = 10;
	private static final int COPY_DB_FAILED = 11;

	protected static final int QUERY_CITY_FINISH = 12;
	
	
	/**
	 * Set by the row click handler and read by sendData to choose the school id passed on.
	 */
	public School schoolItem = null;
	public String schoolName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_name_activity);

		// The province, city and county names are only used to build the confirmation dialog text,
		// while the three *id extras below are what sendData sends to the server.
		provinceName = getIntent().getStringExtra("province");
		cityName = getIntent().getStringExtra("city");
		countyName = getIntent().getStringExtra("county");
		areaId = getIntent().getStringExtra("areaId");
		// Must hold an integer string, since requestData parses it with Integer.valueOf.
		type = getIntent().getStringExtra("type");
		
		province_id = getIntent().getStringExtra("provinceid");
		city_id = getIntent().getStringExtra("cityid");
		county_id = getIntent().getStringExtra("countyid");

		findView();

		schoolList = new ArrayList<School>();
		requestData();

	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		school_name_layout = (RelativeLayout) findViewById(R.id.school_name_layout);
		mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
		// 设置item点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the choice before the dialog opens, so sendData sees it whatever the
				// dialog returns.
				schoolItem = cityList.get(position);
				schoolName = schoolItem.name;
				
				// The confirmation text is the city, county and school name joined with no
				// separator.
				UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "请确定\n您的学校是:", cityName+countyName+schoolName, null, "返回修改", "OK,提交", new UIDialogUtil.DialogListener() {
					
					@Override
					public void clickOk(String idOrName) {
						
					}
					
					@Override
					public void clickCancel() {
						
						// Submission happens in the cancel callback, while the ok callback does
						// nothing.
						sendData();
					}
				});
			}
		});
		// 右边字母列表
		mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s == null) {
					return;
				}
				// Maps the touched letter to its section number, then asks the indexer for the
				// first row of that section. For example, "B" gives section 1 and position
				// counts[0], assuming the indexer returns running totals.
				int section = ALL_CHARACTER.indexOf(s);
				int position = mIndexer.getPositionForSection(section);

				Log.i(TAG, "s:" + s + ",section:" + section + ",position:"
						+ position);
				// A position of -1 leaves the list where it is.
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
	}

	private void sendData() {
		
		// With no connection, only the hint dialog is shown and no request is made.
		if(!isContentStatus(this)){
			UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
				
				@Override
				public void clickOk(String idOrName) {
					
				}
				
				@Override
				public void clickCancel() {
					
				}
			});
			
			return;
		}

		String strid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		// With no stored login id, nothing happens and no feedback is given.
		if (!CheckUtil.isEmpty(strid)) {

			NetLoading.getInstance().updateProvinceCityCounty(this, strid, province_id, city_id, county_id,
					new NetRequest.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception e, int code,
								String result, boolean isCache) {
							if(code == 200){
								Intent intent = new Intent(SchoolNameActivity.this, JoinClassActivity.class);
								// An empty schoolName, meaning no row was ever tapped, sends the
								// literal "noid" instead of a school id.
								if("".equals(schoolName)){
									intent.putExtra("schoolid", "noid");
								}else{
									intent.putExtra("schoolid", schoolItem.id);
								}
								
								// Request code 1102 is the same value that onActivityResult looks
								// for.
								startActivityForResult(intent, 1102);
								
							}else{
								ToastUtil.toast("服务器繁忙,请稍候再试!");
							}

						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on resultCode, not requestCode, so the child activity must finish with result
		// code 1102 for this case to run.
		switch (resultCode) {
		case 1102:
			// When the child reports INTENT_RESULT_BACK as true, this screen also closes and
			// passes code 1100 with true to setResultCode.
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
			if (back) {
				setResultCode(1100, true);
				finish();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 */

	private void setData() {
		if (cityList.size() > 0 && cityList != null) {
			mLetterListView.setVisibility(View.VISIBLE);
			// The adapter and indexer are built only on the first non-empty call. Later calls just
			// refresh the rows, so the indexer keeps the counts it was built with, and
			// listviewNoData sets mAdapter to null to force a rebuild.
			if (mAdapter == null) {
				mIndexer = new MySectionIndexer(sections, counts);
				mAdapter = new CityListAdapter(cityList, mIndexer,
						getApplicationContext());
				mListView.setAdapter(mAdapter);
				mListView.setOnScrollListener(mAdapter);
				// Supplies the header view the pinned-header list draws over the top row while
				// scrolling.
				mListView.setPinnedHeaderView(LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.list_group_item, mListView, false));
			} else if( mAdapter != null ){
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mLetterListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Per-letter totals in A–Z order, rebuilt by every setSchoolName call and handed to the
	 * section indexer.
	 */
	private int[] counts; // 存放每个首字母下的学校数量
	
	/**
	 * 初始化titleHeader
	 */
	@Override
	protected void initHeader() {
		showTitle("孩子的学校");
		showLeftButton("修改地区");
		// Back from the header returns to the caller with code 1100 and false, the same as a back
		// press when isGroupType is false.
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultCode(1100, false);
				finish();
			}
		});
		showRightButton("没有我的学校?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "添加学校，请拨打", "400-555-0100", null, "拨打电话", "知道了", new UIDialogUtil.DialogListener() {
					
					@Override
					public void clickOk(String idOrName) {
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission, so
						// any exception from starting it is caught and only printed.
						try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550100"));  
                            startActivity(intent);  
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void clickCancel() {
						
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void requestData() {

		// Both values must be non-empty, or only a toast is shown and no request is made.
		if (!CheckUtil.isEmpty(areaId)
				&& !CheckUtil.isEmpty(type)) {
			
			// The level sent to the server is the type extra minus one, so a type of "3" is sent
			// as "2".
			NetLoading.getInstance().getSchoolName(this, areaId,
					String.valueOf(Integer.valueOf(type) - 1), new NetRequest.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception e, int code,
								String result, boolean isCache) {
							if (code == 200) {
								tempSchool = ModelParser.parseModel(result,
										School.class);
								// When CheckCode fails, a single placeholder row is shown instead
								// of an empty list. When data is null, nothing is shown at all.
								if (tempSchool.CheckCode()) {

									if (tempSchool.data != null) {

										// The buckets are appended in letter order, A through Z,
										// with null buckets skipped. The final order comes from
										// the sort in setSchoolName, so this order does not
										// matter.
										if (tempSchool.data.A != null) {
											for (int i = 0; i < tempSchool.data.A
													.size(); i++) {
												School school = tempSchool.data.A
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.B != null) {
											for (int i = 0; i < tempSchool.data.B
													.size(); i++) {
												School school = tempSchool.data.B
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.C != null) {
											for (int i = 0; i < tempSchool.data.C
													.size(); i++) {
												School school = tempSchool.data.C
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.D != null) {
											for (int i = 0; i < tempSchool.data.D
													.size(); i++) {
												School school = tempSchool.data.D
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.E != null) {
											for (int i = 0; i < tempSchool.data.E
													.size(); i++) {
												School school = tempSchool.data.E
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.F != null) {
											for (int i = 0; i < tempSchool.data.F
													.size(); i++) {
												School school = tempSchool.data.F
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.G != null) {
											for (int i = 0; i < tempSchool.data.G
													.size(); i++) {
												School school = tempSchool.data.G
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.H != null) {
											for (int i = 0; i < tempSchool.data.H
													.size(); i++) {
												School school = tempSchool.data.H
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.I != null) {
											for (int i = 0; i < tempSchool.data.I
													.size(); i++) {
												School school = tempSchool.data.I
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.J != null) {
											for (int i = 0; i < tempSchool.data.J
													.size(); i++) {
												School school = tempSchool.data.J
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.K != null) {
											for (int i = 0; i < tempSchool.data.K
													.size(); i++) {
												School school = tempSchool.data.K
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.L != null) {
											for (int i = 0; i < tempSchool.data.L
													.size(); i++) {
												School school = tempSchool.data.L
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.M != null) {
											for (int i = 0; i < tempSchool.data.M
													.size(); i++) {
												School school = tempSchool.data.M
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.N != null) {
											for (int i = 0; i < tempSchool.data.N
													.size(); i++) {
												School school = tempSchool.data.N
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.O != null) {
											for (int i = 0; i < tempSchool.data.O
													.size(); i++) {
												School school = tempSchool.data.O
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.P != null) {
											for (int i = 0; i < tempSchool.data.P
													.size(); i++) {
												School school = tempSchool.data.P
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.Q != null) {
											for (int i = 0; i < tempSchool.data.Q
													.size(); i++) {
												School school = tempSchool.data.Q
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.R != null) {
											for (int i = 0; i < tempSchool.data.R
													.size(); i++) {
												School school = tempSchool.data.R
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.S != null) {
											for (int i = 0; i < tempSchool.data.S
													.size(); i++) {
												School school = tempSchool.data.S
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.T != null) {
											for (int i = 0; i < tempSchool.data.T
													.size(); i++) {
												School school = tempSchool.data.T
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.U != null) {
											for (int i = 0; i < tempSchool.data.U
													.size(); i++) {
												School school = tempSchool.data.U
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.V != null) {
											for (int i = 0; i < tempSchool.data.V
													.size(); i++) {
												School school = tempSchool.data.V
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.W != null) {
											for (int i = 0; i < tempSchool.data.W
													.size(); i++) {
												School school = tempSchool.data.W
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.X != null) {
											for (int i = 0; i < tempSchool.data.X
													.size(); i++) {
												School school = tempSchool.data.X
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.Y != null) {
											for (int i = 0; i < tempSchool.data.Y
													.size(); i++) {
												School school = tempSchool.data.Y
														.get(i);
												schoolList.add(school);
											}
										}

										if (tempSchool.data.Z != null) {
											for (int i = 0; i < tempSchool.data.Z
													.size(); i++) {
												School school = tempSchool.data.Z
														.get(i);
												schoolList.add(school);
											}
										}

										// The sort and the per-letter counts must exist before
										// setData builds the indexer from them.
										setSchoolName(schoolList);
										setData();
									}
								} else {
									listviewNoData();
								}
							} else {
								// Any status other than 200 only shows a toast, and the list stays
								// empty.
								ToastUtil.toast("连接服务器失败");
							}
						}
					});

		} else {

			ToastUtil.toast("信息不完整");
		}
	}

	private void listviewNoData() {
		// Clears earlier rows and drops the adapter, so setData builds a new adapter and indexer
		// around the placeholder.
		cityList.clear();
		mAdapter = null;
		List<School> lt = new ArrayList<School>();
		
		School school = new School();
		school.name = "其它";
		school.id = "";
		// Files the placeholder under the letter Q.
		school.firstchar = "Q";
		school.type = "";
		
		lt.add(school);
		setSchoolName(lt);
		setData();
	}

	private MySectionIndexer mIndexer;

	/**
	 * 按首字母排序学校列表，并统计每个首字母下的数量
	 */
	private void setSchoolName(final List<School> list) {

		if (list.size() > 0 && list != null) {

			// Sorts the caller's list in place and then appends it, so cityList stays sorted only
			// when it starts out empty.
			Collections.sort(list, new MyComparator());
			cityList.addAll(list);
			// A new array for every call. Each school's sort key is looked up in ALL_CHARACTER;
			// for example, sorted keys A, B, B give counts[0]=1 and counts[1]=2.
			counts = new int[sections.length];
			for (School school : list) {
				String firstCharacter = school.getSortKey();
				int index = ALL_CHARACTER.indexOf(firstCharacter);
				counts[index]++;
			}
		} else {
			// With an empty list, counts keeps whatever value it had before, and only the index
			// bar is hidden.
			mLetterListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 自定义比较器
	 */
	public class MyComparator implements Comparator<School> {
		@Override
		public int compare(School object1, School object2) {
			// Orders schools by plain String comparison of their sort keys, so names within one
			// letter keep no defined order among themselves.
			return object1.getSortKey().compareTo(object2.getSortKey());
		}
	}

	/**
	 * Only onKeyDown reads this flag, and it selects the exit-app back behaviour over returning to
	 * the previous screen.
	 */
	public boolean isGroupType = false;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long back_time = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isfinish = false;
		// Only the first event of a held back key is handled, and every other key goes to the base
		// class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if (isGroupType) {
				// A first press shows the toast and records the time, and a second press within
				// 2000 ms ends the process. For example, presses at t and t+1500 ms exit, while a
				// second press at t+2500 ms only shows the toast again.
				if (System.currentTimeMillis() - back_time > 2000) {

					ToastUtil.toast(getResources().getString(
							R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {

				setResultCode(1100, false);
				finish();

			}
			// The key is reported as consumed in both branches, so the system does not also run
			// its own back action.
			isfinish = true;

		} else {

			isfinish = super.onKeyDown(keyCode, event);
		}
		return isfinish;
	}

}
