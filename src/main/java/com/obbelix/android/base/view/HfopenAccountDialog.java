/*
 * Prompts the user to open a third-party payment account from the account screen. The constructor
 * builds the dialog at once, using the fragment's activity as context, so the fragment must be
 * attached when this is created. The OK button routes to the user-name screen for simplified
 * registrations and to the account-opening screen otherwise. Both buttons dismiss the dialog and
 * clear the fragment's static isShow flag.
 */
package com.obbelix.android.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.MyAccountFragment;
import com.obbelix.android.account.OpenThirdPartPaymentActivity;
import com.obbelix.android.account.UpdateUserNameActivity;

/**
 * 开通第三方支付账户的提示Dialog
 */
public class HfopenAccountDialog implements View.OnClickListener {

	private Activity context;
	private Dialog dialog;
	private TextView prompt_huifu_word;
	private Button prompt_ok;
	private MyAccountFragment myAccountFragment;

	public HfopenAccountDialog(MyAccountFragment myAccountFragment) {
		this.context = myAccountFragment.getActivity();
		this.myAccountFragment = myAccountFragment;
		builder();
	}

	private void builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_account_prompt, null);
		// 获取自定义Dialog布局中的控件
		prompt_huifu_word = (TextView) view.findViewById(R.id.prompt_huifu_word);
		prompt_ok = (Button) view.findViewById(R.id.prompt_ok);
		view.findViewById(R.id.prompt_cancel).setOnClickListener(this);
		// 设置内容
		prompt_huifu_word.setText(Html
				.fromHtml("开通后，您的资金将托管在独立的第三方金融机构中，给您的资金<font color='#16B25F'>提供银行卡安全保障</font>。"));
		prompt_ok.setOnClickListener(this);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = context.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog takes 95% of the display width, e.g. 1080 pixels gives 1026.
		lp.width = (int) (dm.widthPixels * 0.95);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Needs no null check because the constructor always creates the dialog.
	 */
	public boolean isShow() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_ok:
			// A value of "1" for simplified registration sends the user to set a user name first.
			if ("1".equals(myAccountFragment.getActivity().getUserInfo()
					.getSimplifyRegister())) {
				
				Intent intent = new Intent(context,UpdateUserNameActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						OpenThirdPartPaymentActivity.class);
				context.startActivity(intent);
			}
			dismiss();
			// Resets the fragment's static flag once the prompt closes.
			MyAccountFragment.isShow = false;
			break;
		case R.id.prompt_cancel:
			dismiss();
			MyAccountFragment.isShow = false;
			break;
		}
	}
}
