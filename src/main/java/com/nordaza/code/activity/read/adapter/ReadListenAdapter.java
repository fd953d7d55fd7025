/*
 * Pager adapter for the listening screen that prebuilds one ReadListListenImg per sentence in the
 * activity's sentenceXMLs and hands those same views to the pager. resetData rebuilds the page
 * list from the current sentences and notifies the pager. Because getItemPosition reports
 * POSITION_NONE, every notify makes the pager instantiate its pages again. destroyItem leaves
 * pages attached, so instantiateItem detaches a page from any previous parent before adding it.
 * onDestoryBitMap and reloadBitMap drop and restore the bitmaps of all pages.
 */
package com.nordaza.code.activity.read.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书滚动adapter
 * 
 */
public class ReadListenAdapter extends PagerAdapter {
	private ReadListenAdapterInterface readListenAdapterInterface = null;
	private ReadListenActivity context = null;
	private List<ReadListListenImg> list = new ArrayList<ReadListListenImg>();

	public ReadListenAdapter(ReadListenActivity readListenActivity, ReadListenAdapterInterface readListenAdapterInterface) {
		context = readListenActivity;
		this.readListenAdapterInterface = readListenAdapterInterface;
	}

	public void resetData() {
		initView();
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager discard its current page objects on each notify, so pages rebuilt by
		// resetData replace the old ones.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no sentences getCount is 0, so the pager should not ask for a page here.
		if (CheckUtil.isEmpty(context.sentenceXMLs)){
			return null;
		}else{
			// The modulo maps the position into the list; for example, position 5 with 3 sentences
			// gives page 2. It relies on resetData having built the list for the current sentence
			// count.
			ReadListListenImg iv = list.get(position % context.sentenceXMLs.size());
			ViewGroup vg = (ViewGroup)iv.getParent();
			// A page can still be attached because destroyItem never removes it, and adding a view
			// that already has a parent throws.
			if (!CheckUtil.isEmpty(vg)){
				vg.removeView(iv);
			}
			container.addView(iv);
			return iv;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(context.sentenceXMLs) ? 0 : context.sentenceXMLs.size();
	}

	private void initView() {
		// Old pages are detached first so no container keeps views that are no longer in the list.
		for (ReadListListenImg old : list) {
			ViewGroup parent = (ViewGroup) old.getParent();
			if (parent != null) {
				parent.removeView(old);
			}
		}
		list.clear();
		if (!CheckUtil.isEmpty(context.sentenceXMLs)){
			for (int i = 0; i < context.sentenceXMLs.size(); i++) {
				final int position = i;
				// Each page gets its index i and later reads sentenceXMLs.get(i) through
				// getSentence.
				ReadListListenImg readPointView = new ReadListListenImg(context, position,
						new ReadListListenImg.ReadListListenImgInterface() {
							@Override
							public void onItem(int item) {
							}
						});
				readPointView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				list.add(readPointView);
			}
		}
	}

	public void onDestoryBitMap() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).clearBitMap();
		}
    }

	public interface ReadListenAdapterInterface {
		public void onItem(int position);
	}

	public void reloadBitMap() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).loadBitMap();
		}
		// Notifying after loading, together with POSITION_NONE, makes the pager add the pages
		// again.
		notifyDataSetChanged();
	}

}
