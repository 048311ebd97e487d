package com.obbelix.android.account;

import android.os.Bundle;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 我的加息券
 */
public class IncreaseRollActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		find(View.class, R.id.go_back).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_increase_roll;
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
