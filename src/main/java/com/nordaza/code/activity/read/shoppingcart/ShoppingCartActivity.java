/*
 * Shows the shopping cart passed in through the launching Intent and lets the user select,
 * unselect or delete books. It keeps a running count and total of the selected books and starts
 * payment for them. The cart object shoppinglist is shared state: initHeader reads it from the
 * Intent, initView and the adapter callbacks change its books and their isSelect flags, and
 * onResult sends it back with the result. Each change to selection or contents is followed by
 * getBookCountAndPrice, which also enables or disables the pay button.
 */
package com.nordaza.code.activity.read.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	private XListView shoppingcart_listview = null;
	private ReadBook shoppinglist = null;
	private ShoppingCartListviewAdapter adapter = null;
	private TextView shoppingcart_payment_details_tv = null;
	private LinearLayout shoppingcart_payment_now_layout = null;
	private LinearLayout shoppingcart_nobook_gobookstore_layout = null;
	private ImageView shoppingcart_card = null;
	private LinearLayout shoppingcart_nobook_layout = null;
	private LinearLayout shoppingcart_havebook_layout = null;
	/**
	 * Formats the total with two decimals, so 32.5 shows as 32.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private ReadBook readBook = null;
	private boolean isFirst = true;

	/**
	 * Working copy of the cart used to build the list of ids to pay for; cleared and refilled on
	 * each pay click.
	 */
	private List<ReadBook> payReadBook = new ArrayList<ReadBook>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_read_shoppingcart_activity_layout);
		RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
		initView();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		shoppingcart_havebook_layout = (LinearLayout)findViewById(R.id.shoppingcart_havebook_layout); // 整体布局
		shoppingcart_listview = (XListView)findViewById(R.id.shoppingcart_listview); // listview
		shoppingcart_payment_details_tv = (TextView)findViewById(R.id.shoppingcart_payment_details_tv); // 付款明细
		shoppingcart_card = (ImageView)findViewById(R.id.shoppingcart_card); // 刷卡图片
		shoppingcart_payment_now_layout = (LinearLayout)findViewById(R.id.shoppingcart_payment_now_layout); // 立即付款
		shoppingcart_payment_now_layout.setOnClickListener(this);
		shoppingcart_payment_now_layout.setBackgroundResource(R.color.font_color);
		// The pay button starts disabled and grey until getBookCountAndPrice finds at least one
		// selected book.
		shoppingcart_payment_now_layout.setEnabled(false);
		shoppingcart_card.setBackgroundResource(R.mipmap.icon_shoppingcart_card_white);

		shoppingcart_nobook_layout = (LinearLayout)findViewById(R.id.shoppingcart_nobook_layout); // 没有书的整体布局
		shoppingcart_nobook_gobookstore_layout = (LinearLayout)findViewById(R.id.shoppingcart_nobook_gobookstore_layout); // 去购物
		shoppingcart_nobook_gobookstore_layout.setOnClickListener(this);

		// shoppinglist is assigned only in initHeader; a null cart, a null book list or an empty
		// list all show the empty-cart layout.
		if (CheckUtil.isEmpty(shoppinglist) || CheckUtil.isEmpty(shoppinglist.data) || shoppinglist.data.size() == 0) { // 列表一本书也没有
			shoppingcart_nobook_layout.setVisibility(View.VISIBLE);
			shoppingcart_havebook_layout.setVisibility(View.GONE);
		} else {
			shoppingcart_nobook_layout.setVisibility(View.GONE);
			shoppingcart_havebook_layout.setVisibility(View.VISIBLE);
			// Every book starts selected, so the first total shown covers the whole cart.
			for (int i = 0; i < shoppinglist.data.size(); i++) {
				shoppinglist.data.get(i).isSelect = true;
			}
			getBookCountAndPrice();
			setData();
		}

	}

	/**
	 * 当已添加的列表没有书时布局处理
	 */
	private void isHaveBook() {
		// Called after a delete; once the last book is gone, the empty layout replaces the list
		// and the right button goes back to 全选.
		if (shoppinglist.data.size() == 0) {
			shoppingcart_nobook_layout.setVisibility(View.VISIBLE);
			shoppingcart_havebook_layout.setVisibility(View.GONE);
			showRightButton("全选");
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		adapter = new ShoppingCartListviewAdapter(this, new ShoppingCartListviewAdapter.ShoppingCartListviewAdapterInterface() {

			@Override
			public void itemSelect(int position) { // 选择
				if (shoppinglist.data.get(position).isSelect) {
					shoppinglist.data.get(position).isSelect = false;
				} else {
					shoppinglist.data.get(position).isSelect = true;
				}
				getBookCountAndPrice();
				// 刷新列表
				adapter.notifyDataSetChanged();
				// 设置全选和取消全选按钮
				isAllSelectOrNo();
			}

			@Override
			public void itemDelete(int position) { // 删除
				// Removes the book from the cart that onResult returns. The empty-layout check and
				// the total run even when nothing was removed.
				if (!CheckUtil.isEmpty(shoppinglist.data) && shoppinglist.data.size() > 0) {
					shoppinglist.data.remove(position);
					adapter.notifyDataSetChanged();
					isAllSelectOrNo();
				}
				isHaveBook();
				getBookCountAndPrice();
			}
		});
		adapter.setData(shoppinglist.data);
		shoppingcart_listview.setAdapter(adapter);
		shoppingcart_listview.showOrHideFooter(false);
	}

	/**
	 * 获取书的数量和总价
	 */
	private void getBookCountAndPrice() {
		// Counts and sums only selected books. Each price must be a numeric string, since
		// Double.valueOf throws on anything else. With "20" and "12.5" selected, this gives 2
		// books and 32.50.
		int bookCount = 0;
		double sumPrice = 0;

		for (int i = 0; i < shoppinglist.data.size(); i++) {
			if (shoppinglist.data.get(i).isSelect) {
				bookCount += 1;
				sumPrice += Double.valueOf(shoppinglist.data.get(i).price);
			}
		}

		String strTemp = df.format(sumPrice);
		shoppingcart_payment_details_tv.setText("已选择" + bookCount + "本书,应付¥ " + strTemp);

		// The pay button is enabled, with the yellow background and colored card icon, only while
		// at least one book is selected; onClick relies on this when it strips the trailing
		// separator.
		if (bookCount == 0) {
			shoppingcart_payment_now_layout.setBackgroundResource(R.color.font_color);
			shoppingcart_payment_now_layout.setEnabled(false);
			shoppingcart_card.setBackgroundResource(R.mipmap.icon_shoppingcart_card_white);
		} else if (bookCount > 0) {
			shoppingcart_payment_now_layout.setBackgroundResource(R.color.bookstore_stareread_bg_yellow);
			shoppingcart_payment_now_layout.setEnabled(true);
			shoppingcart_card.setBackgroundResource(R.mipmap.icon_shoppingcart_card);
		}
	}

	/**
	 * 测试用
	 */
	private List<ReadBook> getData() {
		List<ReadBook> list = new ArrayList<ReadBook>();
		readBook = new ReadBook();
		readBook.name = "android app";
		readBook.photo = "";
		readBook.price = "20";
		readBook.isSelect = false;
		for (int i = 0; i < 10; i++) {
			list.add(readBook);
		}
		return list;
	}

	@Override
	protected void initHeader() {
		// Loads the cart from the Intent extra SHOPPING_CART_LIST; the same key carries it back in
		// onResult.
		shoppinglist = (ReadBook)getIntent().getSerializableExtra("SHOPPING_CART_LIST");
		if (CheckUtil.isEmpty(shoppinglist.data)) {
			showRightButton("全选");
		} else {
			// All books start selected, so the label starts as 取消全选. The listener clears every
			// selection when all are selected and selects all otherwise, then refreshes the list
			// and the total.
			showRightButton("取消全选", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CheckUtil.isEmpty(shoppinglist.data) && shoppinglist.data.size() > 0) {
						if (isAllSelected()) {
							for (int i = 0; i < shoppinglist.data.size(); i++) {
								shoppinglist.data.get(i).isSelect = false;
							}
							showRightButton("全选");
						} else {
							for (int i = 0; i < shoppinglist.data.size(); i++) {
								shoppinglist.data.get(i).isSelect = true;
							}
							showRightButton("取消全选");
						}
						adapter.notifyDataSetChanged();
					}
					getBookCountAndPrice();
				}
			});
		}
		showLeftButton("返回");
		// Back in the header returns the cart with page 0 and no payment.
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(false,0);
				finish();
			}
		});
	}

	/**
	 * 判断是不是全选
	 */
	private void isAllSelectOrNo() {
		if (isAllSelected()) {
			showRightButton("取消全选");
		} else {
			showRightButton("全选");
		}
	}

	/**
	 * 判断是不是全选
	 */
	private boolean isAllSelected() {
		// An empty cart counts as all selected, because the loop never runs and the flag stays
		// true.
		boolean allSelected = true;
		for (int i = 0; i < shoppinglist.data.size(); i++) {
			if (!shoppinglist.data.get(i).isSelect) {
				allSelected = false;
				break;
			} else {
				allSelected = true;
			}
		}
		return allSelected;
	}

	/**
	 * Packs the payment flag, the current cart with its selections and deletions, and a page
	 * index: 0 for back, 1 for going to the bookstore, -1 after payment.
	 */
	private void onResult(boolean bIsPay,int page){
		Intent result = new Intent();
		result.putExtra("SHOPPING_CART_PAY_SUCCESS",bIsPay);
		result.putExtra("SHOPPING_CART_LIST",shoppinglist);
		result.putExtra("ACTIVITY_CHANGE_FRAGMENT",page);
		setResult(RESULT_OK,result);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A set payAlipayStatus on the shared PayDialog instance closes the cart with a paid
		// result and page -1.
		if (PayDialog.getInstance().payALipayStatus) {
			onResult(true,-1);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shoppingcart_payment_now_layout:
				if (!CheckUtil.isEmpty(shoppinglist.data)) {
					if (!CheckUtil.isEmpty(payReadBook)) {
						payReadBook.clear();
					}
					// Joins the ids of selected books with underscores, so ids 3 and 8 give
					// "3_8_", and the substring below drops the last character to leave "3_8".
					String bookList = "";
					payReadBook.addAll(shoppinglist.data);
					for (int i = 0; i < payReadBook.size(); i++) {
						if (payReadBook.get(i).isSelect) {
							bookList += (payReadBook.get(i).id + "_");
						}
					}
					// Relies on at least one selected book, which holds while the pay button is
					// enabled; an empty string here would make substring throw.
					bookList = bookList.substring(0,bookList.length()-1);
					PayDialog.getInstance().createDialog(this,bookList);
				}
				break;
			case R.id.shoppingcart_nobook_gobookstore_layout:
				onResult(false,1);
				finish();
				break;
			default:
				break;
		}
	}

	public boolean isGroupType = true;

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A first back press is always consumed; it returns page 0 and finishes only while
			// isGroupType is true. Repeated back events go to the default handling.
			if (ShoppingCartActivity.this.isGroupType) {
				onResult(false,0);
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode,event);
		}
		return handled;
	}
}
