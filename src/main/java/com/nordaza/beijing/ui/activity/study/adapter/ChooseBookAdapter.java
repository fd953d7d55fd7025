/*
 * Lays out a book list two books per row: row r shows books 2r and 2r+1, and the last row is
 * half-filled when the count is odd. resetData replaces the book list and notifies the list.
 * getView supplies a fresh row layout and initData binds it. Each column's view holder is cached
 * on the row view, and a click reports the absolute book index through ChooseBookAdapterInterface.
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
import com.nordaza.beijing.ui.model.BookDB.BookModel;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseBookAdapter extends ExBaseAdapter {
    private BaseActivity context = null;
    private ChooseBookAdapterInterface chooseBookAdapterListener = null;
    /**
     * Owned list; resetData copies entries in, so the caller's list can change later without
     * affecting this one.
     */
    private ArrayList<BookModel> data = new ArrayList<BookModel>();

    public ChooseBookAdapter(BaseActivity context,
                             ChooseBookAdapterInterface chooseBookAdapterListener) {
        this.context = context;
        this.chooseBookAdapterListener = chooseBookAdapterListener;
    }

    /**
     * A null or empty argument clears all books.
     */
    public void resetData(List<BookModel> data) {
        this.data.clear();
        if (!CheckUtil.isEmpty(data)) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.study_choosebook_adapter,
                null);
        return view;
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {
        // Index 0 is the left half, which shows even book indexes; index 1 is the right half,
        // which shows odd ones.
        View[] views = {convertView.findViewById(R.id.book_left_item),
                convertView.findViewById(R.id.book_right_item)};
        initWidget(position, views, convertView);
    }

    // Each row shows two books; holders are cached on the row view under one tag key per column
    private void initWidget(int position, View[] views, View convertView) {
        // Row 2, for example, binds books 4 and 5, and the loop stops early past the end of the
        // data.
        for (int i = position * 2; i <= position * 2 + 1; i++) {
            if (i >= data.size())
                break;
            // With 5 books, row 2 binds only book 4, so the right half is hidden. INVISIBLE keeps
            // its space, so the left book stays half width.
            if (i == (data.size() - 1) && data.size() % 2 == 1) {
                views[1].setVisibility(View.INVISIBLE);
            } else
                views[1].setVisibility(View.VISIBLE);
            EViewHolder holder;
            // Holders are stored under a fixed tag key plus the column (i % 2), so a recycled row
            // keeps separate holders for left and right; a holder is created on first use.
            if (CheckUtil.isEmpty(convertView)
                    || (EViewHolder) convertView.getTag(2131558966 + i
                    % 2) == null) {
                holder = new EViewHolder();
                holder.choose_book_item_img = (ImageView) views[i % 2]
                        .findViewById(R.id.choose_book_item_img);
                holder.choose_book_item = (RelativeLayout) views[i % 2]
                        .findViewById(R.id.choose_book_item);
                holder.choose_book_item_title = (TextView) views[i % 2]
                        .findViewById(R.id.choose_book_item_title);
                convertView.setTag(2131558966 + i % 2, holder);
            } else
                holder = (EViewHolder) convertView.getTag(2131558966
                        + i % 2);
            // The absolute book index goes on the clickable view so the listener reports a book,
            // not a row.
            holder.choose_book_item.setTag(i);
            holder.choose_book_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(chooseBookAdapterListener))
                        chooseBookAdapterListener.itemClick((Integer) v
                                .getTag());
                }
            });
            // holder.img remembers the last requested photo path, so an image is only requested
            // when the path changes. An empty path leaves the previous image.
            if (!CheckUtil.isEmpty(data.get(i).photo)
                    && !data.get(i).photo.equals(holder.img)) {
                holder.img = data.get(i).photo;
                ImageLoading.getInstance().downLoadImage(
                        holder.choose_book_item_img,
                        "http://files.example" + data.get(i).photo,
                        R.mipmap.default_book_img, 0);
            }
            // An empty name leaves the previous title in place.
            if (!CheckUtil.isEmpty(data.get(i).name)) {
                holder.choose_book_item_title.setText(data.get(i).name);
            }
        }
    }

    @Override
    public int getCount() {
        // The row count rounds up half the books: 5 books give 3 rows, and 4 give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the left book of row i.
        return data.get(i * 2);
    }

    @Override
    public long getItemId(int i) {
        // Even rows give 2i and odd rows give 2i+1; for example, row 1 gives 3 and row 2 gives 4.
        return i % 2 == 0 ? i * 2 : i * 2 + 1;
    }

    /**
     * Widget references for one column, plus the last photo path loaded into it.
     */
    static public class EViewHolder {
        public TextView choose_book_item_title = null;
        public ImageView choose_book_item_img = null;
        public RelativeLayout choose_book_item = null;
        /**
         * Starts empty, so the first non-empty photo path is always loaded.
         */
        public String img = "";

        public EViewHolder() {
        }
    }
}
