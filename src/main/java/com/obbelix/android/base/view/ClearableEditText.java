/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and not
 * empty, and works this out again on every focus change and every text change. A tap released over
 * that slot empties the field. The left, top and bottom drawables are kept as they are.
 */
package com.obbelix.android.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button on the right. The button shows while the field has focus and text;
 * tapping it empties the field.
 */
public class ClearableEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		// setCompoundDrawables uses the drawable's own bounds, so without this the icon would draw
		// at zero size; using the text size makes it match the font.
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(hasFocus() && length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The super constructor calls this too, before the clear button exists.
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The span from the width minus the total right padding to the width minus the plain right
		// padding is the icon's strip, including its drawable padding. The null check stops taps
		// there from clearing the field while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Emptying the text runs onTextChanged, which hides the icon again.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Replacing the drawables only on a change avoids resetting them on every keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}
}
