/*
 * Fills an expandable list of study units and their chapters, reading both directly from the
 * hosting activity's netUnitModels, so resetData only asks the list to redraw after that list
 * changes. Group rows show the unit name, an open or closed arrow taken from isOpen, and a button
 * whose icon and visibility isDownload picks. Child rows show the chapter name and a colored score
 * badge read from the UserMessageModel table for the logged-in user. Clicks on a group row, on its
 * button and on a chapter row go to the three callbacks of UnitListAdapterInterface.
 */
package com.nordaza.code.activity.study.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.report.shareutils.SharePreferenceList;
import com.nordaza.code.activity.study.StudyBaseActivity;
import com.nordaza.code.activity.study.entity.ScoreEntity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.io.IOException;
import java.util.List;

public class ExPointReadAdapter extends BaseExpandableListAdapter {

    /**
     * Hosting activity; its netUnitModels list is the source of every group and child and is read
     * on each call, so changes to it show only after resetData.
     */
    private StudyBaseActivity context = null;
    private UnitListAdapterInterface unitListAdapterInterface = null;
    private List<UserMessageModel> DBList = null;
    private List<UserMessageModel> DBList1 = null;
    private List<ScoreEntity> list = null;
    public ExPointReadAdapter(StudyBaseActivity context, UnitListAdapterInterface unitListAdapterInterface) {
        this.context = context;
        this.unitListAdapterInterface = unitListAdapterInterface;

    }

    /**
     * Nothing is cached here, so after the activity changes netUnitModels this just triggers a
     * redraw.
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // When CheckUtil reports the unit list empty, there are no groups.
        return CheckUtil.isEmpty(context.netUnitModels) ? 0 : context.netUnitModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the entries of the unit's getUnitXMLs list, one chapter row each.
        return context.netUnitModels.get(groupPosition).getUnitXMLs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed int 0 instead of a unit when the list is empty.
        return CheckUtil.isEmpty(context.netUnitModels) ? 0 : context.netUnitModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs()) ? 0 : context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition);
    }

    /**
     * Ids are plain positions, so hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and it is scaled to the screen width then,
        // so a reused view is not scaled twice.
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.study_pointread_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        // The holder is stored under the row's own id as the tag key and built only for a new
        // view.
        ExViewHolder exViewHolder = (ExViewHolder) convertView.getTag(R.id.unit_readpoint_item);
        if (CheckUtil.isEmpty(exViewHolder)) {
            exViewHolder = new ExViewHolder();
            exViewHolder.unit_readpoint_item = (LinearLayout) convertView.findViewById(R.id.unit_readpoint_item);
            exViewHolder.unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
            exViewHolder.unit_item_title_nick = (TextView) convertView.findViewById(R.id.unit_item_title_nick);
            exViewHolder.unit_item_title_nick.setTag(groupPosition);
            exViewHolder.practice_read_item_img = (ImageView) convertView.findViewById(R.id.practice_read_item_img);
            exViewHolder.unit_item_pay_lay = (ImageView)convertView.findViewById(R.id.unit_item_pay_lay);
            exViewHolder.unit_item_pay_lay.setVisibility(View.GONE);
            exViewHolder.unit_item_rel = (RelativeLayout) convertView.findViewById(R.id.unit_item_rel);
            exViewHolder.unit_item_rel.setVisibility(View.INVISIBLE);

            exViewHolder.groupItem = groupPosition;
            exViewHolder.unit_readpoint_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_readpoint_item, exViewHolder);
        }
        // The lines below run on every bind, since a recycled view may have shown another unit.
        exViewHolder.practice_read_item_img.setImageResource(context.netUnitModels.get(groupPosition).isOpen ? R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);
        if (!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).name)) {
            exViewHolder.unit_item_title.setText(context.netUnitModels.get(groupPosition).name);
        } else {
            exViewHolder.unit_item_title.setText("");
        }
        // The button shows no text; isDownload sets its icon and visibility.
        exViewHolder.unit_item_title_nick.setText("");

        isDownload(exViewHolder,groupPosition);
        // Listeners are set on every bind so they capture this call's groupPosition rather than
        // the one the view was created for.
        exViewHolder.unit_readpoint_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface))
                    unitListAdapterInterface.itemClick(groupPosition);
            }
        });
        exViewHolder.unit_item_title_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface))
                    unitListAdapterInterface.itemButtonClick(groupPosition);
            }
        });

        return convertView;
    }

    /**
     * Picks the unit button state. A getIsDownload() of 0 shows the button with the download icon.
     * Otherwise it gets the study_practice_unit_re icon, hidden when getVersion() and
     * getOldversion() compare equal and shown when they differ.
     */
    private void isDownload(ExViewHolder exViewHolder, int groupPosition) {
        Drawable drawable = null;
            if (context.netUnitModels.get(groupPosition).getIsDownload() == 0){
                exViewHolder.unit_item_title_nick.setVisibility(View.VISIBLE);
                drawable = context.getResources().getDrawable(R.mipmap.icon_downfile);
            }
            else{
                if(context.netUnitModels.get(groupPosition).getVersion().compareTo(context.netUnitModels.get(groupPosition).getOldversion())==0)
                {
                    drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                    exViewHolder.unit_item_title_nick.setVisibility(View.GONE);
                }
                else{
                    exViewHolder.unit_item_title_nick.setVisibility(View.VISIBLE);
                    drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                }
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; each branch above assigns drawable.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            exViewHolder.unit_item_title_nick.setCompoundDrawables(null, null, drawable, null);

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (CheckUtil.isEmpty(convertView)) {
            convertView = View.inflate(context, R.layout.study_pointread_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        // The chapter holder is kept under the sub-item id as the tag key and built only for a
        // newly inflated view.
        ExSubViewHolder exSubViewHolder = (ExSubViewHolder) convertView.getTag(R.id.unit_readpoint_subitem);
        if (CheckUtil.isEmpty(exSubViewHolder)) {
            exSubViewHolder = new ExSubViewHolder();
            exSubViewHolder.unit_readpoint_subitem = (LinearLayout) convertView.findViewById(R.id.unit_readpoint_subitem);
            exSubViewHolder.unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
            exSubViewHolder.unit_item_num = (TextView) convertView.findViewById(R.id.unit_item_num);
            exSubViewHolder.unit_item_num.setText("");
            exSubViewHolder.groupItem = groupPosition;
            exSubViewHolder.childPosition = childPosition;
            convertView.setTag(R.id.unit_readpoint_subitem, exSubViewHolder);
        }
        if (!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)) {
            exSubViewHolder.unit_item_title.setText(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
        } else {
            exSubViewHolder.unit_item_title.setText("");
        }
        // Score is looked up by the chapter's unitId and id; -1 means no record exists.
        int score=getScoreFromDB(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId ,context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).id);
        // Badge bands: below 60 is red on the fail icon, 60 to 79 yellow, 80 to 99 blue, and
        // exactly 100 shows only the full-score icon with no number. For example, 75 shows a
        // yellow 75 on icon_score_hege.
        if(score!=-1){
            exSubViewHolder.unit_item_num.setVisibility(View.VISIBLE);
            if (score < 60) {
                exSubViewHolder.unit_item_num.setText(String.valueOf(score));
                exSubViewHolder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_red));
                exSubViewHolder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_buhege);
            } else if (score >= 60 && score < 80) {
                exSubViewHolder.unit_item_num.setText(String.valueOf(score));
                exSubViewHolder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_hege);
                exSubViewHolder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
            } else if (score >= 80 && score < 100) {
                exSubViewHolder.unit_item_num.setText(String.valueOf(score));
                exSubViewHolder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_youxiu);
                exSubViewHolder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
            } else if (score == 100) {
                exSubViewHolder.unit_item_num.setText("");
                exSubViewHolder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
            }

        }else {
            // With no record, the badge text is cleared and the badge is hidden.
            exSubViewHolder.unit_item_num.setText("");
            exSubViewHolder.unit_item_num.setVisibility(View.GONE);
        }
        // isChildSelectable returns false, so chapter taps reach the callback only through this
        // listener.
        exSubViewHolder.unit_readpoint_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface))
                    unitListAdapterInterface.itemChildItemClick(groupPosition, childPosition);
            }
        });

        return convertView;
    }

    //从表userMessage里获取成绩   userid unitId chapterId another字段一致的  如果有就从表里取 没有设置默认
    private int getScoreFromDB(int unitId,int chapterId) {
        // The user id defaults to an empty string when no login is stored in preferences.
        String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        DBList1 = UserMessageModel.getAllList();
        DBList = UserMessageModel.getAllList(userId,unitId,chapterId,"pointread");
        // If several records match, only the first one's avescore is used.
        if (!CheckUtil.isEmpty(DBList)&& DBList.size()>0){
            return DBList.get(0).avescore;
        }else
        {
            return -1;
        }
    }

    private int getAverageScore(int chapterId) {
        String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        String value = PreferencesUtil.getPreferences("POINT_READ_USER_ID", "");
        try {
            list = SharePreferenceList.stringToSceneList(value);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).userid.compareTo(userId) == 0 && list.get(i).unitid == chapterId) {
                        return list.get(i).score;
                    }
                }
                return -1;
            } else
                return -1;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Cached views of a group row; groupItem is set only when the holder is created.
     */
    public static class ExViewHolder {
        public ImageView practice_read_item_img = null;
        public TextView unit_item_title = null;
        public TextView unit_item_title_nick = null;
        public LinearLayout unit_readpoint_item = null;
        public RelativeLayout unit_item_rel = null;
        public ImageView unit_item_pay_lay =null;
        public int groupItem = 0;
    }

    /**
     * Cached views of a chapter row; groupItem and childPosition are set only when the holder is
     * created.
     */
    public static class ExSubViewHolder {
        public TextView unit_item_title = null;
        public TextView unit_item_num = null;
        public LinearLayout unit_readpoint_subitem = null;
        public int groupItem = 0;
        public int childPosition = 0;

    }
}
