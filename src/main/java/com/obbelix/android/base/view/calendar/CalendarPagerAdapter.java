/*
 * Shows a fixed list of CalendarView pages in a ViewPager with Integer.MAX_VALUE positions. Each
 * position reuses the view at position modulo the list size, and the page object is that view
 * itself.
 */
package com.obbelix.android.base.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CalendarPagerAdapter extends PagerAdapter {
	
	/** 日历控件组 */
	private ArrayList<CalendarView> calViews;

	public CalendarPagerAdapter(ArrayList<CalendarView> views) {
		calViews = views;
	}

	@Override
	public int getCount() {
		// A count of Integer.MAX_VALUE gives an effectively endless swipe range over the few
		// views.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager vp = (ViewPager) container;
		// An empty view list makes this modulo throw ArithmeticException.
		int index = position % calViews.size();
		vp.removeView(calViews.get(index).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager vp = (ViewPager) container;
		int index = position % calViews.size();
		vp.addView(calViews.get(index).getView());
		return calViews.get(index).getView();
	}
}
