/*
 * Draws a percentage ring behind the view's own centered text: a full circle in secondColor, then
 * an arc in arcColor that starts at twelve o'clock and grows a few degrees per frame until it
 * reaches the set percentage. setPercent clamps the value, writes the rounded percent as text and
 * restarts the growth, while onDraw advances the sweep and keeps asking for redraws until it is
 * done.
 */
package com.obbelix.android.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obbelix.android.R;

/**
 * 绘制背景圆弧和百分比数据
 * 引用方法 xmlns:circleView="http://schemas.android.com/apk/res-auto"
 * 
 <com.obbelix.android.base.view.CirclePercentView
     android:id="@+id/investProgress"
     android:layout_width="17dp"
     android:layout_height="17dp"
     android:layout_gravity="center_vertical"
     android:layout_marginLeft="15dp"
     android:textColor="@color/white"
     android:textSize="7sp"
     circleView:arcColor="@color/white"
     circleView:secondColor="@color/white_opacity_50" />

 */
public class CirclePercentView extends TextView {

	private int secondColor = 0;
	private int arcColor = 0;
	private int strokeWidth = 0;
	private Paint mCirclePaint = new Paint();
	private float mPercent = 0.0f;
	/**
	 * Degrees drawn so far; onDraw adds to it each frame and setPercent resets it to 0 so the
	 * growth replays.
	 */
	private int sweepAngle = 0;

	public CirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CirclePercentView);
		arcColor = a.getColor(
				R.styleable.CirclePercentView_arcColor, 0);
		secondColor = a.getColor(
				R.styleable.CirclePercentView_secondColor, 0);
		mCirclePaint.setColor(arcColor);
		// 获取自定义属性和默认值
		strokeWidth = a.getDimensionPixelSize(
				R.styleable.CirclePercentView_strokeWidth, 0);
		mCirclePaint.setStrokeWidth(strokeWidth);
		mPercent = a.getFloat(R.styleable.CirclePercentView_progress,
				0.0f);
		mCirclePaint.setAntiAlias(true);
		// 设置镂空的样式
		mCirclePaint.setStyle(Paint.Style.STROKE);
		a.recycle();
		
		this.setGravity(Gravity.CENTER);

		// Runs last, so the arc color read from the attributes above is replaced by a resource
		// color chosen from the percentage.
		setPercent(mPercent);
	}

	/**
	 * 设置百分比
	 * 
	 * @param percent
	 *            0~1
	 */
	public void setPercent(float percent) {
		sweepAngle = 0;
		// 百分比范围应该为 0~1
		if (percent > 1) {
			mPercent = 1;
		} else if (percent < 0) {
			mPercent = 0;
		} else {
			mPercent = percent;
		}

		// Rounded to a whole percent, e.g. 0.456 becomes 46%.
		String text = String.format("%d%%", Math.round(mPercent * 100));
		setText(text);
		// Tests the unclamped argument, so any value from 1 upward gets the grey color.
		if (percent >= 1) {
			arcColor = getResources().getColor(R.color.grey);
		} else {
			arcColor = getResources().getColor(R.color.orange);// 圆弧部分的颜色
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the stroke inside the padded bounds; the division is
		// done on int, so a stroke of 5 gives 2.
		float offset = strokeWidth / 2;

		RectF arcRect = new RectF();
		arcRect.left = getPaddingLeft() + offset;
		arcRect.right = getWidth() - offset - getPaddingRight();
		arcRect.top = getPaddingTop() + offset;
		arcRect.bottom = getHeight() - offset - getPaddingBottom();

		mCirclePaint.setColor(secondColor);
		canvas.drawArc(arcRect, 0, 360, false, mCirclePaint);

		float initAngle = -90;
		float display = mPercent * 360;

		// The step is 6 times the fraction but at least 1: at 0.5 the sweep goes 3, 6, ... 180,
		// then 183 is clamped to 180 and redraws stop; at 0 the first step of 1 is clamped
		// straight back to 0.
		sweepAngle += Math.round(Math.max(6 * mPercent, 1));
		if (sweepAngle > display) {
			sweepAngle = Math.round(display);
		} else {
			// 刷新绘制的过程
			postInvalidate(); //此方法和invalidate() 的区别就是，后者在主线程中刷新 ，前者在非主线程中刷新
		}
		mCirclePaint.setColor(arcColor);
		canvas.drawArc(arcRect, initAngle, sweepAngle, false, mCirclePaint);

		// The text is drawn last so it sits on top of both arcs.
		super.onDraw(canvas);
	}

}
