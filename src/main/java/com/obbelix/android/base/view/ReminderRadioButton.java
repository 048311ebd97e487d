/*
 * Adds a red badge at the upper right of a radio button, either a plain dot or a circle holding a
 * count. show() and show(int) set the value, turn the badge on and request a redraw; hide only
 * turns it off. The count is turned into text and measured when it is set, and onDraw sizes and
 * places the circle from those measured bounds after the button itself is drawn.
 */
package com.obbelix.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.obbelix.android.R;

/**
 * 提示的图标，在RadioButton的右上角显示小圆点，可带数字
 */
public class ReminderRadioButton extends RadioButton {
    private int mColor = 0xffff0000;
    private int mTextColor = 0xffffffff;
    private Paint mTextPaint = new Paint();
    private Paint mBackgroundPaint = new Paint();
    private int mNumber = -1;			// 需要显示的值，-1 表示只显示小圆点
    private String mNumberText = String.valueOf(mNumber);		//一般是对应整型的字符串值
    /**
     * Bounds of mNumberText, measured by setNumberText; onDraw uses them to center the text.
     */
    private Rect mTextRect = new Rect();
    private boolean isShow = false;
    /**
     * These dimension fields are read from resources during field initialization, which runs after
     * the RadioButton constructor has set up the context.
     */
    private int mDefaultRadius = getResources().getDimensionPixelSize(R.dimen.reminder_dot_radius);
    private final int mPadding = getResources().getDimensionPixelSize(R.dimen.reminder_dot_padding);
    private final int mMargin = getResources().getDimensionPixelSize(R.dimen.reminder_dot_margin);
    private final float mTextSize = getResources().getDimension(R.dimen.reminder_dot_textSize);

    public ReminderRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(mColor);
    }

    /**
     * show reminder dot
     */
    public void show() {
        isShow = true;
        mNumber = -1;
        setNumberText();
        invalidate();
    }

    /**
     * show message number
     *
     * @param number if number<=0,number will show 0;if number>99,number will
     *               show "99+";
     */
    public void show(int number) {
        isShow = true;
        mNumber = number;
        setNumberText();
        invalidate();
    }

    /**
     * hide
     */
    public void hide() {
        isShow = false;
        invalidate();
    }

    /**
     * A number other than -1 that is 0 or below shows as 0, 100 and above shows as 99+, and -1
     * gives empty text.
     */
    private void setNumberText() {
        if (mNumber != -1) {
            if (mNumber <= 0) {
                mNumberText = "0";
            } else if (mNumber >= 100) {
                mNumberText = "99+";
            } else {
                mNumberText = String.valueOf(mNumber);
            }
        } else {
            mNumberText = "";
        }
        mTextPaint.getTextBounds(mNumberText, 0, mNumberText.length(),
                mTextRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShow) {
            // The canvas is in the view's own coordinates, so its top edge is the scroll offset,
            // not the view's position in its parent.
            int top = getScrollY();
            int width = getWidth();
            if (mNumber != -1) {
                float textWidth = mTextRect.width();
                float textHeight = mTextRect.height();
                // The circle fits the larger side of the text plus padding; text 10 by 8 pixels
                // with padding 2 gives radius 7.
                float radius = ((textWidth > textHeight) ? textWidth
                        : textHeight)
                        / 2 + mPadding;
                // The circle's left edge sits at three fifths of the width plus the margin.
                float cx = width * 3 / 5f + radius + mMargin;
                float cy = top + radius + mMargin;
                canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
                // Subtracting the left and bottom offsets of the bounds turns the measured box
                // into a baseline position, so the glyphs land centered on the circle.
                float x = cx - textWidth / 2f - mTextRect.left;
                float y = cy + textHeight / 2f - mTextRect.bottom;
                canvas.drawText(mNumberText, x, y, mTextPaint);
            } else {
                // The dot is placed as if padding surrounded it, but it is drawn with the bare
                // default radius.
                float cx = width * 3 / 5f + mDefaultRadius + mPadding
                        + mMargin;
                float cy = top + mDefaultRadius + mMargin + mPadding;
                float radius = mDefaultRadius;
                canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
            }
        }
    }
}
