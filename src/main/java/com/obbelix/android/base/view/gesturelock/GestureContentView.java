/*
 * Creates the nine GesturePoint objects and shares that list with its single GestureDrawline
 * child. On every layout it writes each point's centre and radius into the list, so the child's
 * hit tests and drawing use the current geometry. The child covers the whole view, so a finger can
 * draw outside the square of points.
 */
package com.obbelix.android.base.view.gesturelock;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: nine points in a square centred in the view, with a GestureDrawline over
 * them that takes the touches. isVerify selects verify mode (the drawing is checked against
 * passWord) over edit mode (the drawing is reported as a code).
 */
public class GestureContentView extends ViewGroup {
	private List<GestureDrawline.GesturePoint> list = new ArrayList<GestureDrawline.GesturePoint>();
	private GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		for (int i = 0; i < 9; i++) {
			list.add(new GestureDrawline.GesturePoint(i));
		}
		gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child is forced to exactly this view's measured size.
		gestureDrawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Trace for 900 x 1200 px: block is 300, left is 0 and top is 150, so point 4 (row 1, col
		// 1) sits at (450, 600) with radius 90.
		int block = Math.min(width, height) / 3;
		int left = (width - block * 3) / 2;
		int top = (height - block * 3) / 2;
		for (GestureDrawline.GesturePoint p : list) {
			p.x = left + p.col * block + block / 2f;
			p.y = top + p.row * block + block / 2f;
			// A radius of 0.3 of a block leaves a gap of 0.4 block between neighbouring rings, so
			// a finger passing between them selects nothing.
			p.radius = block * 0.3f;
		}
		gestureDrawline.layout(0, 0, width, height);
	}

	/**
	 * Adds the pad to parent, filling it.
	 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Clears the drawn lines and the point states after delayTime ms.
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
