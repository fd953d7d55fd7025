/*
 * The position reaches the dot row in three ways: onSwitched sets a whole page, onScrolled derives
 * a fraction from the scroll of the HScrollView passed to setViewFlow, and setScrolled takes
 * ViewPager callback values; each one redraws. The view measures itself to fit the dot row plus
 * padding, so setSetCountNum requests a new layout because the width depends on the count.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordaza.code.widget.HScrollView;

/**
 * 翻页圆点：每页一个灰点，当前页的蓝点随滑动在点之间移动，整排水平居中。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private int countNum = 0;
    private float position = 0;     // 当前位置，带小数表示滑到两页之间
    private float radius;
    private float separation;
    private Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HScrollView viewFlow = null;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius 4 dp and gap 6 dp in pixels; at density 2 that is 8 px and 12 px.
        radius = 4 * density;
        separation = 6 * density;
        paintInactive.setColor(0xFFCCCCCC);
        paintActive.setColor(0xFF24ADDE);
    }

    /**
     * 设置圆点个数（页数）
     */
    public void setSetCountNum(int count) {
        this.countNum = count;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewFlow(HScrollView view) {
        this.viewFlow = view;
    }

    @Override
    public void onSwitched(View view, int position) {
        this.position = position;
        invalidate();
    }

    /**
     * 由翻页控件的横向滚动位置算出当前位置
     */
    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        if (viewFlow != null) {
            int pageWidth = viewFlow.getWidth() + viewFlow.getPageMargin();
            // A zero page width, as before layout, would divide by zero, so the update is skipped.
            // Example: width 400 plus margin 20 gives 420, and scroll 630 gives 1.5, halfway
            // between pages 1 and 2.
            if (pageWidth > 0) {
                this.position = (float) h / pageWidth;
                invalidate();
            }
        }
    }

    /**
     * 与ViewPager.OnPageChangeListener.onPageScrolled的参数相同
     */
    public void setScrolled(int position, float offset, int px) {
        this.position = position + offset;
        invalidate();
    }

    private float getRowWidth() {
        // Example at density 1 with 3 dots: 3 * 8 + 2 * 6 = 36 px.
        return countNum <= 0 ? 0 : countNum * 2 * radius + (countNum - 1) * separation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getRowWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (countNum <= 0) {
            return;
        }
        // left is the centre of the first dot, placed so the row is centred within the padded
        // width.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - getRowWidth()) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = 2 * radius + separation;
        for (int i = 0; i < countNum; i++) {
            canvas.drawCircle(left + i * step, cy, radius, paintInactive);
        }
        // Clamped so scrolling past either end keeps the blue dot on the first or last grey dot.
        float pos = Math.max(0, Math.min(position, countNum - 1));
        canvas.drawCircle(left + pos * step, cy, radius, paintActive);
    }
}
