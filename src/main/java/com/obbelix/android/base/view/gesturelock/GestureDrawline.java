/*
 * Tracks a single drag across the nine shared points. Down and move events select the point under
 * the finger, adding any point lying straight between, and finger up turns the selection into a
 * code of point numbers. After finger up, touches are ignored until clearDrawlineState resets the
 * points and the selection, so the owner must call it once the result has been shown; cancel
 * resets at once. GestureContentView owns the point list and its geometry, while this view only
 * changes the points' states.
 */
package com.obbelix.android.base.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing layer of a GestureContentView. It selects the points the finger passes, draws the
 * points and the lines between them, and on finger up hands the code (the numbers "1" to "9" of the
 * points in the order touched) to the GestureCallBack: in edit mode as input, in verify mode as
 * the result of the comparison with the password.
 */
public class GestureDrawline extends View {
	private static final int COLOR_NORMAL = 0xFFAAAAAA;
	private static final int COLOR_SELECTED = 0xFF2E9BEA;
	private static final int COLOR_WRONG = 0xFFC70C1E;

	/** The nine points, numbered row by row. GestureContentView sets their positions. */
	private List<GesturePoint> list;
	/** Points selected so far, in the order touched. */
	private List<GesturePoint> selected = new ArrayList<GesturePoint>();
	private boolean isVerify;
	private String passWord;
	private GestureCallBack callBack;
	/**
	 * False from finger up until clearDrawlineState has run, so a result on show is not drawn
	 * over.
	 */
	private boolean isDrawEnable = true;
	private boolean touching;
	private float touchX;
	private float touchY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	private Runnable clearStateRunnable = new Runnable() {
		@Override
		public void run() {
			for (GesturePoint p : list) {
				// Restores every point, wrong ones included, so the next drawing starts from a
				// blank pad.
				p.state = Constants.POINT_STATE_NORMAL;
			}
			selected.clear();
			isDrawEnable = true;
			invalidate();
		}
	};

	public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawEnable) {
			// The event is still consumed, so the touch stream keeps coming here while the result
			// is on show.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			touchX = event.getX();
			touchY = event.getY();
			GesturePoint point = getPointAt(touchX, touchY);
			// Only normal points can be picked, so each point enters the code at most once.
			if (point != null && point.state == Constants.POINT_STATE_NORMAL) {
				select(point);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			if (selected.isEmpty()) {
				// A tap that touched no point leaves drawing enabled and triggers no callback.
				break;
			}
			isDrawEnable = false;
			StringBuilder code = new StringBuilder();
			for (GesturePoint p : selected) {
				// Trace: points at indices 0, 4 and 8 have num 1, 5 and 9, giving "159".
				code.append(p.num);
			}
			if (!isVerify) {
				callBack.onGestureCodeInput(code.toString());
			} else if (code.toString().equals(passWord)) {
				callBack.checkedSuccess();
			} else {
				for (GesturePoint p : selected) {
					// Marking the selection wrong turns its points and lines red on the next draw.
					p.state = Constants.POINT_STATE_WRONG;
				}
				callBack.checkedFail();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Runs the reset straight away, without any delay.
			clearStateRunnable.run();
			break;
		}
		return true;
	}

	private GesturePoint getPointAt(float x, float y) {
		for (GesturePoint p : list) {
			float dx = x - p.x;
			float dy = y - p.y;
			// The touch counts when its squared distance to the centre is at most the squared
			// radius, which avoids a square root.
			if (dx * dx + dy * dy <= p.radius * p.radius) {
				return p;
			}
		}
		return null;
	}

	private void select(GesturePoint point) {
		if (!selected.isEmpty()) {
			// A point lying straight between the last point and this one is passed on the way.
			GesturePoint last = selected.get(selected.size() - 1);
			int rows = last.row + point.row;
			int cols = last.col + point.col;
			// Both sums are even only when the two points differ by 0 or 2 on each axis. Trace:
			// (0,0) to (2,2) gives sums 2 and 2, so the middle is index 1*3+1 = 4. (0,0) to (0,2)
			// gives 0 and 2, so the middle is 1. (0,0) to (1,2) gives an odd row sum, so no point
			// is added.
			if (rows % 2 == 0 && cols % 2 == 0) {
				GesturePoint middle = list.get(rows / 2 * 3 + cols / 2);
				if (middle.state == Constants.POINT_STATE_NORMAL) {
					middle.state = Constants.POINT_STATE_SELECTED;
					// The middle point is added before point, so the code keeps the order in which
					// the finger passed them.
					selected.add(middle);
				}
			}
		}
		point.state = Constants.POINT_STATE_SELECTED;
		selected.add(point);
	}

	/**
	 * Clears the lines and the point states after delayTime ms. Drawing is blocked until then.
	 */
	public void clearDrawlineState(long delayTime) {
		// Cancels a reset that is still pending, so repeated calls restart the wait instead of
		// stacking.
		removeCallbacks(clearStateRunnable);
		if (delayTime > 0) {
			isDrawEnable = false;
			postDelayed(clearStateRunnable, delayTime);
		} else {
			clearStateRunnable.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!selected.isEmpty()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3 * density);
			// All selected points share one state, so the first point's state picks the line
			// colour.
			paint.setColor(selected.get(0).state == Constants.POINT_STATE_WRONG ? COLOR_WRONG : COLOR_SELECTED);
			for (int i = 1; i < selected.size(); i++) {
				GesturePoint from = selected.get(i - 1);
				GesturePoint to = selected.get(i);
				canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			}
			if (touching) {
				GesturePoint last = selected.get(selected.size() - 1);
				// While the finger is down, a line follows it from the last selected point.
				canvas.drawLine(last.x, last.y, touchX, touchY, paint);
			}
		}
		// Points are drawn after the lines so that the rings cover the line ends.
		for (GesturePoint p : list) {
			paint.setColor(p.state == Constants.POINT_STATE_WRONG ? COLOR_WRONG
					: p.state == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			canvas.drawCircle(p.x, p.y, p.radius, paint);
			if (p.state != Constants.POINT_STATE_NORMAL) {
				paint.setStyle(Paint.Style.FILL);
				// A selected or wrong point gets a filled dot, a third of its radius, inside its
				// ring.
				canvas.drawCircle(p.x, p.y, p.radius / 3, paint);
			}
		}
	}

	/**
	 * One of the nine points: its number, grid place, centre, radius and state (see Constants).
	 */
	static class GesturePoint {
		int num;
		int row;
		int col;
		float x;
		float y;
		float radius;
		int state = Constants.POINT_STATE_NORMAL;

		GesturePoint(int index) {
			// Trace for index 5: num 6, row 1, col 2.
			num = index + 1;
			row = index / 3;
			col = index % 3;
		}
	}

	public interface GestureCallBack {
		/** Edit mode: the code of a finished drawing. */
		void onGestureCodeInput(String inputCode);

		/** Verify mode: the drawing matches the password. */
		void checkedSuccess();

		/** Verify mode: the drawing does not match the password. */
		void checkedFail();
	}
}
