/*
 * A TextView grid cell that carries the Day it shows and the Repay attached to that day.
 * setText(Day) stores the date and displays its day number.
 */
package com.obbelix.android.base.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obbelix.android.collection.model.Repay;

public class DayTextView extends TextView {

	public DayTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	private Day day;
	
	private Repay repay;
	
	public void setText(Day day) {
		this.day = day;
		this.setText(day.toString());
		
	}
	
	public Day getDay() {
		return this.day;
	}

	public Repay getRepay() {
		return repay;
	}

	public void setRepay(Repay repay) {
		this.repay = repay;
	}
}
