/*
 * Binds a flat list of books to a list view that shows two books per row, so row p covers list
 * indexes 2p and 2p+1 in the left and right halves of one inflated item layout. setData fills the
 * book list, getCount turns its size into a row count, and initData hands each row to initWidget.
 * initWidget caches one ViewHolder per half on the row view, then sets the cover, the paid, free
 * or bought state and the read or download button. Clicks pass the book's list index, not the row,
 * to the BookStoreListviewAdapterInterface given to the constructor.
 */
package com.nordaza.code.activity.read.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class BookStoreListviewAdapter extends ExBaseAdapter {

	private Context context = null;
	/**
	 * Flat list of books, shown two per row; filled only through setData.
	 */
	private List<ReadBook> bookList = new ArrayList<ReadBook>();

	private BookStoreListviewAdapterInterface bookStoreListviewAdapterInterface = null;

	private boolean isAdd = false;

	/**
	 * Callbacks for the buttons in each half; every method receives the book's index in the flat
	 * list, not the row position.
	 */
	public interface BookStoreListviewAdapterInterface {
		void goToBuy(int position);

		void startReadClick(int position);

		void joinShoppingCart(int position);

		void goToIndetail(int position);
	}

	public BookStoreListviewAdapter(Context context, BookStoreListviewAdapterInterface bookStoreListviewAdapterInterface) {
		this.context = context;
		this.bookStoreListviewAdapterInterface = bookStoreListviewAdapterInterface;
	}

	/**
	 * Old books are cleared only when both the held list and the incoming list are non-empty, so
	 * an empty incoming list leaves the old books in place. No change notification is sent here.
	 */
	public void setData(List<ReadBook> list) {
		if (!CheckUtil.isEmpty(bookList) && !CheckUtil.isEmpty(list)) {
			bookList.clear();
		}
		bookList.addAll(list);
	}

	@Override
	public View getView() {
		// Inflates the row layout that holds a left and a right book slot.
		return View.inflate(context, R.layout.study_read_bookstore_listvew_adapter_item, null);
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		// Index 0 is the left slot and index 1 the right slot, matching i % 2 in initWidget, so
		// even list indexes land on the left and odd ones on the right.
		View[] views = new View[] {
				convertView.findViewById(R.id.bookstore_adapter_left_item_layout),
				convertView.findViewById(R.id.bookstore_adapter_right_item_layout) };

		initWidget(position, views, convertView);
	}

	/**
	 * 初始化控件
	 */
	private void initWidget(int position, View[] views, View convertView) {
		// Visits list indexes 2p and 2p+1; for row 2 that is books 4 and 5.
		for (int i = position * 2; i <= position * 2 + 1; i++) {
			// Stops early on the last row of an odd-length list, where 2p+1 is past the end.
			if (i >= bookList.size()) {
				break;
			}

			// The right slot is hidden but keeps its space when this row holds only the final book
			// of an odd count: with 5 books, row 2 has i = 4 = size - 1, so the right slot becomes
			// INVISIBLE. Other rows set it back to VISIBLE, which matters because row views are
			// reused.
			if ((i == bookList.size() - 1) && (bookList.size() % 2 == 1)) {
				views[1].setVisibility(View.INVISIBLE);
			} else {
				views[1].setVisibility(View.VISIBLE);
			}

			ViewHolder viewHolder;
			// Each half keeps its own holder on the row view under the key book_store_holder plus
			// 0 or 1, so the widget lookups run only once per half of a row view.
			if (CheckUtil.isEmpty(convertView) || ((ViewHolder)convertView.getTag(R.id.book_store_holder + i % 2)) == null) {
				viewHolder = new ViewHolder();
				viewHolder.bookstore_item_layout = (LinearLayout)views[i % 2]
						.findViewById(R.id.bookstore_item_layout);
				viewHolder.bookstore_item_bookimg_img = (ImageView)views[i % 2]
						.findViewById(R.id.bookstore_item_bookimg_img);
				viewHolder.bookstore_isbuy_img = (ImageView)views[i % 2].findViewById(R.id.bookstore_isbuy_img);
				viewHolder.bookstore_isbuy_layout = (RelativeLayout)views[i % 2]
						.findViewById(R.id.bookstore_isbuy_layout);
				viewHolder.bookstore_stareread_eye = (ImageView)views[i % 2]
						.findViewById(R.id.bookstore_stareread_eye);
				viewHolder.bookstore_stareread_hint_tv = (TextView)views[i % 2]
						.findViewById(R.id.bookstore_stareread_hint_tv);
				viewHolder.bookstore_stareread_layout = (LinearLayout)views[i % 2]
						.findViewById(R.id.bookstore_stareread_layout);
				viewHolder.bookstore_buybook_layout = (LinearLayout)views[i % 2]
						.findViewById(R.id.bookstore_buybook_layout);
				viewHolder.bookstore_shoppingcart_layout = (LinearLayout)views[i % 2]
						.findViewById(R.id.bookstore_shoppingcart_layout);
				viewHolder.bookstore_shoppingcart_title = (TextView)views[i % 2]
						.findViewById(R.id.bookstore_shoppingcart_title);
				viewHolder.bookstore_buy_layout = (LinearLayout)views[i % 2]
						.findViewById(R.id.bookstore_buy_layout);
				viewHolder.bookstore_book_title_tv = (TextView)views[i % 2]
						.findViewById(R.id.bookstore_book_title_tv);
				viewHolder.bookstore_indetail_layout = (RelativeLayout)views[i % 2]
						.findViewById(R.id.bookstore_indetail_layout);

				convertView.setTag(R.id.book_store_holder + i % 2,viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag(R.id.book_store_holder + i % 2);
			}

			// Each clickable area is tagged with the current list index, and the listener reads
			// the tag at click time, so a reused view reports the book it now shows.
			viewHolder.bookstore_stareread_layout.setTag(i);
			viewHolder.bookstore_stareread_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookStoreListviewAdapterInterface.startReadClick((Integer)v.getTag());
				}
			});

			viewHolder.bookstore_shoppingcart_layout.setTag(i);
			viewHolder.bookstore_shoppingcart_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookStoreListviewAdapterInterface.joinShoppingCart((Integer)v.getTag());
				}
			});

			viewHolder.bookstore_buy_layout.setTag(i);
			viewHolder.bookstore_buy_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookStoreListviewAdapterInterface.goToBuy((Integer)v.getTag());
				}
			});

			viewHolder.bookstore_indetail_layout.setTag(i);
			viewHolder.bookstore_indetail_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookStoreListviewAdapterInterface.goToIndetail((Integer)v.getTag());
				}
			});

			// The badge area opens the same detail callback as the detail area.
			viewHolder.bookstore_isbuy_layout.setTag(i);
			viewHolder.bookstore_isbuy_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookStoreListviewAdapterInterface.goToIndetail((Integer)v.getTag());
				}
			});

			ReadBook bookStore = bookList.get(i);

			// Books without a photo get the default cover; otherwise the photo path is appended to
			// the server file address and loaded, with the default cover as fallback image.
			if (CheckUtil.isEmpty(bookStore.getPhoto())) {
				viewHolder.bookstore_item_bookimg_img.setImageResource(R.mipmap.default_book_img);
			} else {
				ImageLoading.getInstance().downLoadImage(viewHolder.bookstore_item_bookimg_img,
						DomainSwitch.instance().SERVER_FILE_URL + bookStore.getPhoto(), R.mipmap.default_book_img, 0);
			}

			// is_free "1" means the book must be bought; inside that branch, has_buy "0" shows the
			// buy area and hides the read button, while "1" shows the bought badge and the read or
			// download button.
			if (bookStore.getIs_free().compareTo("1") == 0) { // 需购买
				if (bookStore.getHas_buy().compareTo("0") == 0) { // 没有购买
					viewHolder.bookstore_isbuy_img.setVisibility(View.GONE);
					viewHolder.bookstore_stareread_layout.setVisibility(View.GONE);
					viewHolder.bookstore_buybook_layout.setVisibility(View.VISIBLE);
					// getIsShoppingCar() == 1 means the book is already in the cart, so the cart
					// button offers removal in the delete color; any other value offers adding.
					if (bookStore.getIsShoppingCar() == 1) { // 已添加
						viewHolder.bookstore_shoppingcart_title.setText("移除");
						viewHolder.bookstore_shoppingcart_title.setTextColor(context.getResources().getColor(
								R.color.stydy_read_deletecolor));
					} else {
						viewHolder.bookstore_shoppingcart_title.setText("添加");
						viewHolder.bookstore_shoppingcart_title.setTextColor(context.getResources().getColor(
								R.color.stydy_read_addcolor));
					}
				} else if (bookStore.getHas_buy().compareTo("1") == 0) { // 已购买
					viewHolder.bookstore_isbuy_img.setVisibility(View.VISIBLE);
					viewHolder.bookstore_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
					viewHolder.bookstore_stareread_layout.setVisibility(View.VISIBLE);
					viewHolder.bookstore_buybook_layout.setVisibility(View.GONE);

					// 判断有没有下载下来
					showDownload(viewHolder,bookStore);
				}
			} else if (bookStore.getIs_free().compareTo("0") == 0) { // 免费的
				// Free books always show a badge: the free-use icon when has_buy is "0" and the
				// bought icon for any other value. They always get the read or download button.
				viewHolder.bookstore_isbuy_img.setVisibility(View.VISIBLE);
				if (bookStore.getHas_buy().compareTo("0") == 0) { // 没有购买
					viewHolder.bookstore_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_free_use);
				} else { // 已购买
					viewHolder.bookstore_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
				}
				viewHolder.bookstore_stareread_layout.setVisibility(View.VISIBLE);
				viewHolder.bookstore_buybook_layout.setVisibility(View.GONE);

				// 判断有没有下载下来
				showDownload(viewHolder, bookStore);
			}

			viewHolder.bookstore_book_title_tv.setText(bookStore.getName());
		}
	}

	/**
	 * Widget references for one half of a row, created once per half and stored as a tag on the
	 * row view.
	 */
	public class ViewHolder{
		public LinearLayout bookstore_item_layout = null;
		public ImageView bookstore_item_bookimg_img = null;
		public ImageView bookstore_isbuy_img = null;
		public RelativeLayout bookstore_isbuy_layout = null;
		public LinearLayout bookstore_stareread_layout = null;
		public LinearLayout bookstore_buybook_layout = null;
		public LinearLayout bookstore_shoppingcart_layout = null;
		public TextView bookstore_shoppingcart_title = null;
		public LinearLayout bookstore_buy_layout = null;
		public TextView bookstore_book_title_tv = null;
		public RelativeLayout bookstore_indetail_layout = null;
		public ImageView bookstore_stareread_eye = null;
		public TextView bookstore_stareread_hint_tv = null;
	}

	/**
	 * Styles the read button by whether ReadActivity reports the book as downloaded: yellow with
	 * an eye icon and 开始阅读, or the download color with a download icon and 下载.
	 */
	private void showDownload(ViewHolder viewHolder, ReadBook bookStore) {
		if (ReadActivity.isDownload(bookStore)) { // 已下载
			viewHolder.bookstore_stareread_layout.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			viewHolder.bookstore_stareread_eye.setImageResource(R.mipmap.icon_study_read_bookstore_eye);
			viewHolder.bookstore_stareread_hint_tv.setText("开始阅读");
		} else { // 没有下载
			viewHolder.bookstore_stareread_layout.setBackgroundResource(R.color.download_bg);
			viewHolder.bookstore_stareread_eye.setImageResource(R.mipmap.icon_download_white);
			viewHolder.bookstore_stareread_hint_tv.setText("下载");
		}
	}

	@Override
	public int getCount() {
		// Two books per row, rounded up: 4 books give 2 rows, 5 books give 3.
		if (bookList.size() % 2 == 0) {
			return bookList.size() / 2;
		} else {
			return bookList.size() / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Both branches return the row's left book at index 2 * position; for row 3 that is book
		// 6.
		if (position % 2 == 0) {
			return bookList.get(position * 2);
		} else {
			return bookList.get(position * 2);
		}
	}

	@Override
	public long getItemId(int position) {
		// Even rows get id 2 * position and odd rows 2 * position + 1: row 2 gives 4, row 3 gives
		// 7.
		if (position % 2 == 0) {
			return position * 2;
		} else {
			return position * 2 + 1;
		}
	}

}
