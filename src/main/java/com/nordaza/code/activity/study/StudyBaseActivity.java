/*
 * Holds the shared state of the study screens: the book id, the static book purchase model
 * nbModel, the unit list and the selected unit index. getUnitNetData and refresh fetch the unit
 * list, replace netUnitModels in place, rewrite the unit table and hand off to the subclass's
 * setListData. refresh first reloads the book record and rebuilds nbModel from preferences.
 * jumpToPlayVideo opens the video player for .mp4 media.
 */
package com.nordaza.code.activity.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class StudyBaseActivity extends BaseUnitActivity {
	protected String bookId = "";
	protected String bookImg = "";
	protected String bookImgcenter  = "";
	@SuppressWarnings("unused")
	private boolean isShowinfo = false;

	/**
	 * Static, so the last screen to call getUserBookMsg decides the price and purchase state that
	 * every study screen reads.
	 */
	public static NetBookModel nbModel = null;

	/**
	 * Group index of the unit last tapped; subclasses set it before starting work whose result
	 * comes back later.
	 */
	protected int onChooseItem = 0;

	/**
	 * True until the first onResume has run; subclasses use it to skip the first refresh.
	 */
	protected boolean isFirst = true;
	protected String unitId = "";

	public List<NetUnitModel> netUnitModels = new ArrayList<NetUnitModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Book id kept as a string so it can be built into folder paths.
		bookId = NetBookModel.getBookId() + "";
		// 选中课本的封面图
		bookImg = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG_HEAD", "");
	}

	protected abstract void setListData();

	// 请求对应课本的单元列表
	protected void getUnitNetData() {
		// Unit list request; only a 200 response whose parsed model passes CheckCodeMsg changes
		// anything.
		NetUnitModel.updateUnitList(new NetRequest.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int code, String result, boolean isCache) {
				NetUnitModel netUnitModel = ModelParser.parseModel(result, NetUnitModel.class);
				if (code == 200 && !CheckUtil.isEmpty(netUnitModel) && netUnitModel.CheckCodeMsg()) {
					if (netUnitModels == null) {
						netUnitModels = new ArrayList<NetUnitModel>();
					} else {
						// Clearing and refilling keeps the same list object, so any holder of this
						// reference sees the new units.
						netUnitModels.clear();
					}

					netUnitModels.addAll(netUnitModel.data);
					NetUnitModel.switchSaveVersion(netUnitModel.data);

					// The table is cleared before the new list is saved, so units the server no
					// longer returns leave the database.
					NetUnitModel.clearTable();
					NetUnitModel.saveOrUpdateList(netUnitModel.data);

					setListData();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 刷新书本和信息
	public void refresh() {
		// 请求课本信息
		NetLoading.getInstance().studyBook(this, new NetRequest.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int code, String result, boolean isCache) {
				// Book info comes first; only after it parses and passes CheckCode is nbModel
				// rebuilt and the unit list requested.
				if (code == 200) {
					NetBookModel.SNetBookModel netBookModel = ModelParser.parseModel(result,
							NetBookModel.SNetBookModel.class);
					if (!CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode()) {
						NetBookModel.saveChooseBookMsg(netBookModel.data);
						getUserBookMsg();
						// 更新单元信息
						NetUnitModel.updateUnitList(new NetRequest.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception exception, int codeValue, String result,
									boolean isCache) {
								NetUnitModel netUnitModel = ModelParser.parseModel(result,
										NetUnitModel.class);
								// This path checks CheckCode where getUnitNetData checks
								// CheckCodeMsg.
								if (codeValue == 200 && !CheckUtil.isEmpty(netUnitModel) && netUnitModel.CheckCode()) {
									if (!CheckUtil.isEmpty(netUnitModel)) {
										if (netUnitModels == null) {
											netUnitModels = new ArrayList<NetUnitModel>();
										} else {
											netUnitModels.clear();
										}
										netUnitModels.addAll(netUnitModel.data);
										NetUnitModel.switchSaveVersion(netUnitModel.data);
										NetUnitModel.clearTable();
										NetUnitModel.saveOrUpdateList(netUnitModel.data);
										setListData();
									}
								} else {
									// The toast shows only for a failed unit request; a failed
									// book request is silent.
									ToastUtil.toast("返回课本信息失败，请稍候再试");
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Saves the book record only; it neither rebuilds nbModel nor reloads units.
	 */
	public void userBookMsg(final Activity acticity) {
		NetLoading.getInstance().studyBook(acticity, new NetRequest.NetRequestCallback() {
			
			@Override
			public void requestSuccess(Exception exception, int code, String result, boolean isCache) {
				if (code == 200) {
					NetBookModel.SNetBookModel netBookModel = ModelParser.parseModel(result,
							NetBookModel.SNetBookModel.class);
					if (!CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode()) {
						NetBookModel.saveChooseBookMsg(netBookModel.data);
					}
				}
			}
		});
	}

	/**
	 * Subclasses that need course info override this; by default it does nothing and returns
	 * false.
	 */
	protected boolean getUnitCourseInfo() {
		return false;
	}

	protected boolean jumpToPlayVideo(String path, String mp4path, String name) {
		boolean isPlayed = false;
		// Only the exact suffixes ".mp4" and ".MP4" count as video, so a mixed-case name such as
		// ".Mp4" goes to point reading.
		if(!CheckUtil.isEmpty(mp4path) && (mp4path.endsWith(".mp4") || mp4path.endsWith(".MP4"))){
			Intent intent = new Intent(this , VideoPlayActivity.class);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, name);
			// The full file path is the app's file home, then the unit folder, then the media
			// name, e.g. home + "curriculum_..._unit_9/" + "a.mp4".
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO, KutingshuoLibrary.getInstance().getFileHomePath() + path + mp4path);
			startActivity(intent);
			isPlayed = true;
		}
		
		return isPlayed;
	}
	
	public void getUserBookMsg(){
		// A new model is built on each call, and absent preferences leave price, has_buy and id as
		// empty strings.
		nbModel = new NetBookModel();
		nbModel.price = PreferencesUtil.getPreferences("CHOOSE_BOOK_PRICE", "");
		nbModel.has_buy = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_BUY", "");
		nbModel.id =PreferencesUtil.getPreferences("USER_CHOOSE_BOOK"
				+ Token.getInstance().userMsgModel.id, "");
	}
}
