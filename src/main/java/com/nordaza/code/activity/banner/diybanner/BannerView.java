/*
 * A ViewPager that moves to the next page after a fixed delay and can swap in a scroller with a
 * fixed animation time. Flips go through flipHandler. startAutoFlip posts a message of kind 0,
 * scheduleFlip posts a message of kind 1 tagged with a page, and stopAutoFlip removes both kinds
 * and sets the stopped flag that the handler checks before each flip. Each flip only moves to the
 * next item index, so wrapping round depends on an adapter that reports a very large count.
 * setAutoPagerFlipAnimaionTime replaces the pager's scroller through reflection so that page
 * changes animate for the chosen time.
 */
package com.nordaza.code.activity.banner.diybanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerView extends ViewPager {
    public static final int autoFlipDelay = 6000; // Auto flip interval in ms

    private Thread autoFlipThread;
    /**
     * Starts true so the first startAutoFlip call posts a message; the handler ignores flips while
     * it is true.
     */
    private boolean stopped = true;
    private int currentPage = 0;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /*
     * Start continuous auto flip page
     */
    public void startAutoFlip() {
        // The guard stops repeated calls from queueing extra messages while running. The handler
        // posts no follow-up message itself, so any later flip comes from scheduleFlip.
        if (stopped) {
            flipHandler.sendEmptyMessageDelayed(0, autoFlipDelay);
            stopped = false;
        }
    }

    /*
     * Flip once more after the delay if the given page is still shown
     */
    public void scheduleFlip(int page) {
        // The page goes in arg1 so the handler can compare it with the page shown when the delay
        // ends; for example, scheduleFlip(101) followed by a swipe to 102 produces no flip.
        Message m = flipHandler.obtainMessage(1);
        m.arg1 = page;
        flipHandler.sendMessageDelayed(m, autoFlipDelay);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts at index 100 when built from XML, which leaves pages to the left for swiping
        // back.
        setCurrentItem(100);
    }

    /*
     * Stop auto flip operation and drop pending flips
     */
    public void stopAutoFlip() {
        flipHandler.removeMessages(0);
        flipHandler.removeMessages(1);
        stopped = true;
    }

    private Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Read fresh at each message, so any value given through setBannerCurrentItem is
            // replaced here.
            currentPage = getCurrentItem();
            switch (msg.what) {
                case 0:
                    // getChildCount counts the attached page views; with one view or none there is
                    // nothing to flip to.
                    if (getChildCount() > 1 && !stopped) {
                        setCurrentItem(currentPage + 1);
                    }
                    break;
                case 1:
                    int scheduledPage = msg.arg1;
                    if (getChildCount() > 1 && scheduledPage == currentPage && !stopped) {
                        setCurrentItem(currentPage + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    public void setBannerCurrentItem(int item){
    	currentPage = item;
    }


    /*-----注意--注意--注意---这里是指动画执行时间---not 轮换间隔 -----注意--注意--注意----* 
     * 设置自动轮换动画效果的时间
     * 不小于轮换间隔时使用300ms
     */
    public void setAutoPagerFlipAnimaionTime(int flipAnimationTime){
    	try {
    		// For example, 8000 becomes 300 and 500 is kept, so the animation stays shorter than
    		// the flip interval.
    		if (flipAnimationTime >= autoFlipDelay) {
    			flipAnimationTime = 300;
    		}
        	// Looks up the pager's private field by the name in the string. If the lookup or
        	// assignment fails, the exception is printed and the pager keeps its current scroller.
        	Field mScroller = ViewPager.class.getDeclaredField("x");
        	mScroller.setAccessible(true);
        	FlipScroller s = new FlipScroller(getContext(), new AccelerateInterpolator(),flipAnimationTime);
        	mScroller.set(this, s);
    	} catch (NoSuchFieldException e) {
    		e.printStackTrace();
    	}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A Scroller whose animation length is fixed when it is built: 300 ms unless a duration is
     * passed in.
     */
    private class FlipScroller extends Scroller {
        private int duration = 300;
 
        public FlipScroller(Context context) {
            super(context);
        }

		public FlipScroller(Context context, int duration) {
			super(context);
			this.duration = duration;
		}
 
        public FlipScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

		public FlipScroller(Context context, Interpolator interpolator,int duration) {
			super(context, interpolator);
			this.duration = duration;
		}
 
        /**
         * Both overloads use the stored duration, so every scroll the pager starts through this
         * scroller animates for the same time, whatever duration the caller asks for.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
 
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Use fixed duration
            super.startScroll(startX, startY, dx, dy, duration);
        }

		public void setDuration(int duration) {
			this.duration = duration;
		}
    }


}
