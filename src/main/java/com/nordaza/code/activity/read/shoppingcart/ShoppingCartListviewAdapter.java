/*
 * Backs a shopping-cart list of ReadBook entries. setData stores the caller's list and resets a
 * parallel selection array, and initData binds each row's check icon, cover image, name and price.
 * Taps on a row or on its clear icon go back by position through the
 * ShoppingCartListviewAdapterInterface given at construction. The adapter changes no book data
 * when a row is tapped.
 */
package com.nordaza.code.activity.read.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

public class ShoppingCartListviewAdapter extends ExBaseAdapter {

	private Context context = null;
	private List<ReadBook> buyList = null;
	private ReadBook readBook=null;
	private ShoppingCartListviewAdapterInterface sInterface = null;
	/**
	 * Position of the last row tapped, written by the row click listener; it stays -1 until a row
	 * is tapped.
	 */
	private int location = -1;
	/**
	 * Holds one flag per book and is rebuilt by setData, setAllSelect and setIsSelect, so its
	 * length matches buyList as of the last of those calls.
	 */
	private boolean[] isSelect = null;
	private SViewHolder holder = null;

	public ShoppingCartListviewAdapter(Context context,ShoppingCartListviewAdapterInterface sInterface) {
		this.context = context;
		this.sInterface = sInterface;
	}

	/**
	 * The list is kept as given, not copied, so later changes by the caller appear on the next
	 * redraw; all selection flags are cleared each time.
	 */
	public void setData(List<ReadBook> list) {
		this.buyList = list;
		setIsSelect();
	}
	/**
	 * 全选
	 */
	public void setAllSelect(){
		// A new array is allocated on each call, so a list that grew or shrank since the last call
		// gets the right length; for 3 books the result is {true, true, true}.
		isSelect =new boolean[buyList.size()];
		for(int i=0; i< buyList.size();i++){
			isSelect[i]=true;
		}
	}
	/**
	 * 全不选
	 */
	public void setIsSelect() {
		// buyList must already be set; for 3 books this yields {false, false, false}.
		isSelect = new boolean[buyList.size()];
		for (int i = 0; i < buyList.size(); i++) {
			isSelect[i] = false;
		}
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.study_read_shoppingcart_list_adapter_item, null);
	}

	@Override
	public void initData(final int position, View convertView, ViewGroup parent) {
		// The holder is stored under a keyed tag, so a recycled row skips the findViewById lookups
		// and only a newly inflated view pays for them.
		holder = (SViewHolder) convertView.getTag(R.id.shoppingcart_listitem_layout);
		if (holder == null) {
			holder = new SViewHolder();
			holder.shoppingcart_listitem_layout = (LinearLayout)convertView.findViewById(R.id.shoppingcart_listitem_layout);
			holder.shoppingcart_select_radiobutton = (ImageView) convertView.findViewById(R.id.shoppingcart_select_radiobutton);
			holder.shoppingcart_bookpicture_iv = (ImageView) convertView.findViewById(R.id.shoppingcart_bookpicture_iv);
			holder.shoppingcart_bookname_tv = (TextView) convertView.findViewById(R.id.shoppingcart_bookname_tv);
			holder.shoppingcart_clear_iv = (ImageView) convertView.findViewById(R.id.shoppingcart_clear_iv);
			holder.shoppingcart_bookprice_tv = (TextView) convertView.findViewById(R.id.shoppingcart_bookprice_tv);
			convertView.setTag(R.id.shoppingcart_listitem_layout, holder);
		}

		// The click listener reads the position back from this tag, which is rewritten on every
		// bind, so a recycled row reports the position it shows now.
		holder.shoppingcart_listitem_layout.setTag(position);
		holder.shoppingcart_listitem_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				location=(Integer) v.getTag();
				sInterface.itemSelect((Integer) v.getTag());
			}
		});	
		holder.shoppingcart_clear_iv.setTag(position);
		holder.shoppingcart_clear_iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sInterface.itemDelete((Integer) v.getTag());
			}
		});	
		
		//判断被勾选的控件的状态并设置背景
		if(buyList.get(position).isSelect){
			holder.shoppingcart_select_radiobutton.setBackgroundResource(R.mipmap.icon_shoppingcart_select_green);
		}else {
			holder.shoppingcart_select_radiobutton.setBackgroundResource(R.mipmap.icon_shoppingcart_noselect_gray);
		}
		// With no photo path the default cover is set directly; otherwise the path is appended to
		// the server file URL and loaded, with the default cover resource passed along.
		if (CheckUtil.isEmpty(buyList.get(position).getPhoto())) {
			holder.shoppingcart_bookpicture_iv.setImageResource(R.mipmap.default_book_img);
		} else {
			ImageLoading.getInstance().downLoadImage(holder.shoppingcart_bookpicture_iv, DomainSwitch.instance().SERVER_FILE_URL + buyList.get(position).getPhoto(), R.mipmap.default_book_img, 0);
		}
		holder.shoppingcart_bookname_tv.setText(buyList.get(position).name);
		// For example, a price of 12.5 is shown as "¥ 12.5".
		holder.shoppingcart_bookprice_tv.setText("¥ "+ buyList.get(position).price);

	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(buyList) || buyList.size() == 0 ? 0 : buyList.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty list this returns the boxed Integer 0 rather than a ReadBook, so casting the
		// result to ReadBook would fail in that case.
		return CheckUtil.isEmpty(buyList) || buyList.size() == 0 ? 0 : buyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(buyList) || buyList.size() == 0 ? 0 : position;
	}
	public class SViewHolder {
		public LinearLayout shoppingcart_listitem_layout = null;
		public ImageView shoppingcart_select_radiobutton = null;
		public ImageView shoppingcart_bookpicture_iv = null;
		public TextView shoppingcart_bookname_tv = null;
		public ImageView shoppingcart_clear_iv = null;
		public TextView shoppingcart_bookprice_tv = null;
	}

	/**
	 * Receives row taps and clear-icon taps, each with the row's index in the list passed to
	 * setData.
	 */
	public interface ShoppingCartListviewAdapterInterface {
		public void itemSelect(int position);
		public void itemDelete(int position);
	}
}
