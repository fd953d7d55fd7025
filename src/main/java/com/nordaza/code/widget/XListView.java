/*
 * ListView with an optional pull-to-refresh header and a footer hint row. setOnRefreshListener
 * adds the header once; onTouchEvent then grows or shrinks the header container's height with
 * finger movement, and on release either starts a refresh or lets a Scroller animate the height,
 * which computeScroll applies frame by frame. The view listens to its own scroll events and
 * forwards them to the outside listener, adding onXScrolling while the header moves.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新列表。设置OnRefreshListener后列表顶部才有下拉头：头部完全拉出后松手回调onRefresh，
 * 数据取完后调用stopRefresh收起。没有监听的列表不加下拉头，行号与适配器一致。
 * 底部有一行提示，用showOrHideFooter显示或隐藏。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLL_DURATION = 400;
    // 下拉阻尼：手指移动1.8像素，头部拉出1像素
    private static final float OFFSET_RADIO = 1.8f;

    private Scroller mScroller;
    /**
     * -1 means no reference point; the next event sets one, so no movement is computed from a
     * stale position.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private OnRefreshListener mRefreshListener;

    private LinearLayout mHeaderContainer;   // 高度即头部露出的高度
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private String mRefreshTime;
    private int mHeaderHeight;               // 头部内容高度，露出超过它松手即刷新
    private boolean mRefreshing = false;
    private float mHeightRemainder;          // 阻尼后不足1像素的部分，累加到下次

    private TextView mFooterHint;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 除普通滚动回调外，下拉头拉动或回弹时回调onXScrolling
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderHeight = (int) (60 * density);
        // Super is used because the override below only stores the outside listener; this view
        // stays registered and forwards each callback.
        super.setOnScrollListener(this);

        // 底部提示行：外层随内容包裹，隐藏提示后高度为0
        LinearLayout footer = new LinearLayout(context);
        mFooterHint = newHintText(context);
        mFooterHint.setText("没有更多了");
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        addFooterView(footer, null, false);
    }

    private TextView newHintText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF888888);
        return tv;
    }

    /**
     * 设置监听并开启下拉刷新（第一次调用时加上下拉头）
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // Later calls only swap the listener, so the header is added at most once.
        if (mHeaderContainer != null) {
            return;
        }
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mHeaderHint = newHintText(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = newHintText(context);
        mHeaderTime.setTextSize(12);
        content.addView(mHeaderHint);
        content.addView(mHeaderTime);
        // Applies any time that was set before the header existed.
        setRefreshTime(mRefreshTime);

        // 内容高度固定，容器高度从0起变化；内容贴底，只露出下面一截
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
        LinearLayout header = new LinearLayout(context);
        // Starts at zero height, hidden until pulled.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    /**
     * 下拉头上显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
        if (mHeaderTime != null) {
            mHeaderTime.setText(time == null ? "" : "最近更新: " + time);
        }
    }

    /**
     * 结束刷新，收起下拉头
     */
    public void stopRefresh() {
        // Without a refresh in progress this does nothing, so an early or repeated call changes
        // nothing.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void showOrHideFooter(boolean show) {
        mFooterHint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private int getVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0 so pushing up past the top cannot give a negative height.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Carries the fractional part: two moves of 0.6 give steps of 0 and then 1 with 0.2 left,
        // so slow drags still open the header.
        float total = delta + mHeightRemainder;
        int step = (int) total;
        mHeightRemainder = total - step;
        setVisibleHeight(step + getVisibleHeight());
        if (!mRefreshing) {
            mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
        }
        // Keeps the list pinned at its top row while the header grows.
        setSelection(0);
        invokeOnScrolling();
    }

    /**
     * 松手后回弹：刷新中停在整个头部的高度，否则收起
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Nothing to animate when already closed, or while refreshing with the header at or below
        // its full height.
        if (height == 0 || (mRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mRefreshing ? mHeaderHeight : 0;
        // Animates from the current height by the difference, e.g. from 90 to 60 while refreshing,
        // a delta of -30, over 400ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a header the list behaves as a plain ListView.
        if (mHeaderContainer == null) {
            return super.onTouchEvent(ev);
        }
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger invalidates the reference point; the next event resets it.
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Divided by the damping ratio below: a 90px finger move opens the header by 50px.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the top of the list; an already open header can also be pushed back by
                // upward moves.
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Covers UP, CANCEL and any other action as a release.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when pulled beyond the full content height, e.g. more
                    // than 60dp.
                    if (!mRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    }
                    // Called whether or not a refresh started, to settle at full height or close.
                    resetHeaderHeight();
                }
                break;
        }
        // The event still goes to ListView for normal scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame sets the height and schedules another frame.
        if (mScroller.computeScrollOffset()) {
            setVisibleHeight(mScroller.getCurrY());
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
