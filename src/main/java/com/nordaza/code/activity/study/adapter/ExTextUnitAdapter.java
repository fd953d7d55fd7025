/*
 * Shows the activity's course units as an expandable list, with each unit as a group row and its
 * chapter entries as child rows. It reads StudyBaseActivity.netUnitModels directly on every call
 * and keeps no copy, so the activity changes that list and then calls resetData to redraw. Group
 * rows show a download or update marker from each unit's download flag and version fields. Child
 * rows show an average score band built from local course records and the expected count stored in
 * UserMessageModel. Taps on either row go to the UnitListAdapterInterface callback.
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
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.io.IOException;
import java.util.List;

public class ExTextUnitAdapter extends BaseExpandableListAdapter{

    /**
     * Owning activity; it supplies both the unit data and the resources used for drawables and
     * colours.
     */
    private StudyBaseActivity context = null;
    /**
     * Click callback; every listener checks it before use, so passing null only disables clicks.
     */
    private UnitListAdapterInterface unitListAdapterInterface = null;
    /**
     * Holds the rows from the latest getChaperLength query; each child bind overwrites it.
     */
    private List<UserMessageModel> DBList = null;

    public ExTextUnitAdapter(StudyBaseActivity act, UnitListAdapterInterface pal){
        this.context = act;
        unitListAdapterInterface = pal;
    }


    /**
     * Call after the activity's netUnitModels has changed; the adapter rereads everything from the
     * activity on the next bind.
     */
    public void resetData(){
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        // An empty or missing unit list gives zero groups, so the list draws nothing.
        return CheckUtil.isEmpty(context.netUnitModels) ? 0:context.netUnitModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A unit whose chapter list is empty has zero children and expands to nothing.
        return CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs()) ? 0:context.netUnitModels.get(groupPosition).getUnitXMLs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return CheckUtil.isEmpty(context.netUnitModels) ? 0:context.netUnitModels.get(groupPosition);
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
        // Ids are only the child index, so they repeat across groups; hasStableIds returns false
        // so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views are recycled: a fresh layout is inflated and scaled only when none is passed in,
        // and its holder is cached under the R.id.unit_text_item tag key.
        if(CheckUtil.isEmpty(convertView)){
            convertView = View.inflate(context, R.layout.study_practice_adapter,null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        ExViewHolder holder = (ExViewHolder) convertView.getTag(R.id.unit_text_item);
        if(CheckUtil.isEmpty(holder)){
            holder = new ExViewHolder();
            holder.unit_text_item = (LinearLayout) convertView.findViewById(R.id.unit_text_item);
            holder.practice_item_img = (ImageView) convertView.findViewById(R.id.practice_item_img);
            holder.practice_item_title = (TextView) convertView.findViewById(R.id.practice_item_title);
            holder.practice_item_num = (TextView) convertView.findViewById(R.id.practice_item_num);
            holder.practice_item_num.setTag(groupPosition);
            holder.unit_item_pay_lay = (ImageView) convertView.findViewById(R.id.unit_item_pay_lay);
            holder.practice_item_rel = (RelativeLayout) convertView.findViewById(R.id.practice_item_rel);

            holder.groupItem = groupPosition;
            holder.unit_text_item.setTag(groupPosition);
            convertView.setTag(R.id.unit_text_item, holder);
        }
        // Title, arrow icon and marker text are set on every bind, because a recycled row still
        // shows the previous unit's values.
        if(!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).name)) holder.practice_item_title.setText(context.netUnitModels.get(groupPosition).name);
        else holder.practice_item_title.setText("");
        holder.practice_item_img.setImageResource(context.netUnitModels.get(groupPosition).isOpen ? R.mipmap.icon_listview_open:R.mipmap.icon_listview_close);
        holder.practice_item_num.setText("");

        isDownload(holder,groupPosition);
        // The listeners are replaced on each bind so that they capture this call's groupPosition
        // and not the one stored when the holder was created.
        holder.unit_text_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)) unitListAdapterInterface.itemClick(groupPosition);
            }
        });
        holder.practice_item_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)) unitListAdapterInterface.itemClick(groupPosition);
            }
        });
        return convertView;
    }


    /**
     * Picks the marker beside the group title. A unit that is not downloaded shows the download
     * icon. A downloaded unit whose version equals oldversion under String.compareTo hides the
     * marker. Any other version shows the marker with the refresh icon.
     */
    private void isDownload(ExViewHolder holder,int groupPosition){
        Drawable drawable = null;
        // download state: 0 = not downloaded, 1 = downloaded
        if (context.netUnitModels.get(groupPosition).getIsDownload() == 0) {   //未下载
            holder.practice_item_num.setVisibility(View.VISIBLE);
            drawable= context.getResources().getDrawable(R.mipmap.icon_downfile);
        }else {
            if (context.netUnitModels.get(groupPosition).getVersion().compareTo(context.netUnitModels.get(groupPosition).getOldversion()) == 0) {//无更新
                drawable= context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
                holder.practice_item_num.setVisibility(View.GONE);
            }else {//更新
                holder.practice_item_num.setVisibility(View.VISIBLE);
                drawable= context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
            }
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon may not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.practice_item_num.setCompoundDrawables(null, null, drawable, null);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same recycling scheme as group rows, with the holder cached under the
        // R.id.unit_sub_textitem tag key.
        if(CheckUtil.isEmpty(convertView)){
            convertView = View.inflate(context,R.layout.study_practice_sub_adapter,null);
            RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
        }
        ExSubViewHolder holder = (ExSubViewHolder) convertView.getTag(R.id.unit_sub_textitem);
        if(CheckUtil.isEmpty(holder)){
            holder = new ExSubViewHolder();
            holder.unit_sub_textitem = (LinearLayout) convertView.findViewById(R.id.unit_sub_textitem);
            holder.unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
            holder.unit_item_num = (TextView) convertView.findViewById(R.id.unit_item_num);
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            holder.unit_sub_textitem.setTag((groupPosition + " " + childPosition));
            convertView.setTag(R.id.unit_sub_textitem, holder);
        }
        if(!CheckUtil.isEmpty(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)) {
            holder.unit_item_title.setText(context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
            int id = context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).getId();
            int unitid = context.netUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId;
            // Loads the stored course records for this chapter id, and getChaperLength supplies
            // how many scored items the chapter should have, or -1 if no record exists.
            List<NewCourseModel> list = NewCourseModel.getCouseList(id);
            int wordCountLength = getChaperLength(unitid,id);
            if(wordCountLength!=-1){
                int wordCount = -1;
                int countLength = 0;
                // Only records with a score of 0 or more and a record value above 0 count;
                // wordCount starts at -1 as an empty marker, and the first counted score replaces
                // it.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getScore()>=0&&list.get(i).record>0){
                        if(wordCount==-1) {
                            wordCount = list.get(i).getScore();
                            countLength++;
                        }else {
                            wordCount += list.get(i).getScore();
                            countLength++;
                        }
                    }
                }
                // The score is shown only once every expected item has been counted; with 3
                // expected and 2 counted, the badge is hidden.
                if(wordCountLength==countLength&&wordCountLength>0){
                    if(wordCount>=0){
                        // Integer division runs before the float conversion, so the average is
                        // truncated: scores 95, 80 and 76 sum to 251, and 251/3 gives 83 for the
                        // blue band.
                        float sumNum = wordCount/wordCountLength;
                        holder.unit_item_num.setVisibility(View.VISIBLE);
                        // Bands: exactly 100 shows only the full-score icon, 80 to 99 blue, 60 to
                        // 79 yellow, and 0 to 59 red, each with the whole number as text.
                        if(sumNum==100){
                            holder.unit_item_num.setText("");
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score);
                        }else if(sumNum>=80&&sumNum<100){
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_youxiu);
                            holder.unit_item_num.setText(""+(int)sumNum);
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_blue));
                        }else if(sumNum>=60&&sumNum<80){
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_hege);
                            holder.unit_item_num.setText(""+(int)sumNum);
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_yellow));
                        } else if(sumNum<60&&sumNum>=0){
                            holder.unit_item_num.setText(""+(int)sumNum);
                            holder.unit_item_num.setBackgroundResource(R.mipmap.icon_score_buhege);
                            holder.unit_item_num.setTextColor(context.getResources().getColor(R.color.score_very_red));
                        }
                    }else {
                        holder.unit_item_num.setVisibility(View.GONE);
                    }
                }else {
                    holder.unit_item_num.setText("");
                    holder.unit_item_num.setVisibility(View.GONE);
                }
            }else {
                // With no expected count stored for this chapter, the badge is hidden.
                holder.unit_item_num.setText("Video");
                holder.unit_item_num.setVisibility(View.GONE);
            }
        }else {
            // A chapter with an empty name is labelled "Video" and gets no score badge.
            holder.unit_item_title.setText("Video");
            holder.unit_item_num.setVisibility(View.GONE);
        }
        Drawable drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Child rows handle taps through this listener because isChildSelectable returns false;
        // the callback receives the group and child indexes captured at bind time.
        holder.unit_sub_textitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CheckUtil.isEmpty(unitListAdapterInterface)) unitListAdapterInterface.itemChildItemClick(groupPosition,childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the group row's child views so findViewById runs only when the holder is first
     * created.
     */
    public static class ExViewHolder {
        public ImageView practice_item_img = null;
        public ImageView unit_item_pay_lay = null;
        public TextView practice_item_title = null;
        public TextView practice_item_num = null;
        public LinearLayout unit_text_item = null;
        public RelativeLayout practice_item_rel = null;
        public int groupItem = 0;
    }

    /**
     * Queries UserMessageModel for the logged-in user id from preferences, the unit, the chapter
     * and the "textword" type. It returns the length field of the first row, or -1 when nothing
     * matches.
     */
    private int getChaperLength(int unitid,int chaperid){
        int length = -1;
        DBList = UserMessageModel.getAllList(PreferencesUtil.getPreferences("USER_ID_LOGIN",""),unitid,chaperid,"textword");
        if(!CheckUtil.isEmpty(DBList)&&DBList.size()>0){
            length = DBList.get(0).length;
        }
        return length;
    }

    /**
     * Deserialises the ScoreEntity list kept under the "TEXT_READ_COUNT" preference. It returns
     * the count of the last entry whose user id, id and unit id all match. It returns -1 when the
     * preference is empty, nothing matches or deserialisation throws.
     */
    private int getWordCount(int id,int unitid){
        int count = -1;
        String wordContMsg = PreferencesUtil.getPreferences("TEXT_READ_COUNT","");
        // When no user is logged in, the "NOID" default is used, so only entries saved under that
        // id can match.
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN","NOID");
        if(!CheckUtil.isEmpty(wordContMsg)){
            List<ScoreEntity> list = null;
            try {
                list = SharePreferenceList.stringToSceneList(wordContMsg);
                if(!CheckUtil.isEmpty(list)){
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).userid.compareTo(userid)==0&&list.get(i).id==id&&list.get(i).unitid == unitid){
                            count = list.get(i).count;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Caches the child row's views; the position fields and row tag hold the indexes from the bind
     * that created the holder.
     */
    public static class ExSubViewHolder {
        public TextView unit_item_title = null;
        public TextView unit_item_num = null;
        public LinearLayout unit_sub_textitem = null;
        public int groupPosition = 0;
        public int childPosition = 0;
    }


}
