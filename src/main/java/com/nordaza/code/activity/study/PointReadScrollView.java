/*
 * A horizontal scroll view that ignores touch while BaseSayActivity reports recording. Both touch
 * handlers then return false, so it neither scrolls nor intercepts gestures meant for its
 * children.
 */
package com.nordaza.code.activity.study;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.widget.HScrollView;

public class PointReadScrollView extends HScrollView {

    public PointReadScrollView(Context context) {
        super(context);
    }

    public PointReadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is checked on every event, so scrolling resumes as soon as recording stops.
        if (BaseSayActivity.getPlayStatusIsRecorder()) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (BaseSayActivity.getPlayStatusIsRecorder()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

}
