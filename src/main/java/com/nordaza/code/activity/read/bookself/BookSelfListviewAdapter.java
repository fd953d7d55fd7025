/*
 * List adapter for the bookshelf, binding each ReadBook in its own list to a row with a cover, a
 * purchase badge, a download overlay, the name, read progress, a score and a reader count. setData
 * replaces the list contents without notifying. ExBaseAdapter inflates rows with getView and fills
 * them in initData, and the views are cached in a holder tag. The logged-in user id is read from
 * preferences once, when the adapter is built, and decides whether a row's average score is shown.
 * Row taps report the position through the callback interface.
 */
package com.nordaza.code.activity.read.bookself;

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
import com.nordaza.code.util.PreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BookSelfListviewAdapter extends ExBaseAdapter {
    private Context context = null;
    private BookSelfListviewAdapterInterface bsInterface = null;
    private List<ReadBook> bookselfList = new ArrayList<ReadBook>();
    /**
     * Read once at construction, so a later login change is not seen; each row's studentId is
     * compared against it.
     */
    private String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");

    public BookSelfListviewAdapter(Context context,BookSelfListviewAdapterInterface bsInterface) {
        this.context = context;
        this.bsInterface = bsInterface;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the argument list do
     * not show up here.
     */
    public void setData( List<ReadBook> bookselfList) {
        if (!CheckUtil.isEmpty(this.bookselfList)){
            this.bookselfList.clear();
        }
        this.bookselfList.addAll(bookselfList);
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_read_bookself_listview_item, null);
    }

    @Override
    public void initData(int position,View convertView,ViewGroup parent) {
        // The holder is cached under the bookself_layout id tag, so views are looked up only on
        // the first bind of a row.
        BSViewHolder holder = (BSViewHolder) convertView.getTag(R.id.bookself_layout);

        if (holder == null) {
            holder = new BSViewHolder();
            holder.bookself_nodownload_layout = (RelativeLayout) convertView.findViewById(R.id.bookself_nodownload_layout);
            holder.bookself_layout = (LinearLayout) convertView.findViewById(R.id.bookself_layout);
            holder.bookself_bookimg_layout = (RelativeLayout) convertView.findViewById(R.id.bookself_bookimg_layout);
            holder.bookself_book_bg_img = (ImageView) convertView.findViewById(R.id.bookself_book_bg_img);
            holder.bookself_isbuy_img = (ImageView) convertView.findViewById(R.id.bookself_isbuy_img);
            holder.bookself_bookname = (TextView) convertView.findViewById(R.id.bookself_bookname);holder.bookself_bookname.setText("");
            holder.bookself_already_read_progress_tv = (TextView) convertView.findViewById(R.id.bookself_already_read_progress_tv);holder.bookself_already_read_progress_tv.setText("");
            holder.bookself_practice_score_tv =(TextView) convertView.findViewById(R.id.bookself_practice_score_tv);holder.bookself_practice_score_tv.setText("");
            holder.bookself_already_read_num_tv = (TextView) convertView.findViewById(R.id.bookself_already_read_num_tv);holder.bookself_already_read_num_tv.setText("");
            convertView.setTag(R.id.bookself_layout,holder);
        }

        // The position is carried in the tag and read back on click, so a reused row reports the
        // position it was last bound to.
        holder.bookself_layout.setTag(position);
        holder.bookself_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsInterface.itemClick((Integer) v.getTag());
            }
        });

        // With no photo the default cover is used. Otherwise the server file base URL is prefixed
        // to the photo path, and the default image id is passed along. A thrown exception is
        // printed and leaves the image view as it was.
        if (CheckUtil.isEmpty(bookselfList.get(position).getPhoto())){
            holder.bookself_book_bg_img.setImageResource(R.mipmap.default_book_img);
        }else{
            try {
                ImageLoading.getInstance().downLoadImage(holder.bookself_book_bg_img,DomainSwitch.instance().SERVER_FILE_URL + bookselfList.get(position).getPhoto(),R.mipmap.default_book_img,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When is_free is "0", the badge is always shown: the free-use icon for has_buy "0" and
        // the bought icon for has_buy "1". When is_free is "1", the badge is hidden unless has_buy
        // is "1". Other values leave the badge as the reused row had it.
        if (bookselfList.get(position).getIs_free().compareTo("0") == 0) {
            holder.bookself_isbuy_img.setVisibility(View.VISIBLE);
            if (bookselfList.get(position).getHas_buy().compareTo("0") == 0){
                holder.bookself_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_free_use);
            }else if(bookselfList.get(position).getHas_buy().compareTo("1") == 0){
                holder.bookself_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
            }
        }else if (bookselfList.get(position).getIs_free().compareTo("1") == 0) {
            if (bookselfList.get(position).getHas_buy().compareTo("0") == 0){
                holder.bookself_isbuy_img.setVisibility(View.GONE);
            }else if(bookselfList.get(position).getHas_buy().compareTo("1") == 0){
                holder.bookself_isbuy_img.setVisibility(View.VISIBLE);
                holder.bookself_isbuy_img.setImageResource(R.mipmap.icon_study_read_bookstore_alreadybuy);
            }
        }

        // The overlay is shown for books that ReadActivity.isDownload reports as not downloaded.
        if (ReadActivity.isDownload(bookselfList.get(position))) {
            holder.bookself_nodownload_layout.setVisibility(View.GONE);
        }else{
            holder.bookself_nodownload_layout.setVisibility(View.VISIBLE);
        }

        holder.bookself_bookname.setText(bookselfList.get(position).getName());
		//已学进度
		if (bookselfList.get(position).getUnitnum() > 0 && bookselfList.get(position).getReadnum() > 0) {
			// Read units over total units; for example, readnum 1 of unitnum 3 gives 0.333, shown
			// as "33%". If either value is 0, the row shows "0%".
			double progress = (bookselfList.get(position).getReadnum()) / (bookselfList.get(position).getUnitnum() * 1.0);
			holder.bookself_already_read_progress_tv.setText(decimal(progress) + "%");
		} else {
			holder.bookself_already_read_progress_tv.setText("0%");
		}
        // A score appears only on the logged-in user's own record; a negative aveScore shows 未完成
        // in a fixed color instead.
        if (bookselfList.get(position).studentId.compareTo(userid) == 0){
            if (bookselfList.get(position).aveScore >= 0) {
                holder.bookself_practice_score_tv.setText(String.valueOf(bookselfList.get(position).aveScore));
                setScoreColor(bookselfList.get(position).aveScore,holder);
            }else{
                holder.bookself_practice_score_tv.setText("未完成");
                holder.bookself_practice_score_tv.setTextColor(context.getResources().getColor(R.color.bookself_noscore));
            }
        } else {
            holder.bookself_practice_score_tv.setText("");
        }
        holder.bookself_already_read_num_tv.setText("已有" + bookselfList.get(position).getRead_count() + "人阅读");

    }

    /**
     * DecimalFormat "0" rounds to a whole number in its default half-even mode; for example, 0.125
     * becomes 12.5 and formats as "12".
     */
    private String decimal(double number) {
        DecimalFormat df = new DecimalFormat("0");// 格式化为整数
        String msg = df.format(number * 100f);
        return msg;
    }

    /**
     * Score bands: below 60 is red, 60 to 79 is yellow, and 80 to 100 is blue. Above 100 the text
     * keeps whatever color it already had.
     */
    private void setScoreColor(int score,BSViewHolder holder) {
        if (score >= 0 && score < 60) {
            holder.bookself_practice_score_tv.setTextColor(context.getResources().getColor(R.color.score_very_red));
        } else if (score >= 60 && score < 80) {
            holder.bookself_practice_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
        } else if (score >= 80 && score <= 100) {
            holder.bookself_practice_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
        }
    }

    public interface BookSelfListviewAdapterInterface {
        public void itemClick(int position);
    }

    public class BSViewHolder {
        public LinearLayout bookself_layout = null;
        public RelativeLayout bookself_bookimg_layout = null;
        public ImageView bookself_book_bg_img = null;
        public ImageView bookself_isbuy_img = null;
        public TextView bookself_bookname = null;
        public TextView bookself_already_read_progress_tv = null;
        public TextView bookself_practice_score_tv;
        public TextView bookself_already_read_num_tv = null;
        public RelativeLayout bookself_nodownload_layout = null;
    }

    @Override
    public int getCount() {
        return CheckUtil.isEmpty(bookselfList) ? 0 : bookselfList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Integer 0 rather than null when the list is empty.
        return CheckUtil.isEmpty(bookselfList) ? 0 : bookselfList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  CheckUtil.isEmpty(bookselfList) ? 0 : position;
    }

}
