/*
 * Callback interface that receives the wheel together with its old and new values each time its
 * current position changes.
 */
package com.syvolin.datautils;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
