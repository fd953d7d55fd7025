/*
 * ListView adapter that shows one image per row from a list of file paths. The list reference is
 * held, not copied, so the caller's changes show after a data-changed notification. Each row's
 * ImageView is found once and cached as a ViewHolder tag.
 */
package com.nordaza.code.activity.practice.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.util.CheckUtil;

import java.util.List;

public class SayAndAnswer4Adapter extends ExBaseAdapter {
    private List<String> imageList = null;
    private PracticeSentenceActivity context = null;

    public SayAndAnswer4Adapter(PracticeSentenceActivity context, List<String> list) {
        this.context = context;
        this.imageList = list;
    }

    public void setData(List<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.practice_type_sayandanswer4_listview_adapter, null);
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        // A row without a holder tag is new: its ImageView is looked up once and stored in the tag
        // for reuse.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (CheckUtil.isEmpty(holder)) {
            holder = new ViewHolder();
            holder.practice_question4_sayandanswer_img = (ImageView) convertView.findViewById(R.id.practice_question4_sayandanswer_img);
            convertView.setTag(holder);
        }
        // The path at this position is passed as is, so the list must hold full file paths.
        holder.practice_question4_sayandanswer_img.setBackgroundDrawable(context.getDrawableImg(false, imageList.get(position)));
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView practice_question4_sayandanswer_img = null;
    }
}
