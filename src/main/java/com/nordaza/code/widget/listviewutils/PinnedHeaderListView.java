/*
 * ListView that draws one extra header view over its rows, outside its list of children. It
 * measures and lays out that view itself in onMeasure and onLayout, asks a PinnedHeaderAdapter for
 * the state at the top row to hide it, show it at the top, or slide it up as the next section
 * arrives, and dispatchDraw paints it after the rows when shown.
 */
package com.nordaza.code.widget.listviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题停在顶部的列表。标题View由setPinnedHeaderView给出，画在列表之上；
 * 显示与否、内容及被下一组顶上去的位置由实现PinnedHeaderAdapter的适配器决定。
 * 适配器要在自己的onScroll里调用configureHeaderView(firstVisibleItem)。
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * 第position行在顶部时标题的状态（上面三个值之一）
         */
        int getPinnedHeaderState(int position);

        /**
         * 按第position行所在的组设置标题内容，alpha为0到255
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter = null;
    private View mHeaderView = null;
    private boolean mHeaderViewVisible = false;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() == null) {
                // Gives a view with no params a full-width, content-height size so measureChild
                // has params to read.
                mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // 标题压在列表上，不要顶部的渐隐
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears mAdapter, and configureHeaderView then returns without touching
        // the header.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child, so it is measured here with the list's own specs on each
            // pass.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Laid out at the top-left corner, then repositioned by configureHeaderView for the
            // current first row.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                // Re-laid out only when a push-up had moved it, avoiding a layout call on every
                // scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                // 本组最后一行在顶部：行底边比标题高度还靠上时，标题跟着往上推、变淡
                View firstView = getChildAt(0);
                // With no child on screen, bottom equals the header height, so the header stays
                // unshifted and opaque.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = 0;
                int alpha = 255;
                if (bottom < mHeaderViewHeight && mHeaderViewHeight > 0) {
                    y = bottom - mHeaderViewHeight;
                    // Shift and fade follow the row bottom: header 40 and bottom 10 give y -30 and
                    // alpha 255*10/40 = 63.
                    alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        // Redraws so dispatchDraw picks up the new state and position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it sits on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
