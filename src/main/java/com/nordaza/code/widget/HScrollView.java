/*
 * ViewPager that lets a SwitchInterface veto page changes made by a finger release and reports
 * releases that did not change page. It installs its own page listener and forwards events to the
 * listener set from outside; touch handling raises flags around the release so onPageSelected can
 * tell a drag-driven selection from one set by code, and lastItem remembers where to revert.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordaza.code.activity.practice.widget.FlowIndicator;

/**
 * 横向翻页控件。手指拖动松开时：要翻到新页先问SwitchInterface.onSwitchPage，返回true则不翻、
 * 滑回原页；没有翻页则告诉onSwitchCancel。用代码设置当前页不经过这两个回调。
 * 设了FlowIndicator的，滚动位置随时交给它。
 */
public class HScrollView extends ViewPager {

    public interface SwitchInterface {
        /**
         * 拖动松开后将翻到item页，返回true表示拦下，留在原页
         */
        boolean onSwitchPage(int item);

        /**
         * 拖动松开后没有翻页，停在item页。返回是否已处理，翻页控件不再做别的
         */
        boolean onSwitchCancel(int item);
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private SwitchInterface switchInterface;
    private FlowIndicator flowIndicator;
    private OnPageChangeListener pageChangeListener;
    private boolean isDragged;      // 这次触摸拖动了页面
    private boolean isReleasing;    // 正在处理拖动后的松手
    private boolean isSwitched;     // 这次松手翻了页
    private boolean isReverting;    // 被拦下后正在退回原页
    private int lastItem;

    public HScrollView(Context context) {
        super(context);
        initListener();
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public void setSwitchInterface(SwitchInterface switchInterface) {
        this.switchInterface = switchInterface;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        // Links the indicator back to this pager; onScrollChanged below then feeds it every scroll
        // offset.
        flowIndicator.setViewFlow(this);
    }

    /**
     * 自己占着ViewPager的页面监听，外面设的监听由它转发
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only stores the listener; calling super here would replace the internal listener and the
        // veto logic would stop running.
        pageChangeListener = listener;
    }

    private void initListener() {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The revert call below re-enters onPageSelected for lastItem; this guard keeps
                // that selection from being vetoed again or forwarded.
                if (isReverting) {
                    return;
                }
                if (isReleasing) {
                    // Records that the release selected a new page, so onTouchEvent skips
                    // onSwitchCancel even when the switch is vetoed.
                    isSwitched = true;
                    if (switchInterface != null && switchInterface.onSwitchPage(position)) {
                        isReverting = true;
                        setCurrentItem(lastItem, true);
                        isReverting = false;
                        return;
                    }
                }
                lastItem = position;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    // Picked up by onTouchEvent to treat the following UP or CANCEL as the end of
                    // a drag.
                    isDragged = true;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Keeps a later veto reverting to the page set by code; ViewPager clamps the item to the
        // page range, so the current item is read back rather than the argument.
        lastItem = getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        lastItem = getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Cleared at the start of each gesture, before ViewPager may intercept, so a tap after
            // an earlier drag is not treated as a drag release.
            isDragged = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (!isDragged || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)) {
            return super.onTouchEvent(ev);
        }
        // 拖动后松手：ViewPager在这里决定翻到哪一页
        isDragged = false;
        isReleasing = true;
        isSwitched = false;
        // ViewPager chooses and selects the target page inside this call, so onPageSelected runs
        // while isReleasing is true.
        boolean handled = super.onTouchEvent(ev);
        isReleasing = false;
        if (!isSwitched && switchInterface != null) {
            switchInterface.onSwitchCancel(getCurrentItem());
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (flowIndicator != null) {
            flowIndicator.onScrolled(l, t, oldl, oldt);
        }
    }
}
