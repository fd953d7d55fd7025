/*
 * Binds a flat list of books into a list of two-book rows, filling each half with a cover image
 * and a title and reporting taps by the book's flat index. resetData replaces the adapter's own
 * copy and refreshes. getCount halves the book count. initData finds the left and right halves of
 * an inflated row and hands them to initWidget. Each half keeps a holder cached on the row view
 * under its own tag key, so a reused row keeps its view lookups.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.net.ImageLoading;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadChooseBookAdapter extends ExBaseAdapter {

	private BaseActivity context = null;
	private ChooseBookAdapterInterface chooseBookAdapterListener = null;
	/**
	 * Flat list of books; row p draws indices 2p and 2p + 1 from it.
	 */
	private ArrayList<NetBookModel> data = new  ArrayList<NetBookModel>();
	public PointReadChooseBookAdapter(BaseActivity context,ChooseBookAdapterInterface chooseBookAdapterListener){
		this.context = context;
		this.chooseBookAdapterListener = chooseBookAdapterListener;
	}
	
	/**
	 * Copies into the adapter's own list, so later changes to the caller's list are not seen; a
	 * null or empty list leaves zero rows.
	 */
	public void resetData(List<NetBookModel> data){
		this.data.clear();
		if(!CheckUtil.isEmpty(data))
			this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView() {
		View view = View.inflate(context, R.layout.study_choosebook_adapter, null);
		return view;
	}
	
	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		View views[] = new View[2];
		views[0] = convertView.findViewById(R.id.book_left_item);
		views[1] = convertView.findViewById(R.id.book_right_item);
		initWidget(position,views,convertView);
	}
	
	// Each row shows two books: the left one at position * 2, the right one at position * 2 + 1
	private void initWidget(int position, View[] views, View convertView) {
		for (int i = position * 2; i <= position * 2 + 1; i++) {
			if (i < data.size()) {
				// Hides the right half only when this is the last book and the count is odd: with
				// 5 books, row 2 binds index 4, and index 5 is skipped by the size check.
				if(i == data.size()-1 && data.size()%2 == 1){
					views[1].setVisibility(View.INVISIBLE);
				}else{
					views[1].setVisibility(View.VISIBLE);
				}
				EViewHolder holder;
				// The key R.id.book_left_item + (i % 2) keeps a separate holder for the left (0)
				// and right (1) half of the same row view.
				if (convertView != null && (EViewHolder) convertView.getTag(R.id.book_left_item + (i % 2)) != null) {
					holder = (EViewHolder) convertView.getTag(R.id.book_left_item + (i % 2));
				} else {
					holder = new EViewHolder();
					holder.choose_book_item_img = (ImageView) views[i % 2].findViewById(R.id.choose_book_item_img);
					holder.choose_book_item = (RelativeLayout) views[i % 2].findViewById(R.id.choose_book_item);
					holder.choose_book_item_title = (TextView) views[i % 2].findViewById(R.id.choose_book_item_title);
					holder.choose_book_item.setTag(i);
					convertView.setTag(R.id.book_left_item + (i % 2),holder);
				}
				// Reset on every bind because a reused holder may still carry the index of an
				// earlier row, and the click handler reads this tag.
				holder.choose_book_item.setTag(i);
				holder.choose_book_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CheckUtil.isEmpty(chooseBookAdapterListener)){
							chooseBookAdapterListener.itemClick((Integer)v.getTag());
						}
					}
				});
				if(!CheckUtil.isEmpty(data.get(i).photo)){
					// Starts a download only when the path differs from the one last requested for
					// this holder, so rebinding the same book does not reload its cover.
					if(!data.get(i).photo.equals(holder.img)){
						holder.img = data.get(i).photo;
						ImageLoading.getInstance().downLoadImage(
								holder.choose_book_item_img, "http://file.example"+data.get(i).photo,
								R.mipmap.default_book_img,
								0);

					}
				}

				// An empty name leaves the title from an earlier bind in place.
				if(!CheckUtil.isEmpty(data.get(i).name)){
					holder.choose_book_item_title.setText(data.get(i).name);
				}

			}
		}
	}

	@Override
	public int getCount() {
		// Rows are size / 2 rounded up: 5 books give 2 + 1 = 3 rows, and 4 books give 2.
		return data.size()%2 == 0 ? data.size()/2 : (data.size()/2 + 1);
	}

	@Override
	public Object getItem(int i) {
		// Returns the left book of row i, or null past the end.
		return i * 2 >= data.size() ? null : data.get(i * 2);
	}

	@Override
	public long getItemId(int i) {
		// Even i gives 2i and odd i gives 2i + 1; for example, row 2 gives 4 and row 3 gives 7.
		return ((i % 2 == 0) ? i * 2 : i * 2 + 1);
	}

	public static class EViewHolder{
		public TextView choose_book_item_title = null;
		public ImageView choose_book_item_img = null;
		public RelativeLayout choose_book_item = null;
		/**
		 * Photo path last requested for this half; it starts empty, so the first non-empty photo
		 * always loads.
		 */
		public String img = "";
	}
}
