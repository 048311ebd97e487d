/*
 * Shows one of two panels depending on the "state" string extra: the value "已开通" shows the opened
 * panel, and any other value shows the not-opened panel. Only the views inside the visible panel
 * are looked up and given click listeners, so the other panel's fields stay null. onClick then
 * routes each button to its next screen.
 */
package com.obbelix.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;
import com.obbelix.android.base.model.UserInfoModel;

public class OpenThirdPartPaymentStateActivity extends BaseActivity {

	private LinearLayout state_unless;
	private LinearLayout state_ok;
	private LinearLayout openthird_back_main;
	
	private Button prompt_ok;
	private TextView openthird_text_word;
	private String state;
	private TextView state_ok_text;
	private Button state_ok_go;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_openthirdpartpayment_state;
	}
	 @SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			state_unless =find(LinearLayout.class,R.id.state_unless);
			state_ok = find(LinearLayout.class,R.id.state_ok);
			openthird_back_main = find(LinearLayout.class,R.id.openthird_back_main);
			openthird_back_main.setOnClickListener(this);
			
			Intent intent = getIntent();
			if(intent!=null)
			{
				state = intent.getStringExtra("state");
			}
			// The comparison is exact, so any other status text, including an empty one, falls
			// through to the not-opened panel.
			if(state.equals("已开通"))
			{
				state_ok.setVisibility(View.VISIBLE);
				state_unless.setVisibility(View.GONE);
				state_ok_text = find(TextView.class,R.id.state_ok_text);
				state_ok_go = find(Button.class,R.id.state_ok_go);
				state_ok_go.setOnClickListener(this);
				
				state_ok_text.setText(Html.fromHtml("您的资金将托管在独立的第三方金融机构中，给您的资金<font color='#16B25F'>提供银行卡安全保障</font>。"));
			}else{
				state_ok.setVisibility(View.GONE);
				state_unless.setVisibility(View.VISIBLE);
				openthird_text_word = find(TextView.class,R.id.openthird_text_word);
				prompt_ok = find(Button.class,R.id.prompt_ok);
				prompt_ok.setOnClickListener(this);
				
				openthird_text_word.setText(Html.fromHtml("开通后，您的资金将托管在独立的第三方金融机构中，给您的资金<font color='#16B25F'>提供银行卡安全保障</font>。"));
			}
			// The null check matters because state_ok_go is only assigned in the opened branch.
			// For a synced user (getIsSync() is "1") this hides the only link to LoginHFActivity.
			UserInfoModel user = getUserInfo();
			// 按钮只在已开通时才被初始化
			if(user.getIsSync().equals("1") && state_ok_go != null)
			{
				state_ok_go.setVisibility(View.GONE);
			}
		}
	@Override
	public void onClick(View v) {
		UserInfoModel user = getUserInfo();
		switch (v.getId()) {
		case R.id.openthird_back_main:
			finish();
			break;
		// "1".equals tolerates a null flag. A value of "1" sends the user to set a user name
		// first, and anything else, null included, goes straight to the opening page.
		case R.id.prompt_ok:
			//弹出没开通的对话框，确定
			if("1".equals(user.getSimplifyRegister())){
				Intent thirdIntent = new Intent(this,UpdateUserNameActivity.class);
				startActivity(thirdIntent);
			}else{
				Intent thirdIntent = new Intent(this,OpenThirdPartPaymentActivity.class);
				startActivity(thirdIntent);
			}
			
			break;
		case R.id.state_ok_go:
			//开通过后 点击立即前往
			Intent intent = new Intent(OpenThirdPartPaymentStateActivity.this,LoginHFActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
