/*
 * Stand-in for the pull-to-refresh library: the listener PullToRefreshScrollView tells how far its
 * header is pulled. Written from the app's only implementation (InvestmentFragment).
 */
package com.handmark.pulltorefresh.library;

/** Told the scroll position of a pull-to-refresh container while its header is pulled. */
public interface IPullToRefreshHead {

	/**
	 * @param scrollY the container's vertical scroll: negative while the header is pulled down
	 *            (minus the pulled height), 0 once it is back out of view
	 */
	void getHeaderScroll(int scrollY);
}
