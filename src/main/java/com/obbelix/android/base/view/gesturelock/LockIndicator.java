/*
 * Draws nine dots in a centred square and fills each dot whose digit appears anywhere in path, so
 * the preview shows which points were used but not their order. setPath stores the code and
 * redraws. The empty default leaves every dot a ring.
 */
package com.obbelix.android.base.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture code: the dots whose numbers ("1" to "9") the path holds are
 * filled, the others are rings.
 */
public class LockIndicator extends View {
	private static final int COLOR_NORMAL = 0xFFAAAAAA;
	private static final int COLOR_SELECTED = 0xFF2E9BEA;

	private String path = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(density);
	}

	public void setPath(String path) {
		this.path = path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (36 * density);
		// 36 dp is the default size; resolveSize lets an exact or smaller limit from the parent
		// win.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float block = Math.min(getWidth(), getHeight()) / 3f;
		float left = (getWidth() - block * 3) / 2;
		float top = (getHeight() - block * 3) / 2;
		for (int i = 0; i < 9; i++) {
			// '1' + i maps index 0 to '1' and index 8 to '9', the same numbering as
			// GestureDrawline's codes.
			boolean inPath = path.indexOf((char) ('1' + i)) >= 0;
			paint.setColor(inPath ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(inPath ? Paint.Style.FILL : Paint.Style.STROKE);
			// Each dot's radius is a third of its block, so neighbouring dots never touch.
			canvas.drawCircle(left + (i % 3) * block + block / 2, top + (i / 3) * block + block / 2, block / 3, paint);
		}
	}
}
