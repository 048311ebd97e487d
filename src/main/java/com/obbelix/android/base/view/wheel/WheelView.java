/*
 * Keeps the adapter's item views in a detached vertical LinearLayout holding the current item and
 * a few neighbours. The wheel measures and lays out that column itself, and draws it shifted so
 * the current item is centred, moved by scrollingOffset. Touch moves feed doScroll, which turns
 * each whole item height of offset into a change of the current item. A fling runs through the
 * Scroller and computeScroll, and every drag or fling ends with justify snapping to the nearest
 * item. A change of the current item marks itemsLayout dirty, so the next draw rebuilds it.
 */
package com.obbelix.android.base.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obbelix.android.base.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel. It shows visibleItems items of its adapter with the current item in the middle,
 * between two lines. Dragging or flinging moves the current item, and every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends View {
	private int visibleItems = 5;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Item views from one above to one below the visible ones, top to bottom. It is never attached:
	 * the wheel measures, lays out and draws it itself.
	 */
	private LinearLayout itemsLayout;
	/** Adapter index of the first view in itemsLayout. */
	private int firstItem;
	/** Set when the current item, the adapter or visibleItems change, so itemsLayout is rebuilt. */
	private boolean itemsDirty = true;

	/** Pixels the items are moved down from their rest position by a drag or fling. */
	private int scrollingOffset;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private int lastScrollY;
	/** The scroller runs a fling, or the snap back to the nearest item when justifying is set. */
	private boolean scrolling;
	private boolean justifying;
	private int minFlingVelocity;
	private Paint linePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#C8C8C8"));
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		// The measured height is the item height times visibleItems, so a new count needs a new
		// measure.
		requestLayout();
		invalidate();
	}

	/**
	 * The current item stays as it is, even if the new adapter has fewer items.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Index is kept within the adapter's items. The changing listeners run only when the current
	 * item really changes, after it has been stored.
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored, and currentItem keeps its value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void buildItems() {
		itemsLayout.removeAllViews();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Trace: visibleItems 5 gives half 3. With current item 10 of 20, views for items 7 to 13
		// are built and firstItem is 7; with current item 1, firstItem is 0 and the last item is
		// 4.
		int half = visibleItems / 2 + 1;
		firstItem = Math.max(0, currentItem - half);
		// With no adapter count is 0, so last is -1 and the loop never calls getItem.
		int last = Math.min(count - 1, currentItem + half);
		for (int i = firstItem; i <= last; i++) {
			itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemsDirty = false;
	}

	private void prepareItems(int widthMeasureSpec) {
		if (itemsDirty) {
			buildItems();
		}
		// An unspecified height lets each item take its natural height, and laying the column out
		// at 0 makes each child's top its offset within the column.
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		// Only the first child is measured; doScroll and justify treat every item as having this
		// height.
		return itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		prepareItems(widthMeasureSpec);
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setCurrentItem only invalidates, so a changed current item is rebuilt here; a change of
		// width re-measures the items to the real width.
		if (itemsDirty || itemsLayout.getWidth() != getWidth()) {
			prepareItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		}
		View current = itemsLayout.getChildAt(currentItem - firstItem);
		// With no items the view stays blank, and the two lines are not drawn either.
		if (current == null) {
			return;
		}
		int center = getHeight() / 2;
		canvas.save();
		// Trace: height 200 and a current item with top 120 and height 40 give a shift of 100 -
		// 140 = -40, which puts the item's centre at 100. scrollingOffset then moves it further
		// down.
		canvas.translate(0, center - (current.getTop() + current.getHeight() / 2) + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// The selected row lies between these lines.
		int half = current.getHeight() / 2;
		canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
		canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			scrolling = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Adding the whole-pixel delta keeps the fraction in lastTouchY, so slow moves of
				// under a pixel add up instead of being lost.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 gives the velocity in pixels per second, which is compared with the platform's
			// minimum fling speed.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				justifying = false;
				scrolling = true;
				// The fling starts at 0 with near-unlimited bounds; doScroll enforces the wheel's
				// own ends.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels. Each whole item height passed changes the current item; at
	 * the first and the last item the wheel stops.
	 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		int itemHeight = getItemHeight();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Trace with itemHeight 40, current item 5 and delta 90: scrollingOffset 90 gives pos 3
		// and offset 90 - 80 = 10, so item 3 becomes current and is shown 10 px low. Integer
		// division truncates toward zero, so -90 gives pos 7 and offset -10.
		int pos = currentItem - scrollingOffset / itemHeight;
		pos = Math.max(0, Math.min(pos, count - 1));
		int offset = scrollingOffset - (currentItem - pos) * itemHeight;
		// Past the first or the last item the offset is clamped to 0 and a running fling is
		// stopped, but a justify scroll is left to finish.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
			if (!justifying) {
				scroller.forceFinished(true);
			}
		}
		scrollingOffset = offset;
		setCurrentItem(pos);
		invalidate();
	}

	/** Snaps to the item nearest to the middle. */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		// Past half an item the snap goes on to the neighbour: offset 25 with itemHeight 40 gives
		// distance 15, while offset 10 gives -10.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		lastScrollY = 0;
		justifying = true;
		scrolling = true;
		// A 200 ms snap, which computeScroll feeds through doScroll just like a fling.
		scroller.startScroll(0, 0, 0, distance, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Only the change since the last frame is passed on, because doScroll adds it to the
			// offset.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else if (!justifying) {
			// A finished fling is always followed by a snap.
			justify();
		} else {
			scrolling = false;
			justifying = false;
			// The snap ends on an item boundary, where doScroll has already turned the offset into
			// 0; setting it here clears any pixel left over.
			scrollingOffset = 0;
			invalidate();
		}
	}
}
