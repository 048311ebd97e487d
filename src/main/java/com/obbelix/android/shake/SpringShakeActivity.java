/*
 * Supplies a content view id of 0 to the base activity and ignores every click.
 */
package com.obbelix.android.shake;

import android.view.View;

import com.obbelix.android.base.activity.BaseActivity;

public class SpringShakeActivity extends BaseActivity {

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
	}

}
