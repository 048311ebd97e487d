/*
 * Spares concrete wheel adapters the parts of WheelViewAdapter they seldom vary, so a subclass
 * only counts and builds its items.
 */
package com.obbelix.android.base.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for wheel adapters: subclasses supply getItemsCount and getItem. It has no empty item, and
 * as its data never changes it tells no data set observers anything, so it does not keep them.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Subclasses that need a view for empty slots override this.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
