/*
 * Lets the user choose a province, city and county for a school from an area tree fetched over the
 * network, one level at a time in a single list, and then opens SchoolNameActivity with the chosen
 * names and ids. getData fills tempCity and the list, then offers to locate the device; when
 * accepted, setAMap starts AMap location and intentSchool matches the first successful fix against
 * tempCity to skip manual picking. Beijing, Shanghai, Tianjin and Chongqing are handled apart,
 * because their districts sit directly under the city level. The result from SchoolNameActivity or
 * the back key sets a result code chosen by the "type" extra and finishes.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordaza.beijing.R;
import com.nordaza.code.activity.school.adapter.ListViewAdapter;
import com.nordaza.code.activity.school.entity.City;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.umeng.AMapLocationMsg;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolAddressActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created only once getData has province rows; setData calls it on every level change, and
	 * rows can be clicked only after it is set.
	 */
	private ListViewAdapter adapter = null;
	public ListView listview;
	private TextView tv_school_address_sheng,tv_school_address_city,tv_school_address_county,tv_school_nowaddress;
	
	/**
	 * Rows currently shown; cleared and refilled in place on each level change, and handed back to
	 * the adapter each time.
	 */
	public List<City> listCity = null;
	/**
	 * Parsed server response: data holds provinces, each with a city list, each city with a county
	 * list.
	 */
	public City tempCity = null;
	public City city = null;
	
	public int index = 0;
	public String cityLevel = "";
	public String cityName = "";
	
	/**
	 * Position of the chosen province in tempCity.data, set at level 1 and used at level 2 to
	 * reach that province's cities; -1 until a province is picked.
	 */
	public int indexCity = -1;
	
	public String levels = "";
	
	public View view_province = null;
	public View view_city = null;
	
	/**
	 * Filled by the location listener; intentSchool trims aMapProvince before matching.
	 */
	public String aMapProvince = "";
	public String aMapCity = "";
	public String aMapCounty = "";
	private static final int START_AMAP = 1;
	
	private AMapHandler handler = null;
	
	private LinearLayout ll_school_address_nowaddress = null;
	
	private LinearLayout school_address_layout = null;
	
	private SchoolAddressThread thread = null;

	/**
	 * Read from the "type" extra: 0 and 1 pick the result code sent back to the caller, and the
	 * default -1 sends none.
	 */
	private int type = -1;
	
	private String provinceId = "";
	private String cityId = "";
	private String countyId = "";
	
	private AMapLocationMsg aMapLocationMsg = null;
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	/**
	 * Starts as a fresh City used as the single level-2 row for a municipality; other branches
	 * point it at nodes of tempCity.
	 */
	private City cityChild = new City();
	
	private String id = "";
	
	private long back_time  = 0;
	/**
	 * When true, the back key needs two presses within 2000 ms and then kills the process.
	 */
	public boolean isGroupType = false;
	
	/**
	 * Built in initView on the UI thread, so messages from SchoolAddressThread are handled on the
	 * main looper, where dismissing the popup is allowed.
	 */
	class AMapHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_POPUPWINDOW:
				if(popupWindow.isShowing() && popupWindow != null){
					popupWindow.dismiss();
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_address_activity);
		type = this.getIntent().getIntExtra("type", -1);
		initView();
	}

	private void initView() {
		school_address_layout = (LinearLayout) findViewById(R.id.school_address_layout);
		tv_school_address_sheng = (TextView) findViewById(R.id.tv_school_address_sheng);
		tv_school_address_sheng.setOnClickListener(this);
		tv_school_address_city = (TextView) findViewById(R.id.tv_school_address_city);
		tv_school_address_city.setOnClickListener(this);
		tv_school_address_county = (TextView) findViewById(R.id.tv_school_address_county);
		tv_school_address_county.setOnClickListener(this);
		view_province = findViewById(R.id.view_province);
		view_city = findViewById(R.id.view_city);
		
		ll_school_address_nowaddress = (LinearLayout) findViewById(R.id.ll_school_address_nowaddress);
		ll_school_address_nowaddress.setVisibility(View.GONE);
		
		tv_school_nowaddress = (TextView) findViewById(R.id.tv_school_nowaddress);
		listview = (ListView) findViewById(R.id.lv_school_address_listview);
		this.listCity = new ArrayList<City>();
		handler = new AMapHandler();
		
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(position < listCity.size()){
					city = listCity.get(position);
					setData(position,city);
				}
			}
		});
		
		// resetView paints every tab as inactive; the province tab is then shown as the active
		// one.
		resetView();
		tv_school_address_sheng.setTextColor(getResources().getColor(R.color.layout_background_yellow));
		tv_school_address_sheng.setBackgroundResource(R.color.white);
		view_province.setVisibility(View.GONE);
		
		
		// Connectivity is checked only here; when offline, both dialog buttons do nothing, so the
		// list stays empty.
		getContentStatus();
	}

	public void getContentStatus() {
		if(isContentStatus(this)){
			getData();
		}else{
			UIDialogUtil.getInstance().showNoWifiHint(this, true, null, 
					"", "没有网络哦,\n快把网络打开吧!", "知道了",new UIDialogUtil.DialogListener() {
				
				@Override
				public void clickOk(String id) {
				}
				
				@Override
				public void clickCancel() {
				}
			});
		}
	}
	
	/**
	 * Called only after province rows are loaded, so tempCity is ready when the fix arrives and
	 * intentSchool runs.
	 */
	private void showAmapHint(){
		UIDialogUtil.getInstance().startDefaultDialog(this, "提示:", "是否要定位到您当前的位置?", null, "是", "否",
				new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String id) {
						ll_school_address_nowaddress.setVisibility(View.VISIBLE);
						tv_school_nowaddress.setText("正在定位...");
						setAMap();
					}

					@Override
					public void clickCancel() {
						ll_school_address_nowaddress.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * Needs tempCity loaded and a non-empty located province; with no exact name match nothing
	 * happens and the user picks by hand. Every match calls intentMethod, as the loops do not stop
	 * early.
	 */
	private void intentSchool() {
		if(!CheckUtil.isEmpty(tempCity) && aMapProvince != null && aMapProvince.length() > 0){
			// drop the last character of the located province name
			aMapProvince = aMapProvince.substring(0, aMapProvince.length() - 1);
			// For a municipality the tree's city level holds districts, so the located district is
			// compared there and the municipality name is sent as both province and city, with an
			// empty county id.
			if (aMapProvince.compareTo("北京") == 0 || aMapProvince.compareTo("上海") == 0 
					|| aMapProvince.compareTo("天津") == 0 || aMapProvince.compareTo("重庆") == 0) {
				for (int i = 0; i < tempCity.data.size(); i++) {
					if(tempCity.data.get(i).name.compareTo(aMapProvince) == 0){
						for (int j = 0; j < tempCity.data.get(i).city.size(); j++) {
							if(tempCity.data.get(i).city.get(j).name.compareTo(aMapCounty) == 0){
								intentMethod(
										tempCity.data.get(i).name, 
										tempCity.data.get(i).name, 
										tempCity.data.get(i).city.get(j).name, 
										tempCity.data.get(i).city.get(j).id, 
										tempCity.data.get(i).city.get(j).level,
										tempCity.data.get(i).id,
										tempCity.data.get(i).city.get(j).id,
										"");
							}
						}
					}
				}
			}else{
				for (int i = 0; i < tempCity.data.size(); i++) {
					if(tempCity.data.get(i).name.compareTo(aMapProvince) == 0){
						for (int j = 0; j < tempCity.data.get(i).city.size(); j++) {
							if(tempCity.data.get(i).city.get(j).name.compareTo(aMapCity) == 0){
								for (int k = 0; k < tempCity.data.get(i).city.get(j).county.size();k++) {
									if (tempCity.data.get(i).city.get(j).county.get(k).name.compareTo(aMapCounty)== 0) {
										intentMethod(
												tempCity.data.get(i).name, 
												tempCity.data.get(i).city.get(j).name, 
												tempCity.data.get(i).city.get(j).county.get(k).name, 
												tempCity.data.get(i).city.get(j).county.get(k).id, 
												tempCity.data.get(i).city.get(j).county.get(k).level,
												tempCity.data.get(i).id,
												tempCity.data.get(i).city.get(j).id,
												tempCity.data.get(i).city.get(j).county.get(k).id);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Packs the selection into extras; onActivityResult reacts only when the child's result code
	 * equals SCHOOLNAME_INTENT_CODE.
	 */
	private void intentMethod(String province, String city, String county,String areaid,String type,String provinceId_id,String city_id,String county_id){
		Intent intent = new Intent(this, SchoolNameActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("county", county);
		intent.putExtra("areaId", areaid);
		intent.putExtra("type", type);
		intent.putExtra("provinceid", provinceId_id);
		intent.putExtra("cityid", city_id);
		intent.putExtra("countyid", county_id);
		startActivityForResult(intent, SCHOOLNAME_INTENT_CODE);
	}
	
	/**
	 * Continuous mode with a 3000 ms interval and address lookup so names are returned; failed
	 * fixes are ignored and updates keep coming until the first success stops them.
	 */
	private void setAMap() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setInterval(3000);
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(false);
		locationOption.setMockEnable(true);
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// An error code of 0 marks a fix that carries province, city and district names.
				if(aMapLocation.getErrorCode() == 0){
					aMapProvince = aMapLocation.getProvince();
					aMapCity = aMapLocation.getCity();
					aMapCounty = aMapLocation.getDistrict();
					tv_school_nowaddress.setText(aMapProvince + aMapCity + aMapCounty);
					intentSchool();
					// Stopping after the first good fix makes intentSchool run once, so
					// aMapProvince is trimmed only once.
					locationClient.stopLocation();
				}
			}
		});
		locationClient.startLocation();
	}

	private void resetView() {
		tv_school_address_sheng.setTextColor(getResources().getColor(R.color.white));
		tv_school_address_sheng.setBackgroundResource(R.color.layout_background_yellow);
		tv_school_address_city.setTextColor(getResources().getColor(R.color.white));
		tv_school_address_city.setBackgroundResource(R.color.layout_background_yellow);
		tv_school_address_county.setTextColor(getResources().getColor(R.color.white));
		tv_school_address_county.setBackgroundResource(R.color.layout_background_yellow);
		view_city.setVisibility(View.VISIBLE);
		view_province.setVisibility(View.VISIBLE);
	}
	
	/**
	 * cityLevel is set once at the top, so at most one of the three level blocks below runs for a
	 * click.
	 */
	private void setData(int position,City city) {
		cityLevel = city.level;
		cityName = city.name;
		id = city.id;
		if (cityLevel.equals("1")) {
			resetView();
			tv_school_address_city.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			tv_school_address_city.setBackgroundResource(R.color.white);
			view_province.setVisibility(View.GONE);
			view_city.setVisibility(View.GONE);
			tv_school_address_sheng.setText(cityName);
			provinceId = id;
			indexCity = position;
			// A municipality gets one level-2 row with its own name instead of its district list.
			if (cityName.equals("北京") || cityName.equals("上海")
					|| cityName.equals("天津") || cityName.equals("重庆")) {
				listCity.clear();
				cityChild.name = tempCity.data.get(position).name;
				cityChild.level = "2";
				listCity.add(cityChild);
				adapter.setList(listCity);
				adapter.notifyDataSetChanged();
			}else{
				if (!CheckUtil.isEmpty(tempCity.data.get(position).city)) {
					listCity.clear();
					for (int i = 0; i < tempCity.data.get(position).city.size(); i++) {
						cityChild = tempCity.data.get(position).city.get(i);
						listCity.add(cityChild);
					}
					adapter.setList(listCity);
					adapter.notifyDataSetChanged();
				}else{
					// A province without cities goes straight to school selection with only a
					// province id.
					intentMethod(cityName, "", "", id, cityLevel,provinceId,"","");
				}
			}
		}
		if (cityLevel.equals("2")) {
			resetView();
			tv_school_address_county.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			tv_school_address_county.setBackgroundResource(R.color.white);
			view_city.setVisibility(View.GONE);
			if (cityName.equals("北京") || cityName.equals("上海")
					|| cityName.equals("天津") || cityName.equals("重庆")) {
				tv_school_address_city.setText(cityName);
				listCity.clear();
				// indexCity is used because position here is the index of the single municipality
				// row, 0.
				if(tempCity.data.get(indexCity).city.size() > 0){
					for (int i = 0; i < tempCity.data.get(indexCity).city.size(); i++) {
						cityChild = tempCity.data.get(indexCity).city.get(i);
						// Relabels the tree's own nodes as level 3, so clicking a district reaches
						// the final block.
						cityChild.level = "3";
						listCity.add(cityChild);
					}
					adapter.setList(listCity);
					adapter.notifyDataSetChanged();
				}
			} else {
				tv_school_address_city.setText(cityName);
				cityId = id;
				listCity.clear();
				// position indexes the chosen province's city list, valid because level 1 filled
				// listCity in that order.
				if(!CheckUtil.isEmpty(tempCity.data.get(indexCity).city.get(position).county)){
					for (int i = 0; i < tempCity.data.get(indexCity).city.get(position).county.size(); i++) {
						cityChild = tempCity.data.get(indexCity).city.get(position).county.get(i);
						listCity.add(cityChild);
					}
					adapter.setList(listCity);
					adapter.notifyDataSetChanged();
				}else{
					intentMethod(tv_school_address_sheng.getText().toString(), cityName, "", id, cityLevel,provinceId,cityId,"");
				}
			}
		}
		if(cityLevel.equals("3")){
			// Names come back from the tab texts, so each tab must already show the chosen level.
			tv_school_address_county.setText(cityName);
			String privaceName = tv_school_address_sheng.getText().toString();
			// Shadows the field; for a municipality this is the municipality name from the city
			// tab, which triggers the block below.
			String cityName = tv_school_address_city.getText().toString();
			String countyName = tv_school_address_county.getText().toString();
			String areaid = city.id;
			String level = city.level;
			countyId = id;
			if(cityName.equals("北京") || cityName.equals("上海")
					|| cityName.equals("天津") || cityName.equals("重庆")){
				// Sends the district as a level-2 area with its id as cityId and no county id, the
				// same shape intentSchool sends for a located municipality.
				level = "2";
				cityId = id;
				countyId = "";
			}
			intentMethod(privaceName, cityName, countyName, areaid, level,provinceId,cityId,countyId);
		}
	}
	
	/**
	 * On code 200 the response is parsed and, if CheckCode passes and provinces exist, they fill
	 * the list and the location prompt follows; an empty list shows nothing and no prompt. Other
	 * codes show a "server busy" toast.
	 */
	private void getData() {
		NetLoading.getInstance().getCityName(this, new NetRequest.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int code, String result,boolean isCache) {
				if (code == 200) {
					tempCity = ModelParser.parseModel(result, City.class);
					if (tempCity.CheckCode()) {
						if (tempCity.data.size() > 0) {
							for (int i = 0; i < tempCity.data.size(); i++) {
								City city = new City();
								city = tempCity.data.get(i);
								listCity.add(city);
							}
							adapter = new ListViewAdapter(SchoolAddressActivity.this, listCity);
							listview.setAdapter(adapter);
							showAmapHint();
						}
					}
				} else {
					ToastUtil.toast("服务器繁忙");
				}
			}
		});
	}

	public void updateProvinceCityCounty(){
		String user_id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		String schoolProvinceName = provinceId;
		String schoolCityName = cityId;
		String schoolCountyName = countyId;
	}
	
	
	
	@Override
	protected void initHeader() {
		showTitle("学校的地区");
		showLeftButton("返回");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 0){
					setResultCode(CONFIRMCLASS_INTENT_CODE, false);
				}else if(type == 1){
					setResultCode(JOINCLASS_ADDRESS_CODE, false);
				}
				SchoolAddressActivity.this.finish();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; when the school screen reports
		// INTENT_RESULT_BACK as true, this screen passes true to its caller and closes too.
		switch (resultCode) {
		case SCHOOLNAME_INTENT_CODE:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
			if(back){
				if(type == 0){
					setResultCode(CONFIRMCLASS_INTENT_CODE, true);
				}else if(type == 1){
					setResultCode(JOINCLASS_ADDRESS_CODE, true);
				}
				this.finish();
			}
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only present if the user accepted location, so the client is released only when setAMap
		// created it.
		if(!CheckUtil.isEmpty(locationClient)){
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	
	
	/**
	 * The guard stops a second popup and timer while one is showing; the thread closes it after
	 * 2000 ms.
	 */
	public void showPupop(String msg){
		if(popupWindow == null || !popupWindow.isShowing()){
			showPopupwindow(msg, school_address_layout, 100);
			thread = new SchoolAddressThread();
			thread.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Handles only the first back event of a press. In group mode, presses at 0 and 1500 ms exit,
	 * while 0 and 2500 ms show the toast again; otherwise the result flag is set to true and the
	 * screen finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isGroupType){
				if((System.currentTimeMillis() - back_time) > 2000){
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				}else{
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}else{
				if(type == 0){
					setResultCode(CONFIRMCLASS_INTENT_CODE, true);
				}else if(type == 1){
					setResultCode(JOINCLASS_ADDRESS_CODE, true);
				}
				this.finish();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Sleeps 2000 ms off the UI thread, then posts CLOSE_POPUPWINDOW so AMapHandler dismisses the
	 * popup on the main thread.
	 */
	class SchoolAddressThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				sleep(2000);
				handler.sendMessage(handler.obtainMessage(CLOSE_POPUPWINDOW));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
