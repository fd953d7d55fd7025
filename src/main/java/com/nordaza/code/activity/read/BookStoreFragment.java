/*
 * Shows a store list of books fetched from the server and a full-screen details popup for a chosen
 * book, from which the user can add it to or remove it from the cart, buy it, read it or download
 * it. onResume and pull-to-refresh both call getData, which replaces bookList with the parsed
 * response, marks cart membership with checkCarBookList and then builds or refreshes the adapter
 * in setListAdapter. The popup is built once from initWidget; bookDetails fills it and stores the
 * chosen book in bStoreEntity, which every popup click handler then acts on. Cart state lives in
 * each book's isShoppingCar flag, recomputed against the activity's shopping list.
 */
package com.nordaza.code.activity.read;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.bookstore.BookStoreListviewAdapter;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookStoreFragment extends BaseFragment implements XListView.OnRefreshListener {
	/**
	 * Replaced by every getInstance call, so it refers to the most recently created fragment.
	 */
	public static BookStoreFragment instance;

	/**
	 * Sets the shared mContext to the activity; checkCarBookList reads its shoppinglist. The
	 * no-argument overload leaves mContext as it was.
	 */
	public static BookStoreFragment getInstance(ReadActivity context) {
		mContext = context;
		instance = new BookStoreFragment();
		return instance;
	}

	public static BookStoreFragment getInstance() {
		instance = new BookStoreFragment();
		return instance;
	}

	private XListView study_read_bookcity_listview = null;
	private LinearLayout bookstore_fragment_layout = null;

	private BookStoreListviewAdapter adapter = null;

	/**
	 * Cleared and refilled in place on each successful fetch; adapter callback positions index
	 * straight into this list.
	 */
	public List<ReadBook> bookList = new ArrayList<ReadBook>();

	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.study_read_bookstore_fragment, null);
	}

	@Override
	public void initWidget(View view) {
		bookstore_fragment_layout = (LinearLayout) view.findViewById(R.id.bookstore_fragment_layout);
		study_read_bookcity_listview = (XListView) view.findViewById(R.id.study_read_bookcity_listview);
		initPopupwindow();
	}

	@Override
	public void addListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting defers the focus request to the UI thread's queue, so it runs after onResume
		// returns.
		study_read_bookcity_listview.post(new Runnable() {
			@Override
			public void run() {
				study_read_bookcity_listview.requestFocus();
			}
		});
		// Reloads the list every time the fragment resumes, not only on first show.
		getData();

		if (PayDialog.getInstance().isPayALipayStatus()) {

		}

	}

	/**
	 * Creates or refreshes the book list adapter.
	 */
	private void setListAdapter() {

		// The callbacks read bookList at click time, so they always see the current contents. The
		// adapter is attached only when the list is non-empty; if the first result is empty, the
		// else branch attaches it on a later non-empty fetch.
		if (CheckUtil.isEmpty(adapter)) {
			adapter = new BookStoreListviewAdapter(getActivity(), new BookStoreListviewAdapter.BookStoreListviewAdapterInterface() {

				@Override
				public void startReadClick(int position) {
					startReadOrGetData(bookList.get(position));
				}

				@Override
				public void joinShoppingCart(int position) {
					if (!CheckUtil.isEmpty(readBookInterface)) {
						// Flags are recomputed after the add so the row shows the new cart state
						// once the adapter is refreshed.
						readBookInterface.addShoppingCar(false, bookList.get(position));
						checkCarBookList();
						adapter.setData(bookList);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void goToBuy(int position) {
					readBookInterface.showPayDialog(bookList.get(position));
				}

				@Override
				public void goToIndetail(int positon) {
					bookDetails(bookList.get(positon));
				}

			});

			if (!CheckUtil.isEmpty(bookList)) {
				adapter.setData(bookList);
				study_read_bookcity_listview.setAdapter(adapter);
			}
		} else {

			if (!CheckUtil.isEmpty(bookList)) {
				adapter.setData(bookList);
				if (study_read_bookcity_listview.getAdapter() == null) {
					study_read_bookcity_listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}
		// Runs on every call, whether or not the list changed, so the footer stays hidden and this
		// fragment stays the refresh listener.
		study_read_bookcity_listview.showOrHideFooter(false);
		study_read_bookcity_listview.setOnRefreshListener(this);
		study_read_bookcity_listview.setRefreshTime("2000");
	}

	// Marks each book as in or out of the shopping cart
	public void checkCarBookList() {
		// With no cart or an empty cart every flag becomes 0. Otherwise each book is checked
		// against every cart entry by id: for books "3" and "5" and a cart holding "5", the flags
		// become 0 and 1.
		if (CheckUtil.isEmpty(mContext.shoppinglist) || CheckUtil.isEmpty(mContext.shoppinglist.data)) {
			for (int i = 0; i < bookList.size(); i++) {
				bookList.get(i).isShoppingCar = 0;
			}
		} else {
			boolean isHave = false;
			for (int i = 0; i < bookList.size(); i++) {
				for (int j = 0; j < mContext.shoppinglist.data.size(); j++) {
					if (bookList.get(i).id.compareTo(mContext.shoppinglist.data.get(j).id) == 0) {
						isHave = true;
					}
				}

				if (isHave) {
					bookList.get(i).isShoppingCar = 1;
				} else
					bookList.get(i).isShoppingCar = 0;

				// Reset per book so one match does not mark the books after it.
				isHave = false;
			}
		}
	}

	@Override
	public void getData() {
		// Empty string when no login id has been stored.
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");

		// The third argument is true only when ReadActivity's page number is 1.
		NetLoading.getInstance().getBookStoreList(getActivity(), userid, ReadActivity.getiPage() == 1, new NetRequest.NetRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code, String result, boolean isCache) {
				// The refresh header stops for any response that reaches this callback, before the
				// code is checked.
				study_read_bookcity_listview.stopRefresh();
				if (code == 200) {
					ReadBook checkCodeMsg = ModelParser.parseModel(result, ReadBook.class);
					// The list is replaced only when CheckCode passes; otherwise the old list and
					// adapter stay as they are with no message, while a non-200 code shows the
					// busy toast.
					if (checkCodeMsg.CheckCode()) {
						bookList.clear();
						bookList.addAll(checkCodeMsg.data);

						checkCarBookList();
						setListAdapter();
					}
				} else
					ToastUtil.toast("服务器繁忙,请稍候再试");
			}
		});
	}

	private PopupWindow popupWindow = null;

	private void initPopupwindow() {
		// The popup content is scaled by the screen-width scale before its views are looked up,
		// and kept in the field view.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.study_read_bookstore_bookdetails_layout, null);
		RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);

		bookstore_bookdetails_dismiss_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_dismiss_layout);
		bookdetails_isbuy_img = (ImageView) view.findViewById(R.id.bookdetails_isbuy_img);
		bookstore_bookdetails_bookimg_iv = (ImageView) view.findViewById(R.id.bookstore_bookdetails_bookimg_iv);

		bookstore_bookdetails_bookname_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_bookname_tv);
		bookstore_bookdetails_already_bug_popple_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_already_bug_popple_tv);
		bookstore_bookdetails_bookprice_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_bookprice_tv);
		bookstore_bookdetails_buy_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_buy_layout);
		bookstore_bookdetails_shoppingcart_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_shoppingcart_layout);
		bookstore_add_shoppingcart_hint_tv = (TextView) view.findViewById(R.id.bookstore_add_shoppingcart_hint_tv);
		bookstore_buy_layout = (LinearLayout) view.findViewById(R.id.bookstore_buy_layout);
		bookstore_bookdetails_startbook_layout = (LinearLayout) view.findViewById(R.id.bookstore_bookdetails_startbook_layout);
		bookstore_bookdetails_eye = (ImageView) view.findViewById(R.id.bookstore_bookdetails_eye);
		bookstore_bookdetails_hint_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_hint_tv);
		bookstore_bookdetails_tv = (TextView) view.findViewById(R.id.bookstore_bookdetails_tv);

		clickMethod();

		// Fills the parent both ways; a background drawable together with outside-touchable lets
		// the popup react to touches outside it, and it does not take focus.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.bookstore_bookdetails_animation);
	}

	private ReadBook bStoreEntity = null;

	/**
	 * Shows the details popup for a book.
	 * 
	 * @param bookStoreEntity
	 */
	private void bookDetails(ReadBook bookStoreEntity) {
		// Stored so the popup's click handlers act on the book currently shown.
		bStoreEntity = bookStoreEntity;
		readBookInterface.dismissPopupwindow(popupWindow, true);
		if (popupWindow != null) {

			if (CheckUtil.isEmpty(bookStoreEntity.getPhoto())) {
				bookstore_bookdetails_bookimg_iv.setImageResource(R.mipmap.default_book_img);
			} else {
				// The image URL is the server file base plus the book's photo path; the default
				// cover is used while loading and when the photo is empty.
				ImageLoading.getInstance().downLoadImage(bookstore_bookdetails_bookimg_iv, DomainSwitch.instance().SERVER_FILE_URL + bookStoreEntity.getPhoto(), R.mipmap.default_book_img, 0);
			}

			bookstore_bookdetails_bookname_tv.setText(bookStoreEntity.getName());
			bookstore_bookdetails_already_bug_popple_tv.setText("已有" + bookStoreEntity.getBuy_number() + "人购买");
			bookstore_bookdetails_bookprice_tv.setText("¥" + bookStoreEntity.getPrice());

			// Free flag "1" and not bought shows the buy and cart row with an add or remove label;
			// "1" and bought shows the bought badge and the read button; "0" shows the read button
			// with a free-use or bought badge. Other values only set the read button through
			// isDownload.
			if (bookStoreEntity.getIs_free().compareTo("1") == 0) {

				if (bookStoreEntity.getHas_buy().compareTo("0") == 0) {

					bookdetails_isbuy_img.setVisibility(View.GONE);
					bookstore_bookdetails_buy_layout.setVisibility(View.VISIBLE);
					bookstore_bookdetails_startbook_layout.setVisibility(View.GONE);

					boolean isAdd = isSelect(bStoreEntity);
					if (isAdd) {
						bookstore_add_shoppingcart_hint_tv.setText("移除");
						bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_deletecolor));
					} else {
						bookstore_add_shoppingcart_hint_tv.setText("添加");
						bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_addcolor));
					}
				} else {
					bookstore_bookdetails_buy_layout.setVisibility(View.GONE);
					bookstore_bookdetails_startbook_layout.setVisibility(View.VISIBLE);

					bookdetails_isbuy_img.setVisibility(View.VISIBLE);
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_alreadybuy);

					// 下载
					isDownload();
				}

			} else if (bookStoreEntity.getIs_free().compareTo("0") == 0) {
				bookstore_bookdetails_buy_layout.setVisibility(View.GONE);
				bookstore_bookdetails_startbook_layout.setVisibility(View.VISIBLE);

				bookdetails_isbuy_img.setVisibility(View.VISIBLE);

				if (bookStoreEntity.getHas_buy().compareTo("0") == 0) {
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_free_use);
				} else {
					bookdetails_isbuy_img.setBackgroundResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
				}

				// 下载
				isDownload();
			}
			// 下载
			isDownload();

			bookstore_bookdetails_tv.setText(bookStoreEntity.getIntroduction());
			// Anchored to the fragment's root layout at the bottom centre.
			popupWindow.showAtLocation(bookstore_fragment_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// Builds the popup and retries with the same book, now stored in bStoreEntity.
			initPopupwindow();
			bookDetails(bStoreEntity);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void isDownload() {
		bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.transparent);
		if (ReadActivity.isDownload(bStoreEntity)) {
			bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			bookstore_bookdetails_eye.setImageResource(R.mipmap.icon_study_read_bookstore_eye);
			bookstore_bookdetails_hint_tv.setText("开始阅读");
		} else {
			bookstore_bookdetails_startbook_layout.setBackgroundResource(R.color.download_bg);
			bookstore_bookdetails_eye.setImageResource(R.mipmap.icon_download_white);
			bookstore_bookdetails_hint_tv.setText("下载");
		}
	}

	private LinearLayout bookstore_bookdetails_layout = null;
	private LinearLayout bookstore_bookdetails_dismiss_layout = null;
	private ImageView bookstore_bookdetails_bookimg_iv = null;
	private ImageView bookdetails_isbuy_img = null;
	private TextView bookstore_bookdetails_bookname_tv = null;
	private TextView bookstore_bookdetails_already_bug_popple_tv = null;
	private TextView bookstore_bookdetails_bookprice_tv = null;
	private LinearLayout bookstore_bookdetails_buy_layout = null;
	private LinearLayout bookstore_bookdetails_shoppingcart_layout = null;
	private LinearLayout bookstore_buy_layout = null;
	private LinearLayout bookstore_bookdetails_startbook_layout = null;
	private TextView bookstore_bookdetails_tv = null;
	private ImageView bookstore_bookdetails_eye = null;
	private TextView bookstore_bookdetails_hint_tv = null;

	private LinearLayout bookstore_layout = null;
	private TextView bookstore_add_shoppingcart_hint_tv = null;
	private View view = null;

	/**
	 * Sets the click listeners of the details popup.
	 */
	private void clickMethod() {
		// Pushes bookList back into the adapter before closing so cart changes made in the popup
		// show in the list rows.
		bookstore_bookdetails_dismiss_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					adapter.setData(bookList);
					adapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}
			}
		});

		// isSelect reads the flag before checkCarBookList recomputes it, so it still holds the old
		// state: a book not in the cart now shows "移除", and one in the cart shows "添加". Flags are
		// then rebuilt from the activity's list and the adapter and list are handed to the
		// interface.
		bookstore_bookdetails_shoppingcart_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				readBookInterface.addShoppingCar(false, bStoreEntity);
				boolean isAdd = isSelect(bStoreEntity);
				if (!isAdd) {
					bookstore_add_shoppingcart_hint_tv.setText("移除");
					bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_deletecolor));
				} else {
					bookstore_add_shoppingcart_hint_tv.setText("添加");
					bookstore_add_shoppingcart_hint_tv.setTextColor(getResources().getColor(R.color.stydy_read_addcolor));
				}
				checkCarBookList();
				readBookInterface.updateBookStore(adapter, bookList);
			}
		});
		// Opens the pay dialog for the shown book and closes the popup.
		bookstore_buy_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				readBookInterface.showPayDialog(bStoreEntity);
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
		bookstore_bookdetails_startbook_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startReadOrGetData(bStoreEntity);
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
	}

	/**
	 * True only when the book's cart flag is 1; any other value counts as not in the cart.
	 */
	private boolean isSelect(ReadBook readBook) {
		boolean isAdd = false;

		if (readBook.isShoppingCar == 1) {
			isAdd = true;
		} else {
			isAdd = false;
		}
		return isAdd;
	}

	// Opens the book if its unit map.xml is on disk, otherwise downloads it
	public void startReadOrGetData(ReadBook readBook) {
		// For book id 12 and unit 3 the path is the home path plus "curriculum_", the APPID, then
		// "_book_12_unit_3/map.xml". If that file exists the book is opened through readAndNumAdd;
		// otherwise the unit zip is downloaded using the unit id, book id and name.
		String filePath = KutingshuoLibrary.getInstance().getFileHomePath() + "curriculum_" + DomainSwitch.instance().APPID + "_book_" + readBook.getId() + "_unit_"
				+ readBook.getUnitId() + "/map.xml";
		File readFile = new File(filePath);
		if (readFile.exists()) {
			readBookInterface.readAndNumAdd(readBook);
		} else {
			FileLoadInfo.downLoadUtilZipRead(getActivity(), readBook.getUnitId(), readBook.getId(), readBook.name, readBook);
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a showing popup so it is not left on screen after the fragment is destroyed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
