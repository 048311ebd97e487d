/*
 * Static screen whose content comes entirely from its layout; the code only makes the back control
 * close it.
 */
package com.obbelix.android.account;

import android.os.Bundle;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 第三方支付登录页
 */
public class LoginHFActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// webview_back is the only control handled; any other click falls through the switch.
		find(View.class, R.id.webview_back).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_loginhf;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			finish();
			break;
		}
	}
}
