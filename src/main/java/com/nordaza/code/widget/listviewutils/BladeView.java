/*
 * Vertical index strip of 27 equal rows, "#" then A to Z; touches map the finger's y to a row, and
 * each new row reached calls the listener with its letter and is drawn bold until the finger
 * lifts.
 */
package com.nordaza.code.widget.listviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧竖排的字母条（#、A到Z）。按下或滑过某个字母时回调OnItemClickListener，按住时条带灰底。
 */
public class BladeView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * -1 means no letter chosen; choose compares against it so a letter fires once per entry into
     * its row.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        // Text fills 80% of the row height or of the width, whichever is smaller.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // 文字基线放在格子正中偏下
            float y = itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2;
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scales y to a row, e.g. y 500 on a 540px view gives 500/540*27 = 25, "Y". Moving well
        // above or below the view gives an out-of-range index that choose ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(0x22000000);
                choose(index);
                break;
            case MotionEvent.ACTION_MOVE:
                choose(index);
                break;
            default:
                setBackgroundColor(0x00000000);
                mChoose = -1;
                invalidate();
                break;
        }
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    private void choose(int index) {
        if (index == mChoose || index < 0 || index >= LETTERS.length) {
            return;
        }
        mChoose = index;
        invalidate();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(LETTERS[index]);
        }
    }
}
