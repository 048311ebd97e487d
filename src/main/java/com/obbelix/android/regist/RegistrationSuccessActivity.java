/*
 * Shown after a sign-up succeeds, this screen offers three exits, and each one finishes it. The
 * invest button, the back row and the hardware back key all build the same MainActivity intent
 * with CLEAR_TOP and "dib66" set to 0, so the stack is cut back to the main screen. The
 * open-account link instead starts OpenThirdPartPaymentStateActivity, passing the state "未开通".
 */
package com.obbelix.android.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.main.MainActivity;

/**
 * 
 * 功能简述: 注册成功的界面
 */
public class RegistrationSuccessActivity extends BaseActivity implements View.OnClickListener {
	private Button regist_go_investment; //注册完成去投资按钮
	private TextView go_open_account; //去开户
	private LinearLayout regist_back_main; //返回主界面的按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_register_success;
	}

	private void initView() {
		regist_back_main = (LinearLayout) findViewById(R.id.regist_back_main);
		regist_go_investment = (Button) findViewById(R.id.regist_go_investment);
		go_open_account = (TextView) findViewById(R.id.go_open_account);
        regist_back_main.setOnClickListener(this);
        regist_go_investment.setOnClickListener(this);
		go_open_account.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Hardware back does the same as the regist_back_main row; other keys return false and are
		// not consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("dib66", 0);
			startActivity(mainIntent);
			finish();
			handled =  true;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_go_investment: //投资按钮
			// Builds the same intent as the back row, so both buttons take the user to the same
			// place.
			Intent investIntent = new Intent(this, MainActivity.class);
			investIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			investIntent.putExtra("dib66", 0);
			startActivity(investIntent);
			finish();
			break;
		case R.id.regist_back_main: //返回按钮
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("dib66", 0);
			startActivity(mainIntent);
			finish();
			break;
		case R.id.go_open_account: //去开户按钮
			Intent openAccountIntent = new Intent(this,OpenThirdPartPaymentStateActivity.class);
			// The state is passed as this literal string, so the receiving screen must match that
			// exact text.
			openAccountIntent.putExtra("state", "未开通");
			startActivity(openAccountIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
