/*
 * Stand-in for the pull-to-refresh library: the container the app's pull-to-refresh views share.
 * It holds a refreshable view with a header just above it and a footer just below it. Pulling the
 * view down past its top (and, in Mode.BOTH, up past its bottom) moves the content with the
 * finger; letting go once the header (footer) is fully in view calls the refresh listener and
 * keeps the header (footer) showing until onRefreshComplete(). Written from the app's calls only;
 * it uses no resources, builds its views in code and reads no layout attributes of its own.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around the refreshable view T. Children given to it in a layout go into
 * the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public enum Mode {
		/** Only pulling down from the top (the default). */
		PULL_FROM_START,
		/** Pulling down from the top and pulling up from the bottom. */
		BOTH
	}

	/** Told of a refresh, whichever end it was pulled from. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told of a refresh, with a pull down and a pull up told apart. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The finger moves this many pixels for each pixel the content follows. */
	private static final float FRICTION = 2f;
	/** Height of the header and the footer, in dp; a pull this long starts a refresh. */
	private static final int HEADER_HEIGHT_DP = 60;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	/** True while a pull is under way. */
	private boolean mDragging;
	/** Direction of the current or last pull: true down (header), false up (footer). */
	private boolean mPullingDown;
	private float mDownX;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The library takes its header height from its loading layout; here it is fixed.
		mHeaderHeight = Math.round(HEADER_HEIGHT_DP
				* getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context);

		// The header sits just above the top edge and the footer just below the bottom edge, so
		// they take no room; scrolling this container by the pull brings one of them into view.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerParams.topMargin = -mHeaderHeight;
		super.addView(mHeader, -1, headerParams);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		footerParams.bottomMargin = -mHeaderHeight;
		super.addView(mFooter, -1, footerParams);
		updateLabels();
	}

	/** Makes the view that is refreshed, e.g. a ListView. */
	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its very top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Children added from a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * In the library this lets a fling past an edge bounce the header into view. This stand-in
	 * moves the header only by a pull, so the call is accepted and changes nothing.
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	/** Replaces any listener set before, of either kind. */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	/** Replaces any listener set before, of either kind. */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends a refresh: the header (footer) goes back out of view. Does nothing otherwise. */
	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			scrollTo(0, 0);
			updateLabels();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			startPullIfReady(ev);
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Comes here only when no child took the touch, e.g. below the rows of a short list.
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startPullIfReady(ev);
			}
			if (mDragging) {
				int pull = Math.round((ev.getY() - mDownY) / FRICTION);
				scrollTo(0, mPullingDown ? -Math.max(pull, 0) : Math.max(-pull, 0));
				updateLabels();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// The library treats ACTION_CANCEL like ACTION_UP and can start a refresh on it;
				// this stub refreshes only on ACTION_UP.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(getScrollY()) >= mHeaderHeight) {
					// The library starts a refresh only when a listener is set; this stub enters
					// the refreshing state and keeps the header showing even with none.
					startRefreshing();
				} else {
					// The library scrolls the header back with an animation; this stub, here and
					// when a refresh starts or ends, jumps straight to the new position.
					scrollTo(0, 0);
				}
				updateLabels();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	/** A finger has come down: no pull yet, and any pull is measured from here. */
	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
	}

	/** Starts a pull once the finger has moved mostly vertically past the slop at a ready edge. */
	private void startPullIfReady(MotionEvent ev) {
		if (mRefreshing || mDragging) {
			return;
		}
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return;
		}
		if (dy > 0 && isReadyForPullStart()) {
			mPullingDown = true;
		} else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPullingDown = false;
		} else {
			return;
		}
		mDragging = true;
		// The pull is measured from here, so the content does not jump by the slop.
		mDownY = ev.getY();
	}

	private void startRefreshing() {
		mRefreshing = true;
		scrollTo(0, mPullingDown ? -mHeaderHeight : mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullingDown) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void updateLabels() {
		if (mRefreshing) {
			mHeader.setText("正在刷新...");
			mFooter.setText("正在加载...");
		} else if (Math.abs(getScrollY()) >= mHeaderHeight) {
			mHeader.setText("松开刷新");
			mFooter.setText("松开加载更多");
		} else {
			mHeader.setText("下拉刷新");
			mFooter.setText("上拉加载更多");
		}
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF888888);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return label;
	}
}
