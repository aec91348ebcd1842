// Stand-in for PullToRefresh's ILoadingLayout: the three texts of the refresh header.
package com.handmark.pulltorefresh.library;

/**
 * Declares only the three label setters; the library's interface also sets last-updated text,
 * loading drawable and typeface.
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);
}
