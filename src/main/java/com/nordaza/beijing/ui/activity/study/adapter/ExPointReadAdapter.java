/*
 * Backs the point-read expandable list, with units as groups and their sections as children. All
 * rows are read straight from the hosting activity's netUnitModels list, so after the activity
 * changes that list, resetData only has to ask the list view to redraw. Group rows show the unit
 * name, an open/closed arrow and a download or update marker. Child rows show a score badge taken
 * from the stored user records through getScoreFromDB. Clicks go to the UnitListAdapterInterface
 * callback, and each row's views are reused through holder objects kept as keyed tags on the row.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.ui.activity.report.shareutils.SharePreferenceList;
import com.nordaza.beijing.ui.activity.study.StudyBaseActivity;
import com.nordaza.beijing.ui.activity.study.entity.ScoreEntity;
import com.nordaza.beijing.ui.model.BookDB.UserMessageModel;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.RelayoutViewTool;

import java.io.IOException;
import java.util.List;

public class ExPointReadAdapter extends BaseExpandableListAdapter{
    /**
     * The activity whose netUnitModels list is the only data source; every getter and bind reads
     * it again, so nothing here has to be copied or refreshed by hand.
     */
    private StudyBaseActivity context=null;
    /**
     * May be null; every click listener checks it first, so with no callback the clicks simply do
     * nothing.
     */
    private UnitListAdapterInterface unitListAdapterInterface=null;
    /**
     * Filled again from UserMessageModel.getAllList() on each getScoreFromDB call, which means
     * once for every child row that is bound.
     */
    private List<UserMessageModel> DBList=null;
    private List<ScoreEntity> list=null;
    public ExPointReadAdapter(StudyBaseActivity act, UnitListAdapterInterface pal){
        this.context=act;
        this.unitListAdapterInterface=pal;
    }
    /**
     * No data is passed in: notifyDataSetChanged makes the list query the counts and views again,
     * and they read the activity's current list.
     */
    public void resetData() {
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        // A null or empty unit list gives zero groups, so the list draws nothing and asks for no
        // group or child.
        return CheckUtil.isEmpty(context.netUnitModels)?0:context.netUnitModels.size();
    }
    /**获取组内对象数目*/
    @Override
    public int getChildrenCount(int groupPosition) {
        return context.netUnitModels.get(groupPosition).getUnitXMLs().size();
    }
    /**调用getGroup时,传入组的位置,得到其中的组对象*/
    @Override
    public Object getGroup(int groupPosition) {
        // When the unit list is empty, the boxed Integer 0 is returned in place of a unit model.
        return CheckUtil.isEmpty(context.netUnitModels)?0:context.netUnitModels.get(groupPosition);
    }
    /**得到其中的子项对象
     * 调用getChild时,传入组的位置,获得子项的对象*/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs())?0:context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so an id does not follow a unit
        // when the list changes order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    /**获取外部中的View对象*/
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated and scaled by the screen width factor only when there is no recycled
        // view; a recycled row was already scaled when it was first made, so it skips this.
        if(CheckUtil.isEmpty(convertView)){
            convertView= View.inflate(context, R.layout.study_pointread_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        // The holder is kept under the key R.id.unit_readpoint_item, which leaves the plain tag
        // free; if there is no holder, the row is new and its views are looked up once.
        ExViewHolder holder=(ExViewHolder)convertView.getTag(R.id.unit_readpoint_item);
        if(CheckUtil.isEmpty(holder)){
            holder=new ExViewHolder();
            holder.unit_readpoint_item=(LinearLayout)convertView.findViewById(R.id.unit_readpoint_item);
            holder.unit_item_title=(TextView)convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_title_nick=(TextView)convertView.findViewById(R.id.unit_item_title_nick);
            holder.unit_item_title_nick.setTag(groupPosition);
            holder.practice_read_item_img=(ImageView) convertView.findViewById(R.id.practice_read_item_img);
            holder.unit_item_pay_lay=(ImageView) convertView.findViewById(R.id.unit_item_pay_lay);
            // The pay icon and the relative block are hidden once, when the holder is made, and
            // nothing in this adapter shows them again.
            holder.unit_item_pay_lay.setVisibility(View.GONE);
            holder.unit_item_rel=(RelativeLayout)convertView.findViewById(R.id.unit_item_rel);
            holder.unit_item_rel.setVisibility(View.INVISIBLE);
            holder.groupItem=groupPosition;
            holder.unit_readpoint_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_readpoint_item,holder);
        }
        // The arrow follows the unit's own isOpen flag, not the isExpanded argument the list
        // passes in.
        holder.practice_read_item_img.setImageResource(context.netUnitModels.get(groupPosition).isOpen ? R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);
        if(!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).name)){
            holder.unit_item_title.setText(context.netUnitModels.get(groupPosition).name);
        }
        holder.unit_item_title_nick.setText("");
        Drawable drawable;
        // A unit that is not downloaded (isDownload 0) shows the marker with the download icon. A
        // downloaded unit gets the refresh icon, and the marker is shown only when version and
        // oldversion differ: for example, "2" against "1" makes compareTo non-zero, so the marker
        // is visible.
        if(context.netUnitModels.get(groupPosition).getIsDownload() == 0){
            holder.unit_item_title_nick.setVisibility(View.VISIBLE);
            drawable=context.getResources().getDrawable(R.mipmap.icon_downfile);
        }else{
            if(context.netUnitModels.get(groupPosition).getVersion().compareTo(context.netUnitModels.get(groupPosition).getOldversion())==0){
                drawable=context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                holder.unit_item_title_nick.setVisibility(View.GONE);
            }else{
                drawable=context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                holder.unit_item_title_nick.setVisibility(View.VISIBLE);
            }
        }
        // setCompoundDrawables draws a drawable only if its bounds are already set, so the bounds
        // are set here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.unit_item_title_nick.setCompoundDrawables(null, null, drawable, null);

        // New listeners are set on every bind, so the groupPosition they capture always matches
        // the row's current position, even after the view is recycled.
        holder.unit_readpoint_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)){
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });
        // A tap on the marker goes to itemButtonClick, so the activity can tell it apart from a
        // tap on the row.
        holder.unit_item_title_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)){
                    unitListAdapterInterface.itemButtonClick(groupPosition);
                }
            }
        });
        return convertView;
    }
    /**获取子View*/
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if(CheckUtil.isEmpty(convertView)){
            convertView=View.inflate(context, R.layout.study_pointread_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        ExSubViewHolder holder=(ExSubViewHolder)convertView.getTag(R.id.unit_readpoint_subitem);
        if(CheckUtil.isEmpty(holder)){
            holder=new ExSubViewHolder();
            holder.unit_readpoint_subitem=(LinearLayout)convertView.findViewById(R.id.unit_readpoint_subitem);
            holder.unit_item_title=(TextView)convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_num=(TextView)convertView.findViewById(R.id.unit_item_num);
            holder.unit_item_num.setText("");
            holder.groupItem=groupPosition;
            holder.childPosition=childPosition;
            convertView.setTag(R.id.unit_readpoint_subitem,holder);
        }
        if(!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)){
            holder.unit_item_title.setText(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
        }
        // Looks up the stored average for this section's unitId and id; -1 means no record was
        // found.
        int sectionAveScore=getScoreFromDB(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId,context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).id);
        if(sectionAveScore !=-1 ){
            holder.unit_item_num.setVisibility(View.VISIBLE);
            // Score bands: below 60 shows red text on the fail background, 60 to 79 shows yellow,
            // 80 to 99 shows blue, and exactly 100 shows only the full-score icon with no number.
            // For example, 75 shows "75" in yellow.
            if(sectionAveScore <60 ){
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_red));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_buhege);
            }else if(sectionAveScore >=60 &&  sectionAveScore < 80){
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_hege);
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
            }else if(sectionAveScore >=80 &&  sectionAveScore < 100){
                holder.unit_item_num.setText(String.valueOf(sectionAveScore));
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_youxiu);
                holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
            }else if(sectionAveScore ==100 ){
                holder.unit_item_num.setText("");
                holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
            }
        }else{
            // With no record, the text is cleared and the badge hidden, so a recycled row does not
            // keep another section's score.
            holder.unit_item_num.setText("");
            holder.unit_item_num.setVisibility(View.GONE);
        }

        // A child tap reports both positions through itemChildItemClick.
        holder.unit_readpoint_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)){
                    unitListAdapterInterface.itemChildItemClick(groupPosition,childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on a child are handled only by the listener set on
        // its layout in getChildView.
        return false;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    private int getScoreFromDB(int unitid,int chaperid){
        // Returns the avescore of the first record that matches the logged-in user id (from
        // preference USER_ID_LOGIN, default empty), the unit, the section and the type
        // "pointread"; if none matches, it returns -1.
        int score=-1;
        String userid=PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        DBList= UserMessageModel.getAllList();
        if(DBList != null && DBList.size()>0){
            for (int i=0;i<DBList.size();i++){
                // compareTo returning 0 is used as string equality for the user id, and the unit
                // and section ids must both match as well.
                if(userid.compareTo(DBList.get(i).userid)==0 && unitid==DBList.get(i).unitid && chaperid==DBList.get(i).chaperid){
                    if("pointread".compareTo(DBList.get(i).type)==0){
                        return DBList.get(i).avescore;
                    }
                }
            }
        }
        return score;
    }
    private int getAverageScore(int sectionId){
        int score=-1;
        String userid=PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        String message=PreferencesUtil.getPreferences("POINT_READ_USER_ID","");
        try {
            list=SharePreferenceList.stringToSceneList(message);
            if(list.size()>0){
                for (int i=0;i<list.size();i++){
                    if(list.get(i).userid.compareTo(userid)==0){
                        if(list.get(i).unitid==sectionId){
                            return list.get(i).score;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * Keeps the group row's child views so that findViewById runs only once for each inflated row.
     */
    public static class ExViewHolder{
        public ImageView practice_read_item_img=null;
        public TextView unit_item_title=null;
        public TextView unit_item_title_nick=null;
        public LinearLayout unit_readpoint_item = null;
        public RelativeLayout unit_item_rel=null;
        public ImageView unit_item_pay_lay=null;
        public int groupItem = 0;
    }
    /**
     * Keeps the child row's title and score views so that findViewById runs only once for each
     * inflated row.
     */
    public static class ExSubViewHolder{
        public TextView unit_item_title=null;
        public TextView unit_item_num=null;
        public LinearLayout unit_readpoint_subitem=null;
        public int groupItem = 0;
        public int childPosition=0;
    }
}
