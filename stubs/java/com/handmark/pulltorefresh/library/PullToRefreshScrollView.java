/*
 * Stand-in for the pull-to-refresh library: the pull-to-refresh scroll view. Written from the
 * app's calls only; see PullToRefreshBase for how a pull works.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obbelix.android.R;

/**
 * A pull-to-refresh container whose refreshable view is a PullToScrollview made in code; the
 * child given in the layout goes inside it.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	private IPullToRefreshHead mPullToRefreshHead;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The inner view has the id scrollview, which the app looks it up by. This stand-in has no R
	 * of its own, so it takes the value from the app's R, as a library build would through its.
	 */
	@Override
	protected ScrollView createRefreshableView(Context context) {
		PullToScrollview scrollView = new PullToScrollview(context);
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}

	/** Sets the listener told how far the header is pulled (see IPullToRefreshHead). */
	public void setiPullToRefresh(IPullToRefreshHead pullToRefreshHead) {
		mPullToRefreshHead = pullToRefreshHead;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mPullToRefreshHead != null) {
			mPullToRefreshHead.getHeaderScroll(t);
		}
	}
}
