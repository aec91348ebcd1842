/*
 * Callback interface notified when a wheel begins and finishes a scroll.
 */
package com.syvolin.datautils;

/**
 * Listener for wheel scroll event
 */
public interface OnWheelScrollListener {
	
	public void onScrollingStarted(WheelView wheel);
	
	public void onScrollingFinished(WheelView wheel);
}
