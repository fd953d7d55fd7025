/*
 * Pages through one ReadPointView per entry of the activity's sentenceXMLs, and reads that list
 * directly for the page count. resetData rebuilds the pages from the current list and detaches old
 * ones from any parent. It must run after the list changes and before the pager asks for pages,
 * because instantiateItem indexes the prebuilt views by position. The other reset and refresh
 * methods forward to one page or to every page. Because getItemPosition always answers
 * POSITION_NONE, each notifyDataSetChanged makes the pager treat all pages as changed and
 * instantiate them again.
 */
package com.nordaza.code.activity.study.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.ReadPointView;

import java.util.ArrayList;
import java.util.List;

public class PointReadPagerAdapter extends PagerAdapter {

    private PointReadActivity context = null;
    private PointReadPagerAdapterListener bannerViewPagerAdapterListener = null;
    private List<ReadPointView> list = new ArrayList<>();
    private ReadPointView.ReadPointViewListener readPointViewListener = null;

    public PointReadPagerAdapter(PointReadActivity context, PointReadPagerAdapterListener bannerViewPagerAdapterListener, ReadPointView.ReadPointViewListener readPointViewListener) {
        this.context = context;
        this.bannerViewPagerAdapterListener = bannerViewPagerAdapterListener;
        this.readPointViewListener = readPointViewListener;
    }

    /**
     * Order matters: pages are rebuilt before notifyDataSetChanged so the pager instantiates the
     * new views.
     */
    public void resetData() {
        recycleBitMap();
        initView();
        notifyDataSetChanged();
    }

    public void recycleBitMap() {

    }

    public void resetDataList(List<SentenceXML> sentenceXMLs) {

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

    public void reNotifyDataSetChanged(int item, SentenceXML sentenceXML) {
        // Items past the last page are ignored; the pager is notified either way.
        if (item <= list.size() - 1) {
            list.get(item).resetDataSen();
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新指定页面
     *
     * @param item
     */
    public void reNotifyDataSetChanged(int item) {
        if (item <= list.size() - 1) {
            list.get(item).reNotifyDataSetChanged();
        }
    }
    /**
     * 重置指定页面的按钮状态
     *
     * @param item
     */
    public void resetDefaultButtonStatus(int item) {
        if (item <= list.size() - 1) {
            list.get(item).resetDefaultButtonStatus();
        }
    }


    @Override
    public int getCount() {
        return CheckUtil.isEmpty(context.sentenceXMLs) ? 0 : context.sentenceXMLs.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ReadPointView readPointView = null;
        if (!CheckUtil.isEmpty(context.sentenceXMLs)) {
            // Position is below the count, so the modulo leaves it unchanged. The prebuilt page
            // view is reused rather than created.
            readPointView = list.get(position % context.sentenceXMLs.size());

            // A page view can still sit in a container because destroyItem leaves it attached. It
            // is removed first because a view may have only one parent.
            ViewGroup vg = (ViewGroup) readPointView.getParent();
            if (!CheckUtil.isEmpty(vg)) {
                vg.removeView(readPointView);
            }
            container.addView(readPointView);
        }
        return readPointView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed so notifyDataSetChanged rebinds all of them.
        return PagerAdapter.POSITION_NONE;
    }

    private void initView() {
        for (ReadPointView oldView : list) {
            ViewGroup parent = (ViewGroup) oldView.getParent();
            if (!CheckUtil.isEmpty(parent)) {
                parent.removeView(oldView);
            }
        }
        list.clear();
        if (!CheckUtil.isEmpty(context.sentenceXMLs)) {
            for (int i = 0; i < context.sentenceXMLs.size(); i++) {
                // Each page gets its sentence index i and the shared page listener, and fills the
                // pager.
                ReadPointView readPointView = new ReadPointView(context, i, readPointViewListener);
                readPointView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.add(readPointView);
            }
        }


    }


    public interface PointReadPagerAdapterListener {
        void clickListItemId(int position);

    }
}
