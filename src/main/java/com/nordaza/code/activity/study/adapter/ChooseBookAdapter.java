/*
 * Shows books two per row. resetData copies the books into a private list, and getCount halves its
 * size, rounding up. initWidget fills the left and right halves of row p from indices 2p and 2p+1.
 * Each half keeps a holder cached as a tag on the row view. A click on a half reports that book's
 * index in the full list to the ChooseBookAdapterInterface given at construction.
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
import com.nordaza.code.model.BookDB.BookModel;
import com.nordaza.code.net.ImageLoading;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseBookAdapter extends ExBaseAdapter {

    private BaseActivity context = null;
    private ChooseBookAdapterInterface chooseBookAdapterListener = null;
    /**
     * Flat book list; rows come from pairing consecutive entries, so row p reads indices 2p and
     * 2p+1.
     */
    private ArrayList<BookModel> data=new ArrayList<BookModel>();

    public ChooseBookAdapter(BaseActivity activity,ChooseBookAdapterInterface chooseBookAdapterInterface)
    {
        this.context = activity;
        this.chooseBookAdapterListener=chooseBookAdapterInterface;
    }

    /**
     * Replaces the list with a copy of the given books. An argument that CheckUtil reports empty
     * leaves the list empty, and notifyDataSetChanged makes the list view redraw its rows.
     */
    public void resetData(List<BookModel> chooseArrayList) {
        data.clear();
        if (!CheckUtil.isEmpty(chooseArrayList)) {
            data.addAll(chooseArrayList);
        }
        notifyDataSetChanged();
    }


    public View getView() {
        View convertView = View.inflate(context, R.layout.study_choosebook_adapter, null);
        return convertView;
    }

    /**
     * Finds the two halves of a row view and lets initWidget fill them for the row at this
     * position.
     */
    public void initData(final int position, View convertView, ViewGroup parent) {
        View[] views = new View[2];
        views[0] = convertView.findViewById(R.id.book_left_item);
        views[1] = convertView.findViewById(R.id.book_right_item);
        initWidget(position, views, convertView);
    }

    private void initWidget(final int position, final View[] views, View convertView) {
        // Covers at most two indices and stops early at the end of the list; with 5 books, row 2
        // starts at index 4 and ends there.
        for (int i = position * 2; i <= position * 2 + 1 && i < data.size(); i++) {

            // Only the last row of an odd-sized list has a lone left book, so its right half
            // becomes invisible but keeps its space. Every other row shows the right half again,
            // which a recycled view needs after it held that last row.
            if (i == data.size() - 1 && data.size() % 2 == 1) {
                views[1].setVisibility(View.INVISIBLE);
            } else
                views[1].setVisibility(View.VISIBLE);

            EViewHolder viewHolder;
            // Left and right holders live under two tag keys, R.id.time and the key one above it,
            // chosen by i % 2, so each half's child views are looked up once per row view.
            if (!CheckUtil.isEmpty(convertView) && (EViewHolder) convertView.getTag(i % 2 + R.id.time) != null) {
                viewHolder = (EViewHolder) convertView.getTag(i % 2 + R.id.time);
            } else {
                viewHolder = new EViewHolder();
                viewHolder.choose_book_item_img = (ImageView) views[i % 2].findViewById(R.id.choose_book_item_img);
                viewHolder.choose_book_item = (RelativeLayout) views[i % 2].findViewById(R.id.choose_book_item);
                viewHolder.choose_book_item_title = (TextView) views[i % 2].findViewById(R.id.choose_book_item_title);
                convertView.setTag(i % 2 + R.id.time, viewHolder);
            }
            // The absolute list index is stored on the view so the click listener reads it back
            // from the tag.
            viewHolder.choose_book_item.setTag(i);
            viewHolder.choose_book_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(chooseBookAdapterListener)) {
                        chooseBookAdapterListener.itemClick((Integer) v.getTag());
                    }
                }
            });

            if (!CheckUtil.isEmpty(data.get(i).photo)) {
                // The holder remembers the photo path it last loaded, so a recycled row showing
                // the same book starts no new download. The URL is the server file base plus the
                // photo path, with default_book_img as the placeholder.
                if (!data.get(i).photo.equals(viewHolder.img)) {
                    viewHolder.img = data.get(i).photo;
                    ImageLoading.getInstance().downLoadImage(viewHolder.choose_book_item_img, DomainSwitch.instance().SERVER_FILE_URL + data.get(i).photo, R.mipmap.default_book_img, 0);
                }
            }
            if (!CheckUtil.isEmpty(data.get(i).name)) {
                viewHolder.choose_book_item_title.setText(data.get(i).name);
            }

        }

    }

    @Override
    public int getCount() {
        // Two books per row, rounding up: 4 books give 2 rows, 5 give 3.
        if (data.size() % 2 == 0)
            return data.size() / 2;
        else
            return data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        if (i % 2 == 0)
            return data.get(i * 2);
        else
            return data.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        if (i % 2 == 0)
            return i * 2;
        else
            return i * 2 + 1;
    }

    /**
     * Views of one half of a row, plus the photo path last requested for it.
     */
    public static class EViewHolder {
        public TextView choose_book_item_title = null;
        public ImageView choose_book_item_img = null;
        public RelativeLayout choose_book_item = null;
        public String img = "";
    }
}
