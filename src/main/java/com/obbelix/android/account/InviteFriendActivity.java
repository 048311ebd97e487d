package com.obbelix.android.account;

import android.os.Bundle;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		find(View.class, R.id.go_back).setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_invite_friend;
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
