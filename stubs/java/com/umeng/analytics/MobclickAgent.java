/*
 * Stand-in for the Umeng analytics service, which no registry serves: the app reports each
 * screen's resume and pause to it. Written from the app's calls only; nothing is reported.
 */
package com.umeng.analytics;

import android.content.Context;

/** Screen-time reports to the analytics service; this stand-in drops them. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
