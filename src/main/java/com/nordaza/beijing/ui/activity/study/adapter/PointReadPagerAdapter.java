/*
 * Pages a ViewPager through one ReadPointView per sentence in the activity's sentenceXMLs list.
 * resetData rebuilds the page views from that list and refreshes the pager. The other reset
 * methods forward to views that already exist, either all of them or one chosen by index. getCount
 * reads the activity's list directly, so resetData has to run after that list changes, so that
 * there is one view per sentence for instantiateItem to take. destroyItem leaves pages in place,
 * and instantiateItem detaches a view from any old parent before adding it.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.beijing.ui.activity.study.PointReadActivity;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.ui.widget.ReadPointView;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadPagerAdapter extends PagerAdapter {

	private PointReadActivity context;
	private List<ReadPointView> list = new ArrayList<ReadPointView>();
	private PointReadPagerAdapterListener bannerViewPagerAdapterListener = null;
	private ReadPointView.ReadPointViewListener readPointViewListener = null;
	public PointReadPagerAdapter(PointReadActivity context,PointReadPagerAdapterListener bannerViewPagerAdapterListener, ReadPointView.ReadPointViewListener readPointViewListener){
		this.context = context;
		this.bannerViewPagerAdapterListener = bannerViewPagerAdapterListener;
		this.readPointViewListener = readPointViewListener;
	}

    /**
     * Views are rebuilt before notifying, so the pager, which sees every page as changed,
     * instantiates each page from the new views.
     */
    public void resetData() {
        recycleBitMap();
        initView();
        notifyDataSetChanged();
    }

    public void recycleBitMap(){
    }

    public void resetDataList(List<SentenceXML> data) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).resetDataSen();
        }
    }

    public void reNotifyDataSetChanged(){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).reNotifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Resets only the page at item when such a view exists, then notifies the pager in either
     * case.
     */
    public void reNotifyDataSetChanged(int item,SentenceXML sentenceXML){
        if(item <= list.size()-1){
            list.get(item).resetDataSen();
        }
		notifyDataSetChanged();
    }

    /**
     * Unlike the two-argument form, this does not notify the pager.
     */
    public void reNotifyDataSetChanged(int item){
        if(item <= list.size()-1){
            list.get(item).reNotifyDataSetChanged();
        }
    }

    public void resetDefaultButtonStatus(int item){
        if(item <= list.size()-1){
            list.get(item).resetDefaultButtonStatus();
        }
    }


    @Override
	public int getCount() {
		return context.sentenceXMLs.size();
	}
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ReadPointView iv = null;
        if (!CheckUtil.isEmpty(context.sentenceXMLs)) {
            // position % size maps any position into 0..size-1; with 3 sentences, position 4 uses
            // view 1.
            iv = list.get(position % context.sentenceXMLs.size());
            // A view can have only one parent, so it is removed from its previous container before
            // being added here.
            ViewGroup vg = (ViewGroup) iv.getParent();
            if (!CheckUtil.isEmpty(vg)) {
                vg.removeView(iv);
            }
            container.addView(iv);
        }
		// Null when the activity has no sentences.
		return iv;
	}

	/**
	 * Leaves the view attached; instantiateItem and initView detach views before reusing or
	 * dropping them.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    public interface PointReadPagerAdapterListener {
        public  void clickListItemId(int id);
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged re-instantiate all pages, which
     * picks up views rebuilt by initView.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // 强制更新数据
    }

    /**
     * Detaches old views from their parents before dropping them, then creates one full-size view
     * per sentence and passes it its index.
     */
    private void initView() {
		for (ReadPointView oldView : list) {
			ViewGroup vg = (ViewGroup) oldView.getParent();
			if (!CheckUtil.isEmpty(vg)) {
				vg.removeView(oldView);
			}
		}
		list.clear();
		if (!CheckUtil.isEmpty(context.sentenceXMLs)) {
			for (int i = 0; i < context.sentenceXMLs.size(); i++) {
				ReadPointView itemView = new ReadPointView(context, i,readPointViewListener);
				itemView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				list.add(itemView);
			}
		}
    }
}
