/*
 * Backs the word-and-sentence reading list, with the activity's netUnitModels as groups and each
 * unit's getUnitXMLs as children. Group rows show the name, the open/closed arrow and a download
 * or update marker, and a tap on the row or on the marker both call itemClick. A child row shows
 * an average score only once every item in that section is recorded. getChaperLength gives the
 * item count expected from the user's "textword" record, and NewCourseModel.getCouseList gives the
 * item scores that are added up here. Row views are reused through holder objects kept as keyed
 * tags.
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
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.BookDB.UserMessageModel;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.RelayoutViewTool;

import java.io.IOException;
import java.util.List;

/**
 * 词句读适配器
 */
public class ExTextUnitAdapter extends BaseExpandableListAdapter{
    /**
     * The activity whose netUnitModels list is read on every count, getter and bind, so resetData
     * only needs to notify the list view.
     */
    private StudyBaseActivity context = null;
    /**
     * May be null; each listener checks it before calling, so with no callback the taps are
     * ignored.
     */
    private UnitListAdapterInterface unitListAdapterInterface = null;
    /**
     * Filled again from UserMessageModel.getAllList() on each getChaperLength call, which means
     * once for every child row with a name.
     */
    private List<UserMessageModel> DBList=null;
    public ExTextUnitAdapter(StudyBaseActivity act, UnitListAdapterInterface pal) {
        this.context = act;
        this.unitListAdapterInterface = pal;
    }

    public void resetData(){
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        return CheckUtil.isEmpty(context.netUnitModels)?0:context.netUnitModels.size();
    }
    /**获取组内对象数目*/
    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit whose section list is null or empty has zero children, so expanding it shows
        // nothing.
        return CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs())?0:context.netUnitModels.get(groupPosition).getUnitXMLs().size();
    }
    /**调用getGroup时,传入组的位置,得到其中的组对象*/
    @Override
    public Object getGroup(int groupPosition) {
        // When the unit list is empty, the boxed Integer 0 is returned in place of a unit model.
        return CheckUtil.isEmpty(context.netUnitModels)?0:context.netUnitModels.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated and scaled by the screen width factor only when no view is recycled; a
        // reused row keeps the scaling from when it was made.
        if(CheckUtil.isEmpty(convertView)){
            convertView= View.inflate(context, R.layout.study_practice_adapter, null);
            RelayoutViewTool.relayoutViewWithScale( convertView,KutingshuoLibrary.screenWidthScale);
        }
        // The holder is stored under the key R.id.unit_text_item; if there is no holder, the row
        // is new and its views are looked up once.
        ExViewHolder holder=(ExViewHolder)convertView.getTag(R.id.unit_text_item);
        if(CheckUtil.isEmpty(holder)){
            holder=new ExViewHolder();
            holder.unit_text_item=(LinearLayout)convertView.findViewById(R.id.unit_text_item);

            holder.practice_item_img=(ImageView) convertView.findViewById(R.id.practice_item_img);
            holder.practice_item_title=(TextView)convertView.findViewById(R.id.practice_item_title);

            holder.practice_item_num=(TextView)convertView.findViewById(R.id.practice_item_num);
            holder.practice_item_num.setTag(groupPosition);

            holder.unit_item_pay_lay=(ImageView) convertView.findViewById(R.id.unit_item_pay_lay);
            holder.practice_item_rel=(RelativeLayout)convertView.findViewById(R.id.practice_item_rel);
            holder.groupItem=groupPosition;
            holder.unit_text_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_text_item,holder);
        }
        // The title is set to empty when the name is empty, so a recycled row never keeps an old
        // unit's title.
        if (!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).name)) {
            holder.practice_item_title.setText(context.netUnitModels.get(groupPosition).name);
        } else {
            holder.practice_item_title.setText("");
        }
        holder.practice_item_img.setImageResource(context.netUnitModels.get(groupPosition).isOpen ? R.mipmap.icon_listview_open : R.mipmap.icon_listview_close);

        holder.practice_item_num.setText("");
        Drawable drawable;
        // A unit not yet downloaded (isDownload 0) shows the marker with the download icon. A
        // downloaded unit uses the refresh icon, and the marker is shown only when version and
        // oldversion compare as different.
        if (context.netUnitModels.get(groupPosition).getIsDownload() == 0) {
            holder.practice_item_num.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable( R.mipmap.icon_downfile);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
            if (context.netUnitModels.get(groupPosition).getVersion().compareTo(context.netUnitModels.get(groupPosition).getOldversion()) != 0) {
                holder.practice_item_num.setVisibility(View.VISIBLE);
            } else {
                holder.practice_item_num.setVisibility(View.GONE);
            }
        }
        // Bounds must be set before setCompoundDrawables, or the drawable is not drawn; the
        // minimum size is used for them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.practice_item_num.setCompoundDrawables(null, null, drawable, null);

        holder.unit_text_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });
        // The marker sends the same itemClick as the row itself, so this adapter gives no separate
        // signal for the marker.
        holder.practice_item_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(unitListAdapterInterface)) {
                    unitListAdapterInterface.itemClick(groupPosition);
                }
            }
        });
        return convertView;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(CheckUtil.isEmpty(convertView)){
            convertView= View.inflate(context, R.layout.study_practice_sub_adapter, null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        ExSubViewHolder holder=(ExSubViewHolder)convertView.getTag(R.id.unit_sub_textitem);
        if(CheckUtil.isEmpty(holder)){
            holder=new ExSubViewHolder();
            holder.unit_sub_textitem=(LinearLayout)convertView.findViewById(R.id.unit_sub_textitem);

            holder.unit_item_title=(TextView)convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_num=(TextView)convertView.findViewById(R.id.unit_item_num);
            holder.groupPosition=groupPosition;
            holder.childPosition=childPosition;
            holder.unit_sub_textitem.setTag(groupPosition+" "+childPosition);
            convertView.setTag(R.id.unit_sub_textitem,holder);
        }
        // A child with an empty name gets an empty title and a hidden score badge.
        if(!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)){
            holder.unit_item_title.setText(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
            // The section id is used both as the key for its course items and as the chaperid in
            // the length lookup.
            int id=context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).getId();
            int unitid=context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId;
            List<NewCourseModel> list=NewCourseModel.getCouseList(id);

            //得到分数和字数
            int totalScoreFrom=0;
            // The item count expected for this section; -1 means the user has no "textword"
            // record, and the badge stays hidden.
            int lengthTemp=getChaperLength(unitid,id);
            if(lengthTemp !=-1){
                int lengthFrom=0;
                // Only items with a score of 0 or more and a record value above 0 are added to the
                // total and counted, so a section with items not yet read never reaches the
                // expected count.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getScore()>=0 && list.get(i).record>0){
                        totalScoreFrom+=list.get(i).getScore();
                        lengthFrom++;
                    }
                }
                // The badge appears only when the counted items equal the expected count and that
                // count is above 0. For example, with an expected count of 3 and scores 90, 80 and
                // 71, the total is 241 and the average is 80.
                if(lengthTemp==lengthFrom && lengthTemp>0){
                    if(totalScoreFrom>=0){
                        holder.unit_item_num.setVisibility(View.VISIBLE);
                        // Integer division drops the fraction, so 241 divided by 3 gives 80 rather
                        // than 80.33, and the row falls in the blue band.
                        int averScore=totalScoreFrom /lengthTemp;
                        // Bands: exactly 100 shows only the full-score icon, 80 to 99 shows blue
                        // text, 60 to 79 shows yellow, and 0 to 59 uses the score_very_red colour
                        // on the fail background.
                        if(averScore==100){
                            holder.unit_item_num.setText("");
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
                        }else if(averScore>=80 && averScore<100){
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_youxiu);
                            holder.unit_item_num.setText(averScore+"");
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
                        }else if(averScore >=60 && averScore <80){
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_hege);
                            holder.unit_item_num.setText(averScore+"");
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
                        }else if(averScore <60 && averScore>=0){
                            holder.unit_item_num.setText(averScore+"");
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_buhege);
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_very_red));
                        }
                    }else{
                        holder.unit_item_num.setVisibility(View.GONE);
                    }
                }else{
                    // The text is cleared and the badge hidden, so a recycled row shows no score
                    // left from another section.
                    holder.unit_item_num.setText("");
                    holder.unit_item_num.setVisibility(View.GONE);
                }
            }else{
                // With no length record there is nothing to compare against, so the badge is
                // cleared and hidden.
                holder.unit_item_num.setText("");
                holder.unit_item_num.setVisibility(View.GONE);
            }
        }else{
            holder.unit_item_title.setText("");
            holder.unit_item_num.setText("");
            holder.unit_item_num.setVisibility(View.GONE);
        }
        Drawable drawable=context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // A child tap reports both positions through itemChildItemClick, and this listener is set
        // again on every bind so they stay current.
        holder.unit_sub_textitem.setOnClickListener(new View.OnClickListener() {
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
        // Children are not selectable; taps reach the activity only through the listener set on
        // the child layout.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Keeps the group row's views so that findViewById runs only once for each inflated row.
     */
    public static class ExViewHolder{
        public ImageView practice_item_img=null;
        public ImageView unit_item_pay_lay=null;
        public TextView practice_item_title=null;
        public TextView practice_item_num=null;
        public LinearLayout unit_text_item = null;
        public RelativeLayout practice_item_rel=null;
        public int groupItem = 0;
    }
    /**
     * Keeps the child row's title and score views so that findViewById runs only once for each
     * inflated row.
     */
    public static class ExSubViewHolder{
        public TextView unit_item_title=null;
        public TextView unit_item_num=null;
        public LinearLayout unit_sub_textitem = null;
        public int groupPosition=0;
        public int childPosition=0;
    }

    /**得到第chaperid课读了几个词*/
    private int getChaperLength(int unitid,int chaperid){
        // Returns the length of the first record matching the logged-in user id (from
        // USER_ID_LOGIN, default empty), the unit, the section and the type "textword"; if none
        // matches, it returns -1.
        int length=-1;
        String userid=PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        DBList= UserMessageModel.getAllList();
        if(DBList != null && DBList.size()>0){
            for (int i=0;i<DBList.size();i++){
                // compareTo returning 0 is used as string equality for the user id, and the unit
                // id and section id must both match too.
                if(userid.compareTo(DBList.get(i).userid)==0 && unitid==DBList.get(i).unitid && chaperid==DBList.get(i).chaperid){
                    if("textword".compareTo(DBList.get(i).type)==0){
                        return  DBList.get(i).length;
                    }
                }
            }
        }
        return length;
    }
    private int getWordCount(int id,int unitid){
        int wordcontFrom=-1;
        String wordContMsg=PreferencesUtil.getPreferences("TEXT_READ_COUNT","");
        String userid=PreferencesUtil.getPreferences("USER_ID_LOGIN","NOID");
        if(!CheckUtil.isEmpty(wordContMsg)){
            try {
                List<ScoreEntity> list= SharePreferenceList.stringToSceneList(wordContMsg);
                if(!CheckUtil.isEmpty(list)){
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).userid.compareTo(userid)==0){
                            if(list.get(i).id==id && list.get(i).unitid==unitid){
                                wordcontFrom=list.get(i).count;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return wordcontFrom;
    }
}
