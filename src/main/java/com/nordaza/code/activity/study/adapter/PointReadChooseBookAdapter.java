/*
 * Shows books two per row in a left and a right cell, reading everything from a private copy
 * refilled by resetData, so row r holds books 2r and 2r+1. initData finds both cells of a row view
 * and passes them to initWidget. initWidget caches a holder per cell on the row view, loads the
 * cover and title, and sets a click that reports the book's index in the whole list.
 */
package com.nordaza.code.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadChooseBookAdapter extends ExBaseAdapter {

    private BaseActivity context = null;
    private ChooseBookAdapterInterface chooseBookAdapterListener = null;
    private ArrayList<NetBookModel> data = new ArrayList<>();

    public PointReadChooseBookAdapter(BaseActivity context, ChooseBookAdapterInterface chooseBookAdapterListener) {
        this.context = context;
        this.chooseBookAdapterListener = chooseBookAdapterListener;
    }

    /**
     * Copies the given books; a null or empty list leaves no rows.
     */
    public void resetData(List<NetBookModel> data) {
        if (this.data == null) {
            this.data = new ArrayList<NetBookModel>();
        }
        this.data.clear();
        if (!CheckUtil.isEmpty(data)) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.study_choosebook_adapter, null);
        return view;
    }

    @Override
    public void initData(int oparate, View convertView, ViewGroup parent) {
        View viewHolder[] = new View[]{
                convertView.findViewById(R.id.book_left_item),
                convertView.findViewById(R.id.book_right_item)
        };
        initWidget(oparate, viewHolder, convertView);
    }

    private void initWidget(int oparate, View viewHolder[], View convertView) {
        // Visits the two books of row oparate but stops at the end of the list. With 5 books, row
        // 2 runs once, for i = 4.
        for (int i = oparate * 2; i <= (oparate * 2 + 1) && i < data.size(); i++) {
            {
                // Hides the right cell, keeping its space, only for the last book of an odd-sized
                // list. Other passes show it again because row views are reused.
                if (i == data.size() - 1 && data.size() % 2 == 1) {
                    viewHolder[1].setVisibility(View.INVISIBLE);
                } else {
                    viewHolder[1].setVisibility(View.VISIBLE);
                }
                EViewHolder holder;
                // Holders are tagged under book_left_item plus 0 for the left cell or plus 1 for
                // the right, so a row view keeps one holder per cell.
                if (convertView != null && (EViewHolder) convertView.getTag(R.id.book_left_item + i % 2) != null) {
                    holder = (EViewHolder) convertView.getTag(R.id.book_left_item + i % 2);
                } else {
                    holder = new EViewHolder();
                    holder.choose_book_item_img = (ImageView) viewHolder[i % 2].findViewById(R.id.choose_book_item_img);
                    holder.choose_book_item = (RelativeLayout) viewHolder[i % 2].findViewById(R.id.choose_book_item);
                    holder.choose_book_item_title = (TextView) viewHolder[i % 2].findViewById(R.id.choose_book_item_title);
                    holder.choose_book_item.setTag(i);
                    convertView.setTag(R.id.book_left_item + i % 2, holder);
                }

                // Set on every bind because a reused holder still carries its old book index,
                // which the click listener reads.
                holder.choose_book_item.setTag(i);
                holder.choose_book_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CheckUtil.isEmpty(chooseBookAdapterListener)) {
                            chooseBookAdapterListener.itemClick((Integer) view.getTag());
                        }
                    }
                });

                // holder.img holds the photo path last requested for this cell, so the cover is
                // downloaded again only when the path changes.
                if (!CheckUtil.isEmpty(data.get(i).photo)) {
                    //填充数据开始
                    if (!data.get(i).photo.equals(holder.img)) {
                        holder.img = data.get(i).photo;
                        ImageLoading.getInstance().downLoadImage(holder.choose_book_item_img, DomainSwitch.instance().SERVER_FILE_URL + data.get(i).photo, R.mipmap.default_book_img, 0);
                    }
                }
                if (!CheckUtil.isEmpty(data.get(i).name)) {
                    holder.choose_book_item_title.setText(data.get(i).name);
                }
            }
        }

    }


    @Override
    public int getCount() {
        // Rounds up: 4 books give 2 rows, 5 give 3.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {

        // The row's left book, or null past the end of the list.
        return position * 2 >= data.size() ? null : data.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        // Positions 0, 1, 2, 3 give ids 0, 3, 4, 7.
        return position % 2 == 0 ? position * 2 : position * 2 + 1;
    }

    public static class EViewHolder {
        public TextView choose_book_item_title = null;
        public ImageView choose_book_item_img = null;
        public RelativeLayout choose_book_item = null;

        public String img = "";
    }
}
