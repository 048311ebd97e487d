/*
 * Builds a confirmation dialog from a shared two-button alert layout and fills in its title and a
 * message that shows the current user name, and any requested new one, in red. Both buttons send
 * their clicks to the hosting activity, so the activity decides what each one does. Callers
 * construct it once, call builder to set the text, then call show. Later they call dismiss or
 * isShow.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.UpdateUserNameActivity;
import com.obbelix.android.base.model.UserInfoModel;

public class UpdateUserConfirmDialog {
	private Dialog dialog;
	private Button btn_neg;
	private Button btn_pos;
	private TextView txt_msg;
	private TextView txt_title;

	public UpdateUserConfirmDialog(UpdateUserNameActivity activity) {
		View v = LayoutInflater.from(activity).inflate(R.layout.view_alertdialog, null);

		txt_title = (TextView) v.findViewById(R.id.txt_title);

		txt_msg = (TextView) v.findViewById(R.id.txt_msg);

		btn_neg = (Button) v.findViewById(R.id.btn_neg);

		btn_pos = (Button) v.findViewById(R.id.btn_pos);

		// Both buttons share the activity as listener, so the activity's onClick must tell them
		// apart by view id.
		btn_neg.setOnClickListener(activity);
		btn_pos.setOnClickListener(activity);

		dialog = new Dialog(activity, R.style.AlertDialogStyle);

		dialog.setContentView(v);

		// A touch outside closes the dialog without either button's listener running.
		dialog.setCanceledOnTouchOutside(true);

		btn_neg.setText("确定");
		btn_pos.setText("取消");
	}

	/**
	 * Picks one of four messages. An empty type gives the account-opening title, and any other
	 * type gives the rename title. An empty currName means the existing name is kept, otherwise
	 * both names are quoted. Example: type "" and currName "abc" quote the stored user name and
	 * "abc". Builder only sets text; show must still be called.
	 */
	public void builder(UpdateUserNameActivity activity, String currName, String type) {

		// Every branch reads info.getUserName(), so the activity must have user info before this
		// call.
		UserInfoModel info = activity.getUserInfo();

		if (TextUtils.isEmpty(type)) {
			txt_title.setText("确定开户");
			if (!TextUtils.isEmpty(currName)) {
				txt_title.setText("确定开户");
				// Html.fromHtml turns the font tags into colored spans; currName is concatenated
				// into the markup as it is.
				txt_msg.setText(Html.fromHtml("您确定将用户名\"<font color='#F00B0E'>" + info.getUserName() + "</font>\"修改为\"<font color='#F00B0E'>"
						+ currName + "</font>\"，再去开户吗?"));
			} else {
				txt_msg.setText(Html.fromHtml("您确定使用系统默认用户\"<font color='#F00B0E'>" + info.getUserName() + "</font>\"去开户吗?"));
			}
		} else {
			txt_title.setText("修改用户名");
			if (TextUtils.isEmpty(currName)) {
				txt_msg.setText(Html.fromHtml("您确定保留系统默认用户名\"<font color='#F00B0E'>" + info.getUserName()
						+ "</font>\"吗?本次操作之后，用户名将不能再修改。"));
			} else {
				txt_msg.setText(Html.fromHtml("您确定将用户名\"<font color='#F00B0E'>" + info.getUserName() + "</font>\"修改为\"<font color='#F00B0E'>"
						+ currName + "</font>\"吗?"));
			}

		}
	}

	public boolean isShow() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// The null and isShowing checks make dismiss a no-op when the dialog is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
