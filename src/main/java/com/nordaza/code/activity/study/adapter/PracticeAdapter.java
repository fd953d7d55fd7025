/*
 * Lists practice units, one row each, from a private copy that resetData refills. initData binds
 * row oparate: it fetches or creates the row's holder, shows the unit's name and page, and sets a
 * click that reports the row index to the listener.
 */
package com.nordaza.code.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.BookDB.UnitModel;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PracticeAdapter extends ExBaseAdapter {

    private BaseActivity context = null;
    private PracticeAdapterListener practiceAdapterListener = null;
    private ArrayList<UnitModel> data = new ArrayList<>();

    public PracticeAdapter(BaseActivity context, PracticeAdapterListener unitListAdapterListener) {
        this.context = context;
        this.practiceAdapterListener = unitListAdapterListener;
    }

    /**
     * Copies the given units; a null or empty list leaves no rows. Notifies so the list redraws.
     */
    public void resetData(List<UnitModel> data) {
        this.data.clear();
        if (!CheckUtil.isEmpty(data)) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.study_practice_adapter, null);
        return view;
    }

    @Override
    public void initData(int oparate, View convertView, ViewGroup parent) {

        // Holders are keyed by the practice_item id plus the position. A recycled row view
        // therefore gets a separate holder for each position it first shows. The position tag
        // is set on every bind.
        EViewHolder holder = (EViewHolder) convertView.getTag(R.id.practice_item + oparate);
        if (CheckUtil.isEmpty(holder)) {
            holder = new EViewHolder();
            holder.practice_item = (LinearLayout) convertView.findViewById(R.id.practice_item);
            holder.practice_item_title = (TextView) convertView.findViewById(R.id.practice_item_title);
            holder.practice_item_num = (TextView) convertView.findViewById(R.id.practice_item_num);
            convertView.setTag(R.id.practice_item + oparate, holder);
        }
        // Stored on the clickable item so the listener reads the index of the row currently bound.
        holder.practice_item.setTag(oparate);
        // Empty names and pages write empty text rather than being skipped, so a reused row view
        // never keeps the previous unit's values.
        if(!CheckUtil.isEmpty(data.get(oparate).name)){
            holder.practice_item_title.setText(data.get(oparate).name);
        } else {
            holder.practice_item_title.setText("");
        }
        if(!CheckUtil.isEmpty(data.get(oparate).page)){
            holder.practice_item_num.setText(data.get(oparate).page);
        } else {
            holder.practice_item_num.setText("");
        }
        // A new listener is set on each bind and replaces the one from the previous bind.
        holder.practice_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CheckUtil.isEmpty(practiceAdapterListener)){
                    // This reports the tag set by the most recent bind of this row.
                    practiceAdapterListener.itemClick((Integer)view.getTag());
                }
            }
        });
    }



    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list, as ArrayList does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views found once and reused when the same row view shows the same position again.
     */
    public static class EViewHolder {
        public TextView practice_item_title = null;
        public TextView practice_item_num = null;
        public LinearLayout practice_item = null;
    }

    /**
     * Receives the index of the tapped unit in the list passed to resetData.
     */
    public interface PracticeAdapterListener {
        void itemClick(int position);
    }
}
