/*
 * Wraps NumberPicker as a wheel whose entries are a WheelAdapter's strings, with get and set by
 * index. The picker's value and scroll callbacks feed two listener lists, so any number of
 * listeners can register for changes and for scroll start and end.
 */
package com.syvolin.datautils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件，基于系统的 NumberPicker，数据来自 WheelAdapter
 */
public class WheelView extends NumberPicker {
	private WheelAdapter adapter;
	/**
	 * Marks whether a scroll is under way, so start and end are each reported once per scroll even
	 * though the picker passes through both touch and fling states.
	 */
	private boolean isScrollingPerformed;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	private void initData() {
		// 只能滚动选择，不弹出输入框
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (isScrollingPerformed) {
						isScrollingPerformed = false;
						notifyScrollingListenersAboutEnd();
					}
				} else if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					notifyScrollingListenersAboutStart();
				}
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据，显示的文字依次为 adapter 的每一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter.getItemsCount();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = adapter.getItem(i);
		}
		// NumberPicker 要求显示的数组长度不小于 max-min+1，先清空再设范围
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(values);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/**
	 * 设置当前项，并通知改变监听
	 */
	public void setCurrentItem(int index) {
		// The value is compared before and after because setValue clamps or wraps an out-of-range
		// index and does not fire the picker's own change callback. Listeners are told only when
		// the value really moved.
		int old = getValue();
		setValue(index);
		int current = getValue();
		if (old != current) {
			notifyChangingListeners(old, current);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
