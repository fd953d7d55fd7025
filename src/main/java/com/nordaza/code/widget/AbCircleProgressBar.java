/*
 * Custom view drawing a full grey ring and, over it, a round-capped arc starting at 12 o'clock
 * whose sweep is the progress fraction of max; each setter stores its value and requests a redraw
 * through postInvalidate, which may be called from any thread.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上，从12点钟方向顺时针画出progress/max的一段。
 * max不大于0时不画进度，progress超出0..max时按两端算。
 */
public class AbCircleProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private int pathWidth;
    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public AbCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke of 3dp converted to pixels by screen density, e.g. 9px at density 3.
        pathWidth = (int) (3 * getResources().getDisplayMetrics().density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(0xFFE0E0E0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF24ADDE);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 圆环宽度（像素）
     */
    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because the stroke is centred on the path, so the
        // whole ring stays inside the padding.
        float half = pathWidth / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // 保持正圆
        float size = Math.min(oval.width(), oval.height());
        if (size <= 0) {
            return;
        }
        // Centres a square: for 200x120 content, each side of the width shrinks by 40, giving
        // 120x120.
        oval.inset((oval.width() - size) / 2, (oval.height() - size) / 2);
        pathPaint.setStrokeWidth(pathWidth);
        progressPaint.setStrokeWidth(pathWidth);
        canvas.drawArc(oval, 0, 360, false, pathPaint);
        if (max > 0 && progress > 0) {
            // Clamped at max, e.g. progress 30 of max 120 sweeps 90 degrees; zero or negative
            // progress draws no arc.
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
