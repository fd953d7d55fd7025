/*
 * Feeds an expandable list of practice units and their chapters, reading every count, item and row
 * straight from the owning activity's practiceModel.practiceUnitModels instead of keeping a copy.
 * Callers update that model and then call resetData. Each group row shows the unit name, an open
 * or close arrow from the unit's isOpen flag, and a side button whose icon and visibility depend
 * on download state and version. Each child row shows the chapter name and a count/sumcount
 * progress label looked up from the user's stored records. Row, button and child clicks are passed
 * by position to the UnitListAdapterInterface callbacks, and each is skipped when no callback was
 * supplied.
 */
package com.nordaza.code.activity.practice.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.practice.entity.PracticeEntity;
import com.nordaza.code.activity.report.shareutils.SharePreferenceList;
import com.nordaza.code.activity.study.adapter.UnitListAdapterInterface;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExPracticeUnitAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Single data source for the adapter; practiceModel.practiceUnitModels must be set, or be
	 * empty, before the list asks for rows.
	 */
	private PracticeUnitActivity context = null;
	private UnitListAdapterInterface unitAdapterInterface = null;
	/**
	 * Overwritten with the records fetched for whichever child row was bound last.
	 */
	private List<UserMessageModel> DBList = null;
	private List<PracticeEntity> list = new ArrayList<PracticeEntity>();
	
	/**
	 * pal may be null; every click handler checks it before calling.
	 */
	public ExPracticeUnitAdapter(PracticeUnitActivity act,UnitListAdapterInterface pal) {
		this.context=act;
		unitAdapterInterface=pal;
	}
	/**
	 * Copies no data, so the activity's model must already hold the new units when this is called.
	 */
	public void resetData(){
		notifyDataSetChanged();
	}
	@Override
	public int getGroupCount() {
		// A null or empty unit list yields zero groups, so no position in it is ever requested.
		if (CheckUtil.isEmpty(this.context.practiceModel.practiceUnitModels)) {
			return 0;
		}
		return this.context.practiceModel.practiceUnitModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A unit with no chapter list reports zero children instead of failing on size().
		if (CheckUtil.isEmpty(this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs())) {
			return 0;
		}
		return this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.context.practiceModel.practiceUnitModels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().get(childPosition);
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
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExViewHolder eViewHolder = null;
		if (CheckUtil.isEmpty(convertView)) {
			convertView = View.inflate(context, R.layout.practice_unitlist_adapter, null);
			// Scaling is applied only to freshly inflated rows, because recycled rows were already
			// scaled when they were created.
			RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
		}
		eViewHolder = (ExViewHolder) convertView.getTag(R.id.unit_practice_item);
		if (CheckUtil.isEmpty(eViewHolder)) {
			eViewHolder = new ExViewHolder();
			eViewHolder.unit_practice_item = (LinearLayout) convertView.findViewById(R.id.unit_practice_item);
			eViewHolder.unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
			eViewHolder.unit_item_title_nick = (TextView)convertView.findViewById(R.id.unit_item_title_nick);
			eViewHolder.unit_item_title_nick.setTag(groupPosition);
			eViewHolder.practice_read_item_img = (ImageView) convertView.findViewById(R.id.practice_read_item_img);
			eViewHolder.groupItem = groupPosition;
			eViewHolder.unit_practice_item.setTag(groupPosition);
			convertView.setTag(R.id.unit_practice_item, eViewHolder);
		}
		
		eViewHolder.practice_read_item_img.setImageResource(this.context.practiceModel.practiceUnitModels.get(groupPosition).isOpen?R.mipmap.icon_listview_open:R.mipmap.icon_listview_close);
		
		// An empty name clears the title explicitly, so a recycled row does not keep the previous
		// unit's text.
		if(!CheckUtil.isEmpty(this.context.practiceModel.practiceUnitModels.get(groupPosition).name)){
			eViewHolder.unit_item_title.setText(this.context.practiceModel.practiceUnitModels.get(groupPosition).name);
		}else {
			eViewHolder.unit_item_title.setText("");
		}
		
		// The side button never shows text, only an icon. A unit whose getIsDownload() is 0 always
		// shows the download icon. A downloaded unit shows the other icon only when getVersion()
		// and getOldversion() compare unequal, and equal values hide the button.
		eViewHolder.unit_item_title_nick.setText("");
		Drawable drawable = null;
		if (this.context.practiceModel.practiceUnitModels.get(groupPosition).getIsDownload() == 0) {
			eViewHolder.unit_item_title_nick.setVisibility(View.VISIBLE);
			drawable = context.getResources().getDrawable(R.mipmap.icon_downfile);
		}else {
			drawable = context.getResources().getDrawable(R.mipmap.study_practice_unit_re);
			if (this.context.practiceModel.practiceUnitModels.get(groupPosition).getVersion().compareTo(this.context.practiceModel.practiceUnitModels.get(groupPosition).getOldversion())!= 0) {
				eViewHolder.unit_item_title_nick.setVisibility(View.VISIBLE);
			}else {
				eViewHolder.unit_item_title_nick.setVisibility(View.GONE);
			}
		}
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
		// first set to its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		eViewHolder.unit_item_title_nick.setCompoundDrawables(null, null, drawable, null);
		
		// Listeners are rebuilt on every bind so that they capture the current groupPosition even
		// when a recycled row now shows a different unit.
		eViewHolder.unit_practice_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckUtil.isEmpty(unitAdapterInterface)){
					unitAdapterInterface.itemClick(groupPosition);
				}
			}
		});
		
		// The side button has its own callback, separate from the row click, which lets the host
		// start a download or update for that unit.
		eViewHolder.unit_item_title_nick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckUtil.isEmpty(unitAdapterInterface)){
					unitAdapterInterface.itemButtonClick(groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ExSubViewHolder sViewHolder = null;
		if (CheckUtil.isEmpty(convertView)) {
			convertView = View.inflate(context, R.layout.practice_sub_adapter, null);
			RelayoutViewTool.relayoutViewWithScale(convertView, KutingshuoLibrary.screenWidthScale);
		}
		sViewHolder = (ExSubViewHolder) convertView.getTag(R.id.unit_practice_subitem);
		if (CheckUtil.isEmpty(sViewHolder)) {
			sViewHolder = new ExSubViewHolder();
			sViewHolder.unit_practice_subitem = (LinearLayout) convertView.findViewById(R.id.unit_practice_subitem);
			sViewHolder.unit_item_title = (TextView) convertView.findViewById(R.id.unit_item_title);
			sViewHolder.unit_item_num = (TextView) convertView.findViewById(R.id.unit_item_num);
			sViewHolder.unit_item_num.setText("");
			sViewHolder.groupItem = groupPosition;
			sViewHolder.childPosition = childPosition;
			sViewHolder.unit_practice_subitem.setTag(sViewHolder);
			convertView.setTag(R.id.unit_practice_subitem,sViewHolder);
		}
		if(!CheckUtil.isEmpty(this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name)){
			sViewHolder.unit_item_title.setText(this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).name);
		}else {
			sViewHolder.unit_item_title.setText("");
		}
		
		// The chapter's unitId and id select the stored record, so the progress label belongs to
		// this exact chapter.
		setViewFromDB(this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).unitId,this.context.practiceModel.practiceUnitModels.get(groupPosition).getUnitXMLs().get(childPosition).id, sViewHolder);
		
		// Rebuilt per bind so the callback receives the current group and child positions.
		sViewHolder.unit_practice_subitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckUtil.isEmpty(unitAdapterInterface)){
					unitAdapterInterface.itemChildItemClick(groupPosition,childPosition);
				}
			}
		});
		
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Fetches the 'practice' records for this unit and chapter for the user id read from the
	 * USER_ID_LOGIN preference. When the result is non-empty, the first record's count and
	 * sumcount are shown, for example 3/10. A null or empty result clears the text and hides the
	 * label with GONE, so a recycled row shows nothing.
	 */
	private void setViewFromDB(int unitid,int chaperid,ExSubViewHolder sViewHolder){
		DBList = UserMessageModel.getAllList(PreferencesUtil.getPreferences("USER_ID_LOGIN", ""), unitid, chaperid, "practice");
		if (!CheckUtil.isEmpty(DBList)) {
			if (DBList.size() > 0) {
				sViewHolder.unit_item_num.setVisibility(View.VISIBLE);
				sViewHolder.unit_item_num.setText(String.valueOf(DBList.get(0).count) + "/" +String.valueOf(DBList.get(0).sumcount));
			}else {
				sViewHolder.unit_item_num.setText("");
				sViewHolder.unit_item_num.setVisibility(View.GONE);
			}
		}else {
			sViewHolder.unit_item_num.setText("");
			sViewHolder.unit_item_num.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Alternative progress lookup that parses the list stored under Config.PRACTICE_MESSAGE and
	 * shows count/sumCount for the entry matching the current user, id and childId. Empty stored
	 * text, an empty parsed list, or a parse exception, which leaves the just-cleared list in
	 * place, makes the label INVISIBLE, so it keeps its space. When entries exist but none
	 * matches, the label is visible with empty text.
	 */
	private void setSentenceView(int id,int childId,ExSubViewHolder sViewHolder){
		String data = PreferencesUtil.getPreferences(Config.PRACTICE_MESSAGE, "");
		String userid=PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		this.list.clear();
		if(data.compareTo("")==0){
			sViewHolder.unit_item_num.setText("");
			sViewHolder.unit_item_num.setVisibility(View.INVISIBLE);
			return;
		}
		try {
			this.list = SharePreferenceList.stringToSceneList(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		if (CheckUtil.isEmpty(this.list)) {
			sViewHolder.unit_item_num.setText("");
			sViewHolder.unit_item_num.setVisibility(View.INVISIBLE);
			return;
		}
		if (this.list.size() > 0) {
			for (int i = 0; i < this.list.size(); i++) {
				// All three keys must match: the user id string and both numeric ids. The first
				// match wins.
				if(this.list.get(i).userid.compareTo(userid)==0&&this.list.get(i).id==id&&this.list.get(i).childId==childId){
					sViewHolder.unit_item_num.setVisibility(View.VISIBLE);
					sViewHolder.unit_item_num.setText(String.valueOf(this.list.get(i).count) + "/" +String.valueOf(this.list.get(i).sumCount));
					return;
				}
			} 
			sViewHolder.unit_item_num.setVisibility(View.VISIBLE);
			sViewHolder.unit_item_num.setText("");
			return;
		}else {
			sViewHolder.unit_item_num.setText("");
			sViewHolder.unit_item_num.setVisibility(View.INVISIBLE);
			return;
		}
		
	}
	
	private void setCount(ExSubViewHolder sViewHolder){
		this.context.practiceModel.practiceSentenceXMLs.size();
		this.context.practiceModel.practiceSentenceXMLs.get(0).practiceQuestionXMLs.size();
	}
	
	/**
	 * Views of one group row, stored as a view tag. groupItem holds the position the row had when
	 * its holder was created.
	 */
	public static class ExViewHolder{
		public ImageView practice_read_item_img = null;
		public TextView unit_item_title = null;
		public TextView unit_item_title_nick = null;
		public LinearLayout unit_practice_item = null;
		public View practice_unitlist_view = null;
		public int groupItem = 0;
	}
	
	/**
	 * Views of one chapter row. groupItem and childPosition hold the positions from when the
	 * holder was created.
	 */
	public static class ExSubViewHolder{
		public TextView unit_item_title = null;
		public TextView unit_item_num = null;
		public LinearLayout unit_practice_subitem = null;
		public int groupItem = 0;
		public int childPosition = 0;
	}

}
