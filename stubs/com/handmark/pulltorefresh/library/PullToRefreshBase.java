// Stand-in for PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding the refreshable
// view and a header TextView that shows the pull / release / refreshing label. Touching down while
// the view is at its top, moving down more than PULL_THRESHOLD px and lifting shows the refreshing
// label and calls OnRefreshListener.onRefresh; onRefreshComplete puts the pull label back.
// The touch events go to getRefreshableView() (an OnTouchListener there).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the header as a fixed text row that never slides or animates, and its touch listener
 * returns false, so the inner view goes on scrolling during a pull, whereas the library intercepts
 * the drag. Mode has only two values, unlike the library's PULL_FROM_END, BOTH and others.
 * getLoadingLayoutProxy returns this whatever its flags, where the library returns a proxy over
 * the start or end layouts the flags pick.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
	public static final int PULL_THRESHOLD = 50;

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView mHeader;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private CharSequence mPullLabel = "Pull to refresh";
	private CharSequence mReleaseLabel = "Release to refresh";
	private CharSequence mRefreshingLabel = "Loading...";
	private boolean mRefreshing;
	private boolean mPulling;
	private float mStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setText(mPullLabel);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPullTouch(event);
				return false;
			}
		});
	}

	/** Makes the inner view; the header TextView mHeader already exists and may be placed in it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the inner view shows its first row at the top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return this;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (!mRefreshing) {
			mHeader.setText(pullLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mRefreshing) {
			mHeader.setText(refreshingLabel);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText(mPullLabel);
	}

	private void onPullTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPulling = mMode == Mode.PULL_FROM_START && !mRefreshing && isReadyForPull();
			mStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling) {
				mHeader.setText(event.getY() - mStartY > PULL_THRESHOLD ? mReleaseLabel : mPullLabel);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulling && event.getY() - mStartY > PULL_THRESHOLD) {
				mRefreshing = true;
				mHeader.setText(mRefreshingLabel);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mPulling) {
				mHeader.setText(mPullLabel);
			}
			mPulling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mHeader.setText(mPullLabel);
			}
			mPulling = false;
			break;
		}
	}
}
