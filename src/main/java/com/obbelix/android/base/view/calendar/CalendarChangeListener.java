/*
 * Keeps a looping month calendar in step when the ViewPager settles on a new page. It shifts the
 * fragment's current month by how far the position moved from the fragment's stored item position.
 * It then redraws the selected view and its two neighbours with that month and the months on
 * either side. Last, it writes the new position, view, month, selected day and weekday back to the
 * fragment and asks it to send a request. The stored item position must therefore hold the
 * previously selected page.
 */
package com.obbelix.android.base.view.calendar;

import android.support.v4.view.ViewPager;

import com.obbelix.android.collection.CollectionFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarChangeListener implements ViewPager.OnPageChangeListener {

	private CollectionFragment fragment;

	private ArrayList<CalendarView> views;

	public CalendarChangeListener(CollectionFragment fragment, ArrayList<CalendarView> views) {
		this.fragment = fragment;
		this.views = views;
	}

	@Override
	public void onPageSelected(int position) {

		int floor = fragment.getItemPosition();

		// A single swipe gives cha of 1 or -1; a larger jump is applied through Calendar.add.
		int cha = position - floor;

		// Maps the near-endless pager position onto the small view list: with 3 views, position
		// 1000 maps to index 1.
		int index = position % views.size();

		// The returned Calendar object is modified in place by the steps below.
		Calendar sys = this.fragment.getCurrMonth();

		int month = sys.get(Calendar.MONTH);

		// Handles crossing a year boundary directly. Example: December (11) with cha 1 gives
		// January of the next year, and January (0) with cha -1 gives December of the previous
		// year.
		if (month + cha == 12 || month + cha == -1) {
			if (cha > 0) {
				sys.set(Calendar.MONTH, 0);
				sys.set(Calendar.YEAR, sys.get(Calendar.YEAR) + 1);
			} else {
				sys.set(Calendar.YEAR, sys.get(Calendar.YEAR) - 1);
				sys.set(Calendar.MONTH, 11);
			}
		} else {
			sys.add(Calendar.MONTH, cha);
		}

		// Filling the previous, current and next pages means a swipe in either direction already
		// shows the right month.
		this.initMonth(-1, index, sys);

		this.initMonth(0, index, sys);

		this.initMonth(1, index, sys);

		CalendarView cv = views.get(index);

		this.fragment.setItemPosition(position);
		this.fragment.setSelectView(cv);
		this.fragment.setCurr_month(cv.getCal());
		this.fragment.setSelectDay(cv.getSelectDay());
		Calendar currTime = Calendar.getInstance();
		// Copies the page's calendar so that setting the day does not change the month stored in
		// the view.
		currTime.setTimeInMillis(cv.getCal().getTimeInMillis());
		// The selected day was just taken from cv.getSelectDay(), which initMonth clamps to the
		// month's length, so it is a valid day here.
		currTime.set(Calendar.DAY_OF_MONTH, this.fragment.getSelectDay());
		this.fragment.setDayWeek(currTime);
		this.fragment.sendRequest();
	}

	/**
	 * 
	 * @param next
	 *            上一月 或者 下一月
	 * @param selectIndex
	 *            选中页
	 * @param selectCal
	 *            选中页的 当月日历
	 */
	private void initMonth(int next, int selectIndex, Calendar selectCal) {
		// Works on a copy, so selectCal is left the same for the next call.
		Calendar curr = Calendar.getInstance();

		curr.setTimeInMillis(selectCal.getTimeInMillis());
		// 目标月
		int month = curr.get(Calendar.MONTH) + next;

		// For example, December with next 1 becomes January of the next year, and January with
		// next -1 becomes December of the previous year.
		if (month >= 12) {
			curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) + 1);
			curr.set(Calendar.MONTH, 0);
		} else if (month < 0) {
			curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) - 1);
			curr.set(Calendar.MONTH, 11);
		} else {
			curr.add(Calendar.MONTH, next);
		}
		// 显示页
		int currIndex = selectIndex + next;

		// Wraps the neighbour index around the list ends: with 3 views, 2+1 becomes 0 and 0-1
		// becomes 2.
		if (currIndex >= views.size()) {
			currIndex = 0;
		} else if (currIndex < 0) {
			currIndex = views.size() - 1;
		}
		CalendarView v = views.get(currIndex);

		v.initMonth(curr);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
