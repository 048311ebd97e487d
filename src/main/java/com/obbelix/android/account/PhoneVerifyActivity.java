/*
 * Reads the mobile number from getUserInfo() once in onCreate and shows it as stored; nothing is
 * fetched or checked.
 */
package com.obbelix.android.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 手机验证: shows the phone number bound to the account, from the stored user info.
 */
public class PhoneVerifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		find(View.class, R.id.phoneverify_return).setOnClickListener(this);
		// Set only at creation, so a number changed while this screen is open appears only after
		// the screen is reopened.
		find(TextView.class, R.id.cellphone_verification).setText(getUserInfo().getMobilePhone());
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_phone_verify;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneverify_return:
			finish();
			break;
		}
	}
}
