/*
 * Holds one grid date with its year, zero-based Calendar month, Calendar day-of-week (1 Sunday to
 * 7 Saturday), day number and the Calendar built from them. toString gives the cell text, and
 * getYMD formats the date through a shared formatter.
 */
package com.obbelix.android.base.view.calendar;

import com.obbelix.android.base.util.StringFormat;

import java.io.Serializable;
import java.util.Calendar;

public class Day implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 年 */
	int year;
	/** 月 */
	int month;
	/** 星期 */
	int week;
	/** 日 */
	int day;
	
	Calendar cal;
	
	void setCal(int year, int month, int day) {
		// The Calendar starts from the current time, so its time-of-day fields are those of the
		// moment setCal runs.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		
		this.day = day;
		this.year = year;
		this.month = month;
		this.cal = cal;
		this.week = this.cal.get(Calendar.DAY_OF_WEEK);
	}
	
	@Override
	public String toString() {
		return "" + day;
	}
	
	public String getYMD() {
		return StringFormat.DATE_DF_YYYY_MM_DD.format(this.cal.getTime());
	}
	
	public Calendar getCal() {
		return this.cal;
	}
}
