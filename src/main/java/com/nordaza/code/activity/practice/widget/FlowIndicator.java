package com.nordaza.code.activity.practice.widget;

import com.nordaza.code.widget.HScrollView;

/**
 * Indicator that follows an HScrollView. It gets view switches from the listener it extends, and
 * raw scroll offsets through onScrolled.
 */
public interface FlowIndicator extends HScrollView.ViewSwitchListener {
	/**
	 * Binds the HScrollView to the FlowIndicator.
	 * 
	 * @param view
	 */
	public void setViewFlow(HScrollView view);

	/**
	 * Set the current scroll position.
	 * 
	 * @param h
	 *            Scroll X position.
	 * @param v
	 *            Scroll Y position.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
