/*
 * Holds the sliders in order and tells registered observers after every add or clear; getCount and
 * getStartPosition set the page range the layout moves in.
 */
package com.obbelix.library.infiniteindicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obbelix.library.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an InfiniteIndicatorLayout. With two sliders or more the pager gets ROUNDS rounds
 * of them, page p showing slider p % count, so it can page on in either direction; the layout
 * starts in the middle and moves back there near the ends. Each page gets a view of its own from
 * its slider, so one slider may show on two pages at once.
 */
public class RecyleAdapter extends PagerAdapter {

	/**
	 * With 3 sliders this gives 600 pages and a start at page 300.
	 */
	private static final int ROUNDS = 200;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		notifyDataSetChanged();
	}

	public void removeAllSliders() {
		mSliders.clear();
		notifyDataSetChanged();
	}

	/** The number of sliders (not pages). */
	public int getSliderCount() {
		return mSliders.size();
	}

	/** The page to start at: slider 0 in the middle round. */
	int getStartPosition() {
		// With one slider or none there is a single round or none, so the start is 0.
		return mSliders.size() > 1 ? mSliders.size() * (ROUNDS / 2) : 0;
	}

	@Override
	public int getCount() {
		return mSliders.size() > 1 ? mSliders.size() * ROUNDS : mSliders.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager only asks for positions below getCount, so with no sliders this is never
		// reached and the modulo never sees a size of 0.
		View view = mSliders.get(position % mSliders.size()).getView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added as the page's key object.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Any change of the sliders rebuilds every page. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
