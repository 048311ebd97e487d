/*
 * A RecyleAdapter repeats the sliders in rounds, and its data set observer rebuilds the dots and
 * returns to the middle round whenever the sliders change. Each page selection recolours the dots
 * and, while auto scrolling, restarts the single pending mScrollToNext post, so every step is
 * timed from the last selection. recenter() runs when the pager settles and before each automatic
 * step, which keeps the page away from both ends.
 */
package com.obbelix.library.infiniteindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbelix.library.infiniteindicator.slideview.BaseSliderView;

/**
 * Banner carousel: a ViewPager that pages through its sliders endlessly, and a row of dots, one
 * per slider, with the current one highlighted. After startAutoScroll() it moves on to the next
 * slider every interval. Its views are built in code.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	/** Where the dots sit in the carousel: always at the bottom, centred. */
	public enum IndicatorPosition {
		Center_Bottom
	}

	/**
	 * Sizes in dp, converted with mDensity when the dots and the indicator's margins are laid out.
	 */
	private static final int DOT_SIZE_DP = 7;
	private static final int DOT_MARGIN_DP = 3;
	private static final int INDICATOR_MARGIN_DP = 8;
	private static final int DOT_SELECTED_COLOR = 0xFFFFFFFF;
	private static final int DOT_COLOR = 0x66000000;

	private final ViewPager mViewPager;
	private final LinearLayout mIndicator;
	private final RecyleAdapter mRecyleAdapter;
	/**
	 * Pixels per dp: at 3.0 a 7 dp dot is 21 px wide with 9 px margins.
	 */
	private final float mDensity;
	/** Milliseconds between pages; 0 or less leaves the pages still. */
	private long mInterval = 3000;
	private boolean mAutoScroll;

	/**
	 * One shared instance, so removeCallbacks can find and cancel the pending post.
	 */
	private final Runnable mScrollToNext = new Runnable() {
		@Override
		public void run() {
			if (mRecyleAdapter.getCount() > 1) {
				// Moving first keeps the +1 inside the pages: with 3 sliders (600 pages) page 599
				// becomes 302, and the step lands on 303.
				recenter();
				// onPageSelected schedules the page after this one.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			} else {
				// With fewer than two sliders there is nowhere to page to; re-arming keeps the
				// timer alive for sliders added later.
				scheduleNext();
			}
		}
	};

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mRecyleAdapter = new RecyleAdapter();
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mRecyleAdapter);
		// Told after the pager, which has its own observer, has taken in the change.
		mRecyleAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				onSlidersChanged();
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
				// Each page shows for a full interval, however it was reached.
				if (mAutoScroll) {
					scheduleNext();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The jump happens only once the pager is idle, so the unanimated jump does not
				// cut into a swipe or a smooth scroll.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					recenter();
				}
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		addView(mIndicator, indicatorParams());
	}

	public RecyleAdapter getmRecyleAdapter() {
		return mRecyleAdapter;
	}

	public void addSlider(BaseSliderView slider) {
		mRecyleAdapter.addSlider(slider);
	}

	/** Center_Bottom being the only position, the dots stay where they are. */
	public void setIndicatorPosition(IndicatorPosition position) {
	}

	/**
	 * Sets the time each page shows while auto scrolling, in ms; 0 or less stops the paging. It
	 * takes effect with the next startAutoScroll().
	 */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** Moves on one page every interval from now on; calling it again restarts the wait. */
	public void startAutoScroll() {
		mAutoScroll = true;
		scheduleNext();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			scheduleNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollToNext);
		super.onDetachedFromWindow();
	}

	private void scheduleNext() {
		// This keeps at most one post pending; without the removal each page selection would add
		// another post and paging would speed up.
		removeCallbacks(mScrollToNext);
		if (mInterval > 0) {
			postDelayed(mScrollToNext, mInterval);
		}
	}

	/** Near either end of the rounds, jumps back to the same slider in the middle round. */
	private void recenter() {
		int sliders = mRecyleAdapter.getSliderCount();
		int current = mViewPager.getCurrentItem();
		// Near an end means within the first or last round: with 3 sliders and 600 pages, page 598
		// jumps to 300 + 598 % 3 = 301, the same slider, as 300 is a multiple of 3.
		if (sliders > 1 && (current < sliders || current >= mRecyleAdapter.getCount() - sliders)) {
			mViewPager.setCurrentItem(mRecyleAdapter.getStartPosition() + current % sliders, false);
		}
	}

	private void onSlidersChanged() {
		mIndicator.removeAllViews();
		int size = Math.round(DOT_SIZE_DP * mDensity);
		int margin = Math.round(DOT_MARGIN_DP * mDensity);
		for (int i = 0; i < mRecyleAdapter.getSliderCount(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			mIndicator.addView(dot, lp);
		}
		mViewPager.setCurrentItem(mRecyleAdapter.getStartPosition(), false);
		updateIndicator();
	}

	private void updateIndicator() {
		// The count is taken from the dots rather than the adapter; with none the loop never runs,
		// so the modulo below never divides by zero.
		int sliders = mIndicator.getChildCount();
		for (int i = 0; i < sliders; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			if (i == mViewPager.getCurrentItem() % sliders) {
				dot.setColor(DOT_SELECTED_COLOR);
				// The ring is half a dp wide, at least 1 px: density 3 gives round(1.5) = 2 px,
				// and density 0.75 gives 0, raised to 1.
				dot.setStroke(Math.max(1, Math.round(mDensity / 2)), DOT_COLOR);
			} else {
				dot.setColor(DOT_COLOR);
			}
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private LayoutParams indicatorParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = Math.round(INDICATOR_MARGIN_DP * mDensity);
		lp.setMargins(margin, margin, margin, margin);
		lp.addRule(CENTER_HORIZONTAL);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		return lp;
	}
}
