/*
 * Lists textbooks the user can pick. Rows come first from the local NetBookModel table, then a
 * server book list replaces both the table and the shown rows. Tapping a row asks the server to
 * confirm the choice. Whatever the reply, the chosen book is saved through
 * NetBookModel.saveChooseBookMsg, REPORT_RESET is set to 1, and the screen finishes. When started
 * with the CHOOSE_BOOK extra it opens CActivityGroup after the pick, and the back key does
 * nothing, so a book must be chosen.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.study.adapter.ChooseBookAdapter;
import com.nordaza.code.activity.study.adapter.ChooseBookAdapterInterface;
import com.nordaza.code.activity.study.adapter.PointReadChooseBookAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.BookModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseBookActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView choose_book_list = null;
	private List<BookModel> allBookModel = new ArrayList<BookModel>();
	/**
	 * Holds rows in the order handed to the adapter, so a clicked position is also an index here.
	 * It is replaced by the cached table on create and refilled in place from each server reply.
	 */
	private List<NetBookModel> netBookModel = new ArrayList<NetBookModel>();
	private ChooseBookAdapter chooseBookAdapter = null;
	private PointReadChooseBookAdapter pointReadChooseBookAdapter = null;
	private boolean isShowLeftButton = true;
	/**
	 * Set from the CHOOSE_BOOK extra. When true, a pick also starts CActivityGroup and the back
	 * key is swallowed without finishing.
	 */
	private boolean chooseBook = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.study_choosebook_activity);

		chooseBook = getIntent().getBooleanExtra("CHOOSE_BOOK", false);

		choose_book_list = (XListView) findViewById(R.id.choose_book_list);

		getDbData();
	}

	/**
	 * The cached list is shown first so the screen has rows before the network reply arrives. The
	 * refresh still runs on an empty cache; its reply then makes the adapter.
	 */
	private void getDbData() {
		try {
			netBookModel = NetBookModel.getAllList();
			if (!CheckUtil.isEmpty(netBookModel)) {
				pointReadChooseBookAdapter = new PointReadChooseBookAdapter(
						this, chooseBookAdapterInterface);
				choose_book_list.setAdapter(pointReadChooseBookAdapter);
				pointReadChooseBookAdapter.resetData(netBookModel);
			}
			getBookList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		choose_book_list.showOrHideFooter(false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initHeader() {
		isShowLeftButton = getIntent()
				.getBooleanExtra(Config.SHOW_LEFT_BUTTON, true);
		if (isShowLeftButton) {
			showLeftButton(true);
			showLeftButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			showLeftButton(false);
		}
		showTitle(getString(R.string.user_study_choose_book));
	}

	private void getBookList() {
		// The request is made only when isContentStatus allows it. In every reply, accepted or
		// not, the unit service is started afterwards.
		choose_book_list.stopRefresh();
		if (isContentStatus(ChooseBookActivity.this)) {
			NetLoading
					.getInstance()
					.studyBookList(this, new NetRequest.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception error,
								int statusCode, String responseMessage,
								boolean isCache) {

							NetBookModel bookModel = ModelParser.parseModel(
									responseMessage, NetBookModel.class);

							// A reply counts only with HTTP 200, a parsed body and a passing
							// CheckCode. An accepted reply with empty data leaves the table and
							// the rows untouched.
							if (statusCode == 200 && !CheckUtil.isEmpty(bookModel)
									&& bookModel.CheckCode()) {

								if (!CheckUtil.isEmpty(bookModel.data)) {

									NetBookModel.compareSetGradeName(bookModel.data);

									// The table is cleared before saving, so books the server no
									// longer lists do not stay in the cache that getDbData reads
									// next time.
									NetBookModel.clearTable();
									NetBookModel.saveOrUpdateList(bookModel.data);

									netBookModel.clear();
									netBookModel.addAll(bookModel.data);

									// The adapter exists at this point only if the cache had rows.
									// On a first launch with an empty cache, this reply creates
									// it.
									if (CheckUtil.isEmpty(pointReadChooseBookAdapter)) {
										pointReadChooseBookAdapter = new PointReadChooseBookAdapter(
												ChooseBookActivity.this, chooseBookAdapterInterface);
										choose_book_list.setAdapter(pointReadChooseBookAdapter);
									}
									if (!CheckUtil.isEmpty(pointReadChooseBookAdapter)) {
										pointReadChooseBookAdapter
												.resetData(netBookModel);
									}
									choose_book_list.showOrHideFooter(false);
								}

							} else {

								ToastUtil.toast("服务器忙稍候再试，");

							}

							Intent svrIntent = new Intent(
									KutingshuoLibrary.getInstance(),
									ServiceKTS.class);
							svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_INIT_AND_UPDATE_UNIT);
							KutingshuoLibrary.getInstance().startService(
									svrIntent);

						}
					});
		}
	}

	/**
	 * Every path ends the same way: save the choice, open CActivityGroup when chooseBook is set,
	 * set REPORT_RESET to 1, and finish. The paths differ only in which book record is saved and
	 * whether the service starts.
	 */
	public ChooseBookAdapterInterface chooseBookAdapterInterface = new ChooseBookAdapterInterface() {

		@Override
		public void itemClick(final int chooseItem) {

			if (BaseActivity.isContentStatus(ChooseBookActivity.this)) {

				NetLoading.getInstance().studyChooseBook(ChooseBookActivity.this,
						netBookModel.get(chooseItem).id,
						new NetRequest.NetRequestCallback() {

							@Override
							public void requestSuccess(Exception error,
													   int statusCode, String responseMessage, boolean isCache) {
								NetBookModel.SNetBookModel bookModel = ModelParser.parseModel(responseMessage, NetBookModel.SNetBookModel.class);

								// On a confirmed reply the server's returned record is saved
								// instead of the list row. The unit service is then started for
								// the new book.
								if(statusCode == 200 && !CheckUtil.isEmpty(bookModel) && bookModel.CheckCode()) {

									NetBookModel.saveChooseBookMsg(bookModel.data);

									Intent svrIntent = new Intent(
											KutingshuoLibrary.getInstance(),
											ServiceKTS.class);
									svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_INIT_AND_UPDATE_UNIT);
									KutingshuoLibrary.getInstance().startService(
											svrIntent);

									if (chooseBook) {
										Intent intent = new Intent(
												ChooseBookActivity.this,
												CActivityGroup.class);
										startActivity(intent);
									}

									//重置今日一读报告
									PreferencesUtil.putPreferences("REPORT_RESET", 1);

									finish();
								} else {
									// On a rejected or unreadable reply the local row is saved
									// anyway, so the pick still takes effect, but the service is
									// not started here.
									NetBookModel.saveChooseBookMsg(netBookModel.get(chooseItem));

									if (chooseBook) {
										Intent intent1 = new Intent(
												ChooseBookActivity.this,
												CActivityGroup.class);
										startActivity(intent1);
									}

									//重置今日一读报告
									PreferencesUtil.putPreferences("REPORT_RESET", 1);

									finish();
								}
							}
						});

			} else {
				// When isContentStatus is false, no request is made and the local row is saved
				// directly.
				NetBookModel.saveChooseBookMsg(netBookModel.get(chooseItem));

				if (chooseBook) {
					Intent intent = new Intent(ChooseBookActivity.this,
							CActivityGroup.class);
					startActivity(intent);
				}

				//重置今日一读报告
				PreferencesUtil.putPreferences("REPORT_RESET", 1);

				finish();
			}

		}
	};

	/**
	 * This is never changed in this class. While it is true, back finishes the screen unless
	 * chooseBook is set.
	 */
	public boolean isGroupType = true;// 是否Activity入口进入的

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled, and it is always consumed. Key repeats and a
		// forced pick therefore never fall through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGroupType && !chooseBook) {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
