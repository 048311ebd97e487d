/*
 * Stand-in for the pull-to-refresh library: its scroll view that tells a listener where it has
 * scrolled to. Written from the app's calls only.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each change of its vertical scroll position. */
public class PullToScrollview extends ScrollView {

	/** Told the new vertical scroll position each time it changes. */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;

	public PullToScrollview(Context context) {
		super(context);
	}

	public PullToScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}
}
