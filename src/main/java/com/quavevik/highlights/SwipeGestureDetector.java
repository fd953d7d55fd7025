/*
 * Turns touch gestures on the video screen into calls on the VideoSVGActivity held in its static
 * tContext. Vertical drags that start near the left or right edge become slide values, and a
 * confirmed single tap toggles the media controller. onDown arms mDown so that the next onScroll
 * first signals onGestureBegin. tContext must hold a VideoSVGActivity before any gesture arrives,
 * since every handler casts it.
 */
package com.quavevik.highlights;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavevik.util.DeviceUtils;

class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private boolean mDown = false;
	Context context;
	public SwipeGestureDetector(Context context) {
		this.context = context;
	}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored. Returning false leaves them unconsumed.
        if((e1 != null) && (e2 != null) && (e1.getPointerCount() <= 1) && (e2.getPointerCount() > 1)) {
        }
        return false;
    }

    @Override
    public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {
        // the first scroll after a touch-down starts the gesture
        if (mDown)
        {
        	((VideoSVGActivity)VideoSVGActivity.tContext).mTouchListener.onGestureBegin(null); 
            mDown = false;
        }
		if (e1 == null) {
			return false;
		}
		final float x = e1.getX();
		final float y = e1.getY();
    	int screenW = DeviceUtils.getScreenWidth(context);
		int screenH = DeviceUtils.getScreenHeight(context);
       	// A drag counts as vertical when |dy| is over half of |dx|: dx 100 with dy 60 gives 120 >
       	// 100. Only drags starting in the outer fifth of either side count; on a 1080 px screen
       	// that is x above 864 or below 216.
       	if(Math.abs(e2.getY(0) - y)*2 > Math.abs(e2.getX(0) - x)) {
			// The value is upward travel as a share of screen height. Moving from y 600 to 400 on
			// a 1000 px screen gives 0.2, and downward travel gives a negative value.
			if(x > screenW * 4 / 5.0) { 
				((VideoSVGActivity)VideoSVGActivity.tContext).mTouchListener.onRightSlide((y-e2.getY(0))/screenH); 
			} else if( x < screenW / 5.0) { 
				((VideoSVGActivity)VideoSVGActivity.tContext).mTouchListener.onLeftSlide((y-e2.getY(0))/screenH);
			}
       	}
           // mDown is false by this point on every path, so scrolls are never reported as
           // consumed.
           return mDown;
    }
    
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.i("fdsa", ""+((VideoSVGActivity)VideoSVGActivity.tContext));
		((VideoSVGActivity)VideoSVGActivity.tContext).setMediaControlListener();
		// Each confirmed tap flips the controller between VISIBLE and INVISIBLE.
		if(((VideoSVGActivity)VideoSVGActivity.tContext).media_Controller.getVisibility() != View.VISIBLE){
			((VideoSVGActivity)VideoSVGActivity.tContext).media_Controller.setVisibility(View.VISIBLE);
		} else {
			((VideoSVGActivity)VideoSVGActivity.tContext).media_Controller.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
    @Override
    public boolean onDown( MotionEvent event )
    {
        // Returning true here is what makes GestureDetector deliver the later scroll and tap
        // callbacks.
        mDown = true;
        return true;
    }
}
