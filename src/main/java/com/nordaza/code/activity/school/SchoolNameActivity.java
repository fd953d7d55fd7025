/*
 * Lets the user pick a school from a server-supplied list for the area named in the launching
 * intent, then saves the region and continues to class joining. onCreate reads the intent extras,
 * wires the views and calls requestData. Its callback merges the per-letter groups into
 * schoolList; dataSortList sorts them into sList and counts rows per letter, and setData binds
 * sList to a pinned-header list with a letter sidebar. Tapping a row asks for confirmation, then
 * sendData saves the province, city and county ids and opens JoinClassActivity. A true back flag
 * from that screen finishes this one too, and an empty result shows a single placeholder entry
 * through the same path.
 */
package com.nordaza.code.activity.school;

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
import com.nordaza.code.activity.school.entity.SchoolNameEntity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.code.widget.listviewutils.BladeView;
import com.nordaza.code.widget.listviewutils.MySectionIndexer;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;
import com.nordaza.code.widget.listviewutils.adapter.SchoolListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolNameActivity extends BaseActivity implements View.OnClickListener{

    protected static final String TAG = null;
    private SchoolListAdapter sAdapter = null;
    /**
     * Built once, from sections and counts, when the adapter is first created; it maps a sidebar
     * section index to the first list position of that letter.
     */
    private MySectionIndexer mIndexer;
    /**
     * Must stay index-aligned with ALL_CHARACTER: position 0 is "#", positions 1 to 26 are A to Z,
     * so a letter's index here equals its indexOf in the string.
     */
    private String[] sections = {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private String provinceName = "",cityName = "",countyName = "",areaId = "",type = "";
    private SchoolNameEntity tempSchool = null;
    /**
     * Raw accumulation target for the server groups, filled in A-to-Z group order before sorting.
     */
    private List<SchoolNameEntity> schoolList = null;
    /**
     * The sorted list the adapter displays; row click positions index straight into it, so it must
     * match what the adapter shows.
     */
    private List<SchoolNameEntity> sList = new ArrayList<SchoolNameEntity>();
    private BladeView mLetterListView = null;
    private PinnedHeaderListView mListView;
    private RelativeLayout school_name_layout = null;
    /**
     * Rows per section, indexed like sections; for sort keys "A", "A", "C" it becomes counts[1] =
     * 2 and counts[3] = 1, all others 0.
     */
    private int counts[];
    private String province_id = "";
    private String city_id = "";
    private String county_id = "";
    public SchoolNameEntity schoolItem = null;
    public String schoolName = "";
    private long back_time = 0;
    /**
     * When true, the back key exits the whole app on a double press instead of returning to the
     * previous screen.
     */
    public boolean isGroupType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_name_activity);
        provinceName = getIntent().getStringExtra("province");
        cityName = getIntent().getStringExtra("city");
        countyName = getIntent().getStringExtra("county");
        areaId = getIntent().getStringExtra("areaId");
        type = getIntent().getStringExtra("type");
        province_id = getIntent().getStringExtra("provinceid");
        city_id = getIntent().getStringExtra("cityid");
        county_id = getIntent().getStringExtra("countyid");
        // Views must be found before requestData, because its callbacks touch mLetterListView and
        // mListView.
        findView();
        // Created before requestData so the network callback has a list to append into.
        schoolList = new ArrayList<SchoolNameEntity>();
        requestData();
    }

    private void findView() {
        school_name_layout = (RelativeLayout)findViewById(R.id.school_name_layout);
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               // The position is used as an index into sList, which holds the same sorted rows the
               // adapter was given.
               schoolItem = sList.get(position);
                schoolName = schoolItem.name;
                UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "请确定\n您的学校是:",cityName + countyName + schoolName, null, "返回修改", "OK,提交", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String from) {

                    }

                    // The dialog's cancel callback is the one wired to submission here; clickOk
                    // does nothing.
                    @Override
                    public void clickCancel() {
                       sendData();
                    }
                });
            }
        });

        // 右侧字母滑块
        mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
        // Hidden until data arrives; setData or dataSortList shows it once there is something to
        // index.
        mLetterListView.setVisibility(View.GONE);
        mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (s != null) {
                    // Maps the tapped letter to its section number, e.g. "C" gives 3 and "#" gives
                    // 0.
                    int section = ALL_CHARACTER.indexOf(s);
                    int position = mIndexer.getPositionForSection(section);
                    Log.i(TAG, "s:" + s + ",section:" + section + ",position:"
                            + position);
                    // A position of -1 means no row for that letter, so the list is left where it
                    // is.
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * Needs a network connection and a stored login id; with no id it returns silently without any
     * message.
     */
    private void sendData() {
        if(isContentStatus(SchoolNameActivity.this)){
            String strid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
            if (CheckUtil.isEmpty(strid)) {
                return;
            }else {
                NetLoading.getInstance().updateProvinceCityCounty(SchoolNameActivity.this, strid, province_id, city_id, county_id, new NetRequest.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception ex, int status, String result, boolean isCache) {
                        // Only HTTP 200 moves on; any other status shows a toast and stays on this
                        // screen.
                        if (status == 200) {
                            Intent intent = new Intent(SchoolNameActivity.this,JoinClassActivity.class);
                            // An empty schoolName means no row has been chosen, so the marker
                            // "noid" is sent instead of an entity id.
                            if("".equals(schoolName)) {
                                intent.putExtra("schoolid","noid");
                            }else {
                                intent.putExtra("schoolid",schoolItem.id);
                            }
                            startActivityForResult(intent,SCHOOL_INTENT_CODE);
                        } else {
                            ToastUtil.toast("服务器繁忙,请稍候再试!");
                        }
                    }
                });
            }
        }else {
            UIDialogUtil.getInstance().showNoWifiHint(SchoolNameActivity.this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
                @Override
                public void clickOk(String from) {

                }

                @Override
                public void clickCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Branches on the result code returned by the child, not the request code; a true
        // INTENT_RESULT_BACK flag passes success up to this screen's caller and closes it.
        switch (resultCode){
            case SCHOOL_INTENT_CODE:
               boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",false);
                if(back == true) {
                    setResultCode(SCHOOLNAME_INTENT_CODE, true);
                    finish();
                }
                break;
        }
    }

    /**
     * The first call creates the indexer, adapter, scroll listener and pinned header. Later calls
     * only swap the data and refresh, so the indexer keeps the counts it was built with.
     */
    private void setData() {
        if(sList.size() > 0 && sList != null) {
            mLetterListView.setVisibility(View.VISIBLE);
            if (sAdapter == null) {
                mIndexer = new MySectionIndexer(sections, counts);
                sAdapter = new SchoolListAdapter(sList, mIndexer,getApplicationContext());
                mListView.setAdapter(sAdapter);
                mListView.setOnScrollListener(sAdapter);
                mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.list_group_item, mListView, false));
            } else {
                if (sAdapter != null) {
                    sAdapter.setData(sList);
                    sAdapter.notifyDataSetChanged();
                }
            }
        }else {
            mLetterListView.setVisibility(View.GONE);
            // With nothing to show, the placeholder path runs, which re-enters setData with a
            // one-item list.
            listviewNoData();
        }
    }

    @Override
    protected void initHeader() {
        showTitle("孩子的学校");
        showLeftButton("修改地区");
        // The left button returns a false result, which tells the caller that no school was
        // chosen.
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCode(SCHOOLNAME_INTENT_CODE, false);
                finish();
            }
        });
        showRightButton("没有我的学校?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIDialogUtil.getInstance().startDefaultDialog(SchoolNameActivity.this, "添加学校，请拨打", "400-555-0123", null, "拨打电话", "知道了", new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String from) {
                        // ACTION_CALL can throw when the call permission or dialer is unavailable;
                        // the exception is only logged so the screen stays open.
                        try {
                            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550123"));
                            startActivity(i);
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

    /**
     * Appends the group's items in order; a null or empty group adds nothing.
     */
    private void setDataToSchoolList(List<SchoolNameEntity> list) {
        if (!CheckUtil.isEmpty(list) && list.size() > 0) {
            for (int i = 0;i < list.size();i++) {
                schoolList.add(list.get(i));
            }
        }
    }

    private void requestData() {
        // Both areaId and type must be present; otherwise only a toast is shown and the list stays
        // empty.
        if(!CheckUtil.isEmpty(areaId) && !CheckUtil.isEmpty(type)) {
            // The request sends type minus one, e.g. type "3" is sent as "2".
            NetLoading.getInstance().getSchoolName(SchoolNameActivity.this, areaId,String.valueOf(Integer.valueOf(type) - 1), new NetRequest.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, int status, String result, boolean isCache) {
                    if (status == 200) {
                        tempSchool = ModelParser.parseModel(result, SchoolNameEntity.class);
                        // A failed CheckCode or a null data block both fall back to the
                        // placeholder list rather than an empty screen.
                        if (tempSchool.CheckCode()) {
                            if(tempSchool.data != null) {
                                // Each letter group is appended in turn; the order does not matter
                                // for display because dataSortList re-sorts by sort key
                                // afterwards.
                                setDataToSchoolList(tempSchool.data.A);
                                setDataToSchoolList(tempSchool.data.B);
                                setDataToSchoolList(tempSchool.data.C);
                                setDataToSchoolList(tempSchool.data.D);
                                setDataToSchoolList(tempSchool.data.E);
                                setDataToSchoolList(tempSchool.data.F);
                                setDataToSchoolList(tempSchool.data.G);
                                setDataToSchoolList(tempSchool.data.H);
                                setDataToSchoolList(tempSchool.data.I);
                                setDataToSchoolList(tempSchool.data.J);
                                setDataToSchoolList(tempSchool.data.K);
                                setDataToSchoolList(tempSchool.data.L);
                                setDataToSchoolList(tempSchool.data.M);
                                setDataToSchoolList(tempSchool.data.N);
                                setDataToSchoolList(tempSchool.data.O);
                                setDataToSchoolList(tempSchool.data.P);
                                setDataToSchoolList(tempSchool.data.Q);
                                setDataToSchoolList(tempSchool.data.R);
                                setDataToSchoolList(tempSchool.data.S);
                                setDataToSchoolList(tempSchool.data.T);
                                setDataToSchoolList(tempSchool.data.U);
                                setDataToSchoolList(tempSchool.data.V);
                                setDataToSchoolList(tempSchool.data.W);
                                setDataToSchoolList(tempSchool.data.X);
                                setDataToSchoolList(tempSchool.data.Y);
                                setDataToSchoolList(tempSchool.data.Z);
                                dataSortList(schoolList);
                                setData();
                            }else {
                                listviewNoData();
                            }
                        }else {
                            listviewNoData();
                        }
                    } else {
                        // A non-200 status leaves the list unset, with no placeholder.
                        ToastUtil.toast("连接服务器失败");
                    }
                }
            });
        }else {
            ToastUtil.toast("信息不完整");
        }
    }

    /**
     * Shows a single "other" entry so the user still has a row to tap, sent through the normal
     * sort, count and display steps.
     */
    private void listviewNoData() {
        List<SchoolNameEntity> lt = new ArrayList<SchoolNameEntity>();
        lt.add(new SchoolNameEntity("","其它","","Q"));
       dataSortList(lt);
        setData();
    }

    /**
     * Sorts the given list in place, replaces sList with it and rebuilds counts from scratch, so
     * earlier counts never carry over.
     */
    private void dataSortList(List<SchoolNameEntity> allList) {
        if(allList != null) {
            mLetterListView.setVisibility(View.VISIBLE);
            Collections.sort(allList, new MyComparator());
            if(!CheckUtil.isEmpty(sList) && sList.size() > 0) {
                sList.clear();
            }
            sList.addAll(allList);
            counts = new int[sections.length];
            counts[0] = 0;
            for(int i = 0;i < allList.size();i++) {
                String firstCharacter = allList.get(i).getSortKey();
                int index = ALL_CHARACTER.indexOf(firstCharacter);
                // Each sort key must be one of the characters in ALL_CHARACTER, because its index
                // selects the counter to increment.
                counts[index]++;
            }
        }else {
            mLetterListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first event of a held back key is handled, so auto-repeat cannot trigger the
        // exit branch.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isGroupType) {
                // back_time starts at 0, so the first press always shows the hint. For example, a
                // press at t = 10000 ms stores that time, and a second press at 11500 ms is within
                // 2000 ms, so the process is killed.
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }else {
                setResultCode(SCHOOLNAME_INTENT_CODE, false);
                finish();
            }
            // Returning true consumes the back key, so the default finish does not also run.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Orders rows by the natural String order of their sort keys; Collections.sort is stable, so
     * rows with equal keys keep their server order.
     */
    public class MyComparator implements Comparator<SchoolNameEntity> {
        @Override
        public int compare(SchoolNameEntity lhs, SchoolNameEntity rhs) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }
    }
}
