package com.obbelix.android.base.view.wheel;

/**
 * Called on current-item changes. TimeSelectDialog uses it to rebuild the day list whenever the
 * year or month changes.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
