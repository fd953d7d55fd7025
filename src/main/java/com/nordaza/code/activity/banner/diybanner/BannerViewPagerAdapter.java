/*
 * Supplies BannerView with image pages that are built once per data set and reused across an
 * effectively endless range of positions. setData copies the entities, creates one ImageView per
 * entity and triggers a refresh. instantiateItem maps a position to a view by taking it modulo the
 * entity count, moves that view into the container, wires its click to the listener and, through
 * bindView, records the entity's image URL on the view's tag. Because destroyItem leaves views in
 * place, reuse depends on instantiateItem detaching each view from its previous parent.
 */
package com.nordaza.code.activity.banner.diybanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.model.entity.BannerEntity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Mode 0 turns on the doubling of a two-entry list in setData.
     */
    private int mode = 0;
    private List<BannerEntity> entities = new ArrayList<BannerEntity>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    public BannerViewPagerAdapter(Context context, int mode,
                                  OnBannerClickListener onBannerClickListener) {
        this.context = context;
        this.listener = onBannerClickListener;
        this.mode = mode;
    }

    public void setData(List<BannerEntity> bannerList) {
        entities.clear();
        imageViews.clear();
        entities.addAll(bannerList);
        // In mode 0 a two-entry list becomes A, B, A, B, which gives four views. The shown page
        // and both of its neighbours can then each hold their own view, instead of one view being
        // needed in two places at once.
        if (entities.size() == 2 && mode == 0)
            entities.addAll(bannerList);
        Log.i("bannerList:", "" + entities.size());
        createImageViews();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With two or more entities the count is Integer.MAX_VALUE, so swiping never reaches an
        // end; with zero or one entity the count is plain and there is no looping.
        return entities.size() <= 1 ? entities.size() : Integer.MAX_VALUE;
    }

    public long getItemId(int position) {
        return entities.size() == 0 ? 0 : position % entities.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView v = null;
        if (!CheckUtil.isEmpty(entities)) {
            // For example, with 4 entities position 101 uses view 1.
            v = imageViews.get(position % entities.size());
            ViewGroup vp = (ViewGroup) v.getParent();
            // A view can have only one parent, so it is taken out of its previous container before
            // being added here.
            if (!CheckUtil.isEmpty(vp)) {
                vp.removeView(v);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the raw pager position, not the entity index; with 4 entities, a tap
                    // on position 101 passes 101.
                    listener.onBannerClick(position);
                }
            });
            bindView(position, v);
            container.addView(v);
        }
        // Stays null when there are no entities.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /*
     * 为destroyItem提供更新机制
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so new data shows
        // at once.
        return POSITION_NONE;
    }

    /*
     * 根据list创建所有的ImageView
     */
    private void createImageViews() {
        // Creates one view per entry in entities, counting any doubling; an empty list creates
        // none.
        if (!CheckUtil.isEmpty(entities) || entities.size() > 1) {
            for (int i = 0; i < entities.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片显示的方式
                imageView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                // This background resource replaces the gray colour set on the line above, so the
                // placeholder drawable is the background that remains.
                imageView.setBackgroundResource(R.mipmap.icon_banner_no_network);
                imageViews.add(imageView);
            }
        }

    }

    public static class BannerTag {
        public ImageView image = null;
        public String imageUrl = "";
    }

    public void bindView(int position, View v) {
        if (entities.size() > 0) {
            position %= entities.size();
            BannerEntity item = entities.get(position);
            // The tag is created on the first bind and stored on the view itself, so later binds
            // of the same view reuse it.
            BannerTag tag = (BannerTag) v.getTag();
            if (tag == null) {
                tag = new BannerTag();
                tag.image = (ImageView) v;
                tag.image.setTag(tag);
            }
            String imageUrl = item.image;
            // When CheckUtil reports the URL as empty, it is replaced with "" before the
            // comparison below.
            if (CheckUtil.isEmpty(imageUrl)) {
                imageUrl = "";
            }
            if (tag.imageUrl.compareTo(imageUrl) != 0) {
                tag.imageUrl = imageUrl;
            }
        }
    }
    /**
     * Field initializers run before the constructor body, so this null does not undo the listener
     * set in the constructor.
     */
    private OnBannerClickListener listener = null;

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

}
