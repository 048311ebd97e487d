/*
 * Shows a dialog with three wheels for picking a year, a month and a day, starting from the
 * fragment's current month and passing the result back to that fragment. The constructor fills
 * yearItems with 30 years centred on the current year, sets the wheel positions, and attaches one
 * change listener to the year and month wheels. That listener rebuilds the shared days list for
 * the chosen month and limits the day wheel to it, and the day adapter reads days at call time.
 * Each button hands a Calendar to fragment.goMonthToday and then dismisses the dialog.
 */
package com.obbelix.android.base.view.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.view.wheel.OnWheelChangedListener;
import com.obbelix.android.base.view.wheel.WheelView;
import com.obbelix.android.base.view.wheel.adapter.AbstractWheelAdapter;
import com.obbelix.android.collection.CollectionFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSelectDialog extends Dialog {
	private Activity activity;

	private CollectionFragment fragment;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	private View mBackToTodayBtn;
	private View mOkBtn;

	/**
	 * Year labels filled in the constructor; index i holds beginYear + i.
	 */
	private String[] yearItems = new String[30];
	private final String[] MONTHS = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" };
	/**
	 * Day numbers from 1 to the month's length, refilled by the change listener or the constructor
	 * and read by dayWheelAdapter.
	 */
	private final List<Integer> days = new ArrayList<Integer>();

	/**
	 * First year on the year wheel, so a wheel index plus beginYear gives the year.
	 */
	private int beginYear = 0;
	private int thisYear = 0;
	private int thisMonth = 0;
	private int thisDay = 0;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Passes a fresh Calendar holding the current date and ignores the wheels.
			case R.id.back_to_today:
				fragment.goMonthToday(Calendar.getInstance());
				dismiss();
				break;
			case R.id.ok:
				Calendar calendar = Calendar.getInstance();
				int yearVal = beginYear + yearWheel.getCurrentItem();
				// Both indexes are zero-based; Calendar's months are too, but its days start at 1.
				int monthVal = monthWheel.getCurrentItem();
				int dayVal = dayWheel.getCurrentItem();

				calendar.set(Calendar.YEAR, yearVal);
				calendar.set(Calendar.MONTH, monthVal);
				calendar.set(Calendar.DATE, dayVal + 1);

				fragment.goMonthToday(calendar);
				dismiss();
				break;
			}
		}
	};

	private OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Calendar calendar = Calendar.getInstance();

			int yearVal = beginYear + yearWheel.getCurrentItem();
			int monthVal = monthWheel.getCurrentItem();

			calendar.set(Calendar.YEAR, yearVal);
			calendar.set(Calendar.MONTH, monthVal);

			// Sets the day to 1 before asking for the month's length, because the instance keeps
			// today's day. On the 31st, a lenient Calendar set to February and day 31 would roll
			// into March and report 31 days.
			calendar.set(Calendar.DATE, 1);

			int max = calendar.getActualMaximum(Calendar.DATE);
			days.clear();
			for (int i = 0; i < max; i++) {
				days.add(i + 1);
			}
			// Sets the adapter again after days has been changed in place.
			dayWheel.setViewAdapter(dayWheelAdapter);
			int dayVal = dayWheel.getCurrentItem();
			// Moves a day index that falls past the new month's end to its last day. For example,
			// index 30 (the 31st) with a 28-day February gives 28 < 31, so the wheel moves to
			// index 27.
			if (days.size() < dayVal + 1) {
				dayWheel.setCurrentItem(days.size() - 1);
			}
		}
	};

	private AbstractWheelAdapter yearWheelAdapter = new AbstractWheelAdapter() {

		@Override
		public int getItemsCount() {
			return yearItems.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Builds a new TextView on every call, with padding taken from the wheel_item_padding
			// dimension; convertView is not reused.
			int textPadding = Math
					.round(activity.getResources().getDimensionPixelSize(
							R.dimen.wheel_item_padding));
			TextView textview = new TextView(getContext());
			textview.setTextColor(Color.parseColor("#1F1F1F"));
			textview.setTextSize(26);
			textview.setGravity(Gravity.CENTER);
			textview.setPadding(textPadding, textPadding, textPadding,
					textPadding);
			textview.setText(yearItems[index]);
			return textview;
		}
	};

	private AbstractWheelAdapter monthWheelAdapter = new AbstractWheelAdapter() {

		@Override
		public int getItemsCount() {
			return MONTHS.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			int textPadding = Math
					.round(activity.getResources().getDimensionPixelSize(
							R.dimen.wheel_item_padding));
			TextView textview = new TextView(getContext());
			textview.setTextColor(Color.parseColor("#1F1F1F"));
			textview.setTextSize(26);
			textview.setGravity(Gravity.CENTER);
			textview.setPadding(textPadding, textPadding, textPadding,
					textPadding);
			textview.setText(MONTHS[index]);
			return textview;
		}
	};

	/**
	 * Reads days when it is called, so refilling the list changes the count and labels it returns.
	 */
	private AbstractWheelAdapter dayWheelAdapter = new AbstractWheelAdapter() {

		@Override
		public int getItemsCount() {

			return days.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			int textPadding = Math
					.round(activity.getResources().getDimensionPixelSize(
							R.dimen.wheel_item_padding));

			TextView textview = new TextView(getContext());
			textview.setTextColor(Color.parseColor("#1F1F1F"));
			textview.setTextSize(26);
			textview.setGravity(Gravity.CENTER);
			textview.setPadding(textPadding, textPadding, textPadding,
					textPadding);
			// Shows day 5 as "5日", for example.
			textview.setText(String.format("%d日", days.get(index)));
			return textview;
		}
	};

	public TimeSelectDialog(CollectionFragment fragment) {
		super(fragment.getActivity(), R.style.AlertDialogStyle);
		activity = fragment.getActivity();
		this.fragment = fragment;
		View view = getLayoutInflater()
				.inflate(R.layout.dialog_time_select, null);
		yearWheel = (WheelView) view.findViewById(R.id.year_wheel);
		monthWheel = (WheelView) view.findViewById(R.id.month_wheel);
		dayWheel = (WheelView) view.findViewById(R.id.day_wheel);

		// The wheels start at the date in the fragment's current-month Calendar, which may not be
		// today.
		Calendar c = fragment.getCurrMonth();

		thisYear = c.get(Calendar.YEAR);
		thisMonth = c.get(Calendar.MONTH);
		thisDay = c.get(Calendar.DATE);

		// With 30 entries the span runs from thisYear - 15 to thisYear + 14, and index 15 is
		// thisYear.
		beginYear = thisYear - (yearItems.length / 2);
		for (int i = 0; i < yearItems.length; i++) {
			yearItems[i] = String.valueOf(beginYear + i);
		}

		yearWheel.setVisibleItems(3);
		yearWheel.setViewAdapter(yearWheelAdapter);
		yearWheel.setCurrentItem(thisYear - beginYear);

		// The listeners are added before the month wheel is positioned, so moving it off index 0
		// can reach onChanged and fill days.
		yearWheel.addChangingListener(mOnWheelChangedListener);
		monthWheel.addChangingListener(mOnWheelChangedListener);

		monthWheel.setVisibleItems(3);
		monthWheel.setViewAdapter(monthWheelAdapter);
		monthWheel.setCurrentItem(thisMonth);

		// Selecting month 0 does not fire the change listener, so fill the days here
		if (thisMonth == 0) {
			// Month 0 has 31 days, so days gets 1 to 31 here.
			int max = c.getActualMaximum(Calendar.DATE);
			days.clear();
			for (int i = 0; i < max; i++) {
				days.add(i + 1);
			}
		}

		dayWheel.setVisibleItems(3);
		dayWheel.setViewAdapter(dayWheelAdapter);
		// The day wheel index is the day minus 1, since days starts at 1.
		dayWheel.setCurrentItem(thisDay - 1);

		mBackToTodayBtn = view.findViewById(R.id.back_to_today);
		mOkBtn = view.findViewById(R.id.ok);

		mBackToTodayBtn.setOnClickListener(mOnClickListener);
		mOkBtn.setOnClickListener(mOnClickListener);

		setContentView(view);
	}
}
