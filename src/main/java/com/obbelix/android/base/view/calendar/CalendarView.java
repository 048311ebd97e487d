/*
 * Draws one month as a 42-cell, six-week grid of DayTextView cells whose weeks run Monday to
 * Sunday. initMonth builds the dates, binds them to the cells in ascending id order and records
 * monthStart and monthEnd, the grid index range of the month's own days. It also highlights the
 * selected day. initBackgroundResource restyles those days from repayList, which is indexed from
 * monthStart. onClick and goToday move the selection and report it to the fragment. These methods
 * depend on monthStart, monthEnd and viewMap, so initMonth must run first.
 */
package com.obbelix.android.base.view.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.obbelix.android.R;
import com.obbelix.android.collection.CollectionFragment;
import com.obbelix.android.collection.model.Repay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalendarView {

	/** 日历视图 */
	private View view;

	/** 选中的日期 */
	private int selectDay;

	/** 选中日期的text控件 */
	private DayTextView selectDayText;

	/** 此月的第一天显示在控件组中的位置 */
	private byte monthStart;

	/** 此月最后一天之后一格在控件组中的位置 */
	private byte monthEnd;

	/** 此月总共多少天 */
	private int dayCount;

	/** 此月的Calendar */
	private Calendar cal;

	/**
	 * 还款数据
	 * 
	 * @note 该 还款列表的 数据顺序 和 listKey 中从 monthStart 起的顺序 一致
	 */
	private List<Repay> repayList;

	/** 控件组的key */
	private List<Integer> listKey;

	/** 日历控件组 */
	private TreeMap<Integer, DayTextView> viewMap;

	/** 规定控件样式 */
	private int height, maxHeight;

	private CollectionFragment fragment;

	public CalendarView(View v, CollectionFragment fragment) {
		this.view = v;
		this.fragment = fragment;
		viewMap = new TreeMap<Integer, DayTextView>();
	}

	/**
	 * Resets per-month state but keeps viewMap and the cached sizes; listKey is rebuilt later in
	 * initMonth.
	 */
	private void clear() {
		listKey = null;
		this.selectDayText = null;
		this.repayList = null;
		this.monthStart = this.monthEnd = 0;
		dayCount = 0;
	}

	public void initMonth(Calendar cal) {

		this.cal = cal;
		clear();
		// 用于装日期的 集合
		List<Day> listDays = new ArrayList<Day>();

		// 获取控件尺寸信息
		if (height == 0) {
			// Cell and row sizes are read from the layout only on the first call and cached.
			this.maxHeight = view.findViewById(R.id.cal_rel_1).getLayoutParams().height;
			this.height = view.findViewById(R.id.cal_day_1_1).getLayoutParams().height;
		}

		// ************************************当月一号****************************************************

		Calendar floorMon = Calendar.getInstance();
		floorMon.setTimeInMillis(cal.getTimeInMillis());
		// 日期归到上月最后一天
		floorMon.set(Calendar.DAY_OF_MONTH, 0);

		// The grid starts on Monday, so floorDayOfWeek-1 leading cells come from the previous
		// month. Example: if that month ends on a Wednesday (4), three cells come first and the
		// 1st lands at index 3.
		int floorDayOfWeek = floorMon.get(Calendar.DAY_OF_WEEK);

		int floorDayOfMonth = floorMon.get(Calendar.DAY_OF_MONTH);

		// 当前月 第一行是否还有显示 上月的日期
		if (floorDayOfWeek != 1) {
			for (int i = 0; i < floorDayOfWeek - 1; i++) {
				Day dy = new Day();
				dy.setCal(floorMon.get(Calendar.YEAR), floorMon.get(Calendar.MONTH), floorDayOfMonth);
				// Inserting at the front while counting down leaves these dates ascending, such as
				// 28, 29, 30.
				listDays.add(0, dy);
				floorDayOfMonth--;
			}
		}

		// *************************************当月最后一天***************************************************
		// 当前月有多少天
		int endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		dayCount = endDay;
		// 当前月份数据
		for (int i = 1; i <= endDay; i++) {
			Day dy = new Day();
			dy.setCal(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i);
			listDays.add(dy);
		}

		// *************************************补满其余天数***************************************************
		// 显示 下一个月
		Calendar nextMon = Calendar.getInstance();
		nextMon.setTimeInMillis(cal.getTimeInMillis());
		// Setting the month past December rolls into January of the next year.
		nextMon.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);

		// 用下个月填充 这个月数据, 数据都要填充六行7列
		int currSize = listDays.size();
		// Pads to 42 cells. Example: 3 leading cells plus 31 days leave 8 next-month days. At most
		// 6+31=37 cells come before the padding, so at least 5 next-month days always follow.
		for (int i = 1; i <= 42 - currSize; i++) {

			Day dy = new Day();
			dy.setCal(nextMon.get(Calendar.YEAR), nextMon.get(Calendar.MONTH), i);
			listDays.add(dy);
		}

		// ************************************查找控件id*****************************************************

		if (viewMap.isEmpty()) {
			// 如果 空，就去查找控件
			for (int i = R.id.cal_rel_1_1; i <= R.id.cal_day_6_7; i++) {

				View v = view.findViewById(i);

				if (v instanceof DayTextView) {
					DayTextView tv = (DayTextView) v;
					this.viewMap.put(i, tv);
				}
			}
		}

		boolean start = false;

		int location = 0;

		for (Map.Entry<Integer, DayTextView> el : viewMap.entrySet()) {

			Day dy = listDays.get(location);

			DayTextView tv = el.getValue();

			// 初始化控件样式
			tv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.black));

			tv.setText(dy);
			tv.getPaint().setFakeBoldText(true);
			tv.setTextSize(16f);

			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			lp.width = this.height;
			lp.height = this.height;
			tv.setLayoutParams(lp);

			// The first day 1 in the list is this month's 1st, because the leading cells are the
			// tail of the previous month.
			if ((!start && location >= 0 && dy.day == 1)) {
				this.monthStart = (byte) location;

				start = true;

				tv.setBackgroundResource(0);

				location++;

				if (dy.week == 1 || dy.week == 7) {

					if (cal.get(Calendar.MONTH) == dy.month) {

						tv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.actionsheet_red));
					} else {
						continue;
					}
				}

				continue;
			}

			// The second day 1 is the next month's 1st, so monthEnd is one past the month's last
			// day. Example: monthStart 3 with 31 days gives monthEnd 34.
			if (start && dy.day == 1) {
				start = false;
				monthEnd = (byte) location;
			}

			// Cells outside the month are drawn gray and not bold; the red weekend color below
			// only applies to days of this month.
			if (!start) {
				tv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.actionsheet_gray));

				tv.getPaint().setFakeBoldText(false);
			}

			tv.setBackgroundResource(0);

			location++;

			if (dy.week == 1 || dy.week == 7) {

				if (cal.get(Calendar.MONTH) == dy.month) {

					tv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.actionsheet_red));

				} else {

					continue;
				}
			}

		}

		// clear() set listKey to null, so this rebuilds it from the viewMap keys on every
		// initMonth.
		if (listKey == null || listKey.isEmpty()) {
			// 刷新一次就够了
			this.listKey = new ArrayList<Integer>(viewMap.keySet());
		}

		// ***************************************更新选中日期**********************************************

		this.selectDay = this.fragment.getSelectDay();

		// 刷新界面时，判断选中日期是否溢出
		if (selectDay <= 0) {
			selectDay = cal.get(Calendar.DAY_OF_MONTH);
		} else if (selectDay > endDay) {
			selectDay = endDay;
		}

		// Example: monthStart 3 and selectDay 15 give grid index 17.
		int selectId = monthStart + selectDay - 1;

		this.selectDayText = viewMap.get(listKey.get(selectId));

		this.selectDayText.setBackgroundResource(R.mipmap.orange_dot);
		this.selectDayText.setTextSize(18f);

		ViewGroup.LayoutParams lp = this.selectDayText.getLayoutParams();

		// The selected cell is sized halfway between the normal cell height and the row height.
		lp.width = (this.height + this.maxHeight) / 2;
		lp.height = (this.height + this.maxHeight) / 2;
		this.selectDayText.setLayoutParams(lp);

		this.selectDayText.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));

	}

	public void initBackgroundResource() {

		// Before initMonth has run, both bounds are 0 and the loop does nothing.
		for (int i = monthStart; i < monthEnd; i++) {

			DayTextView dtv = viewMap.get(listKey.get(i));

			dtv.setTextSize(16f);

			ViewGroup.LayoutParams lp = dtv.getLayoutParams();

			lp.width = this.height;
			lp.height = this.height;

			dtv.setLayoutParams(lp);

			Repay repay = null;

			if (repayList != null && !repayList.isEmpty()) {
				// Expects one entry per day of the month, in order. A shorter list throws
				// IndexOutOfBoundsException, which both callers catch and ignore.
				repay = repayList.get(i - monthStart);
			}

			if (repay == null) {

				dtv.setBackgroundResource(0);

				if (dtv.getDay().week != 1 && dtv.getDay().week != 7) {
					dtv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.black));
				} else {
					dtv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.actionsheet_red));
				}

			} else {

				// Status 0 and status 1 each get their own marker; any other status keeps the
				// styling the cell already has.
				if (repay.getStatus() == 0) {

					dtv.setBackgroundResource(R.mipmap.orange_circle_dot);

					dtv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.black));

				} else if (repay.getStatus() == 1) {

					dtv.setBackgroundResource(R.mipmap.gray_dot);
					dtv.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));

				}
			}

			dtv.setRepay(repay);
		}

		if (this.selectDayText != null) {
			this.selectDayText.setBackgroundResource(R.mipmap.orange_dot);
			this.selectDayText.setTextSize(18f);

			ViewGroup.LayoutParams lp = this.selectDayText.getLayoutParams();

			lp.width = (this.height + this.maxHeight) / 2;
			lp.height = (this.height + this.maxHeight) / 2;
			this.selectDayText.setLayoutParams(lp);
			this.selectDayText.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.white));

			this.selectDayText.startAnimation(AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.push_up_in));
		}
	}

	public void onClick(View v) {

		// Looks up the cell whose id is one greater than the clicked view's id.
		int id = v.getId() + 1;

		DayTextView dtv = this.viewMap.get(id);

		if (dtv != null && this.selectDayText != null && this.selectDayText.getId() == dtv.getId())
			return;

		if (dtv == null)
			return;

		if (listKey == null || listKey.isEmpty()) {

			this.listKey = new ArrayList<Integer>(viewMap.keySet());
		}

		int indexOf = this.listKey.indexOf(id);

		// Clicks on previous-month or next-month cells are ignored.
		if (indexOf >= monthEnd || indexOf < monthStart)
			return;

		this.selectDayText = dtv;
		this.fragment.setDayWeek(dtv.getDay().cal);

		// A restyling failure is swallowed so that the selection is still reported to the
		// fragment.
		try {
			initBackgroundResource();
		} catch (Exception e) {

		}

		this.fragment.setSelectDay(dtv.getDay().day);
		this.fragment.showRepayView(dtv.getRepay(), true, dtv.getDay().getYMD());

	}

	public void goToday(int day) {

		if (listKey == null || listKey.isEmpty()) {

			this.listKey = new ArrayList<Integer>(viewMap.keySet());
		}

		// day is used without clamping; a value outside 1..dayCount throws from listKey.get.
		int location = monthStart + day - 1;

		DayTextView dtv = viewMap.get(listKey.get(location));

		this.selectDayText = dtv;
		this.fragment.setDayWeek(dtv.getDay().cal);

		try {
			initBackgroundResource();
		} catch (Exception e) {

		}

		this.fragment.setSelectDay(dtv.getDay().day);
		this.fragment.showRepayView(dtv.getRepay(), true, dtv.getDay().getYMD());
	}

	public int getSelectDay() {
		return selectDay;
	}

	public Calendar getCal() {
		return this.cal;
	}

	public View getView() {
		return view;
	}

	public void setRepayList(List<Repay> repayList) {
		this.repayList = repayList;
	}

	public List<Repay> getRepayList() {
		return this.repayList;
	}

	public int getDayCount() {
		return dayCount;
	}

	public DayTextView getSelectDayText() {
		return selectDayText;
	}

	public TreeMap<Integer, DayTextView> getViewMap() {
		return viewMap;
	}

}
