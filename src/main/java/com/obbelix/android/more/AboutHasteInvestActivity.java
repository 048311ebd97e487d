/*
 * Shows a fixed page from its layout with a back control that closes it.
 */
package com.obbelix.android.more;

import android.os.Bundle;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 关于快速投资
 */
public class AboutHasteInvestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is the listener, and onClick ignores every id but this one.
		find(View.class, R.id.go_back).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_about_haste_invest;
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
