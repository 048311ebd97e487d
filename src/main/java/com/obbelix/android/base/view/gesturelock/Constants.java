/*
 * Three distinct int codes, 0, 1 and 2, named for the normal, selected and wrong point states.
 */
package com.obbelix.android.base.view.gesturelock;

public class Constants {
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
}
