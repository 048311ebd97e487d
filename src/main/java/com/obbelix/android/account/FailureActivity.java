/*
 * Shows a failure screen whose title and message come from the launching intent. An int "type"
 * extra decides the second button's label and where it and back lead. Types 1 and 2 relabel the
 * button and open InvestmentProjectsActivity with main_investment_more_project set to 0 or 1. Any
 * other type sends both buttons and back to MainActivity.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.investment.InvestmentProjectsActivity;
import com.obbelix.android.main.MainActivity;

/**
 * 操作结果失败
 */
public class FailureActivity extends BaseActivity {
	private LinearLayout fail_back;
	private TextView fail_title;
	private TextView fail_message;
	private Button fail_back_begin;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fail_back = find(LinearLayout.class, R.id.fail_back);
		fail_title = find(TextView.class, R.id.fail_title);
		fail_message = find(TextView.class, R.id.fail_message);
		fail_back_begin = find(Button.class, R.id.fail_back_begin);

		fail_back.setOnClickListener(this);
		fail_back_begin.setOnClickListener(this);

		Intent intent = this.getIntent();
		fail_title.setText(intent.getStringExtra("title"));
		fail_message.setText(intent.getStringExtra("message"));

		// A missing extra defaults to 0, which takes the MainActivity paths below.
		type = intent.getIntExtra("type", 0);

		if (type == 1) {
			fail_back_begin.setText("重新投资");
		} else if (type == 2) {
			fail_back_begin.setText("重新购买");
		}

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_failer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// For types 1 and 2, back only finishes this screen. Other types open MainActivity
			// first. Keys other than back return false, unhandled.
			if (type != 1 && type != 2) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dib66", 0);
				startActivity(intent);
			}
			this.finish();
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fail_back:
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
			// task, so the user returns to it and does not stack more screens.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("dib66", 0);
			startActivity(intent);
			this.finish();
			break;

		case R.id.fail_back_begin:
			// Type 1 passes 0 and type 2 passes 1 as main_investment_more_project. Every branch
			// finishes this screen afterwards.
			if (type == 1) {
				Intent intent1 = new Intent(this,
						InvestmentProjectsActivity.class);
				intent1.putExtra("main_investment_more_project", 0);
				startActivity(intent1);
			} else if (type == 2) {
				Intent intent1 = new Intent(this,
						InvestmentProjectsActivity.class);
				intent1.putExtra("main_investment_more_project", 1);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this, MainActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("dib66", 0);
				startActivity(intent1);
			}
			this.finish();
			break;

		default:
			break;
		}

	}

}
