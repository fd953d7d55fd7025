/*
 * Binds a list of school names to rows and drives a pinned section header over them. getView shows
 * a row's section letter only on the row that the indexer names as the first of its section. The
 * pinned-header callbacks ask the same indexer which section the top row is in, and whether the
 * next section begins right below it. setData replaces only the list, so the rows and the indexer
 * stay consistent only if the indexer already matches the new rows. onScroll hands the first
 * visible row to PinnedHeaderListView, which then calls getPinnedHeaderState and
 * configurePinnedHeader.
 */
package com.nordaza.code.widget.listviewutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.school.entity.SchoolNameEntity;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.listviewutils.MySectionIndexer;
import com.nordaza.code.widget.listviewutils.PinnedHeaderListView;

import java.util.List;

/**
 * 按首字母分组的学校列表。列表须已按getSortKey()排好序，与索引的分组计数一致。
 * 每组第一行上方显示组的字母；滚动时给PinnedHeaderListView的顶部标题填字母。
 */
public class SchoolListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * May be null, set by the constructor or setData; getCount then reports no rows.
     */
    private List<SchoolNameEntity> list;
    private MySectionIndexer mIndexer;
    private Context context;

    public SchoolListAdapter(List<SchoolNameEntity> list, MySectionIndexer indexer, Context context) {
        this.list = list;
        this.mIndexer = indexer;
        this.context = context;
    }

    public void setData(List<SchoolNameEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids follow positions and change when setData supplies a
        // reordered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: only a newly inflated row is scaled and given a holder, and a
        // recycled row keeps the layout it already has.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.school_list_item, parent, false);
            RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
            holder = new ViewHolder();
            holder.section = (TextView) convertView.findViewById(R.id.school_list_item_section);
            holder.name = (TextView) convertView.findViewById(R.id.school_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolNameEntity school = list.get(position);
        holder.name.setText(school.name);
        int section = mIndexer.getSectionForPosition(position);
        // The label shows only on a section's first row: if section B starts at position 5, row 5
        // shows "B" and rows 6 and on hide it. The GONE branch is needed because a recycled row
        // may still carry a visible label.
        if (section != -1 && mIndexer.getPositionForSection(section) == position) {
            holder.section.setText(getSectionName(section));
            holder.section.setVisibility(View.VISIBLE);
        } else {
            holder.section.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getSectionName(int section) {
        // The indexer's sections must be Strings, or this cast throws.
        return (String) mIndexer.getSections()[section];
    }

    /**
     * 下一个有行的组的第一行，没有则为-1
     */
    private int getNextSectionPosition(int section) {
        // Sections whose first position is -1 are skipped: with sections A, B and C, where B is
        // empty and C starts at 7, a call for A returns 7.
        for (int i = section + 1; i < mIndexer.getSections().length; i++) {
            int position = mIndexer.getPositionForSection(i);
            if (position != -1) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int section = mIndexer.getSectionForPosition(position);
        if (position < 0 || section == -1) {
            return PINNED_HEADER_GONE;
        }
        // 本组最后一行在顶部时，标题被下一组顶上去
        if (position == getNextSectionPosition(section) - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = mIndexer.getSectionForPosition(position);
        // The header is searched depth first, so it may be a TextView itself or a layout that
        // holds one.
        TextView title = findTextView(header);
        if (section != -1 && title != null) {
            title.setText(getSectionName(section));
        }
        // Alpha arrives as 0 to 255 and is scaled to 0 to 1, so 128 gives about 0.5. It is applied
        // even when no section was found.
        header.setAlpha(alpha / 255f);
    }

    /**
     * 标题布局里第一个TextView
     */
    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the top row; any other list scrolling with this
        // listener is ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Kept in the row's tag, so each inflated row looks up its two TextViews only once.
     */
    static class ViewHolder {
        TextView section;
        TextView name;
    }
}
