/*
 * Displays a static help page from its layout; nothing on it acts except the back control, which
 * closes it.
 */
package com.obbelix.android.more;

import android.os.Bundle;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 加息券使用帮助
 */
public class IncreaseRollUserHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity itself as listener, so taps reach onClick.
		find(View.class, R.id.go_back).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_increase_roll_user_help;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		}
	}
}
