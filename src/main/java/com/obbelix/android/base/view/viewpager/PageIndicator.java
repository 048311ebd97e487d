/*
 * Extends ViewPager.OnPageChangeListener, so implementations receive page-change callbacks. They
 * can also be bound to a pager, optionally at a start position, and forward events to another
 * listener.
 */
package com.obbelix.android.base.view.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
