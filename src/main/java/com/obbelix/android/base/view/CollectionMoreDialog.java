/*
 * Builds a pop-up menu dialog anchored at the top right. Its two entries, the current-month and
 * next-month ids that CollectionMonthDialog.init switches on, report their clicks to the fragment.
 * builder must run before show, which does nothing while the dialog is still null.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obbelix.android.R;
import com.obbelix.android.collection.CollectionFragment;

/**
 * 回款汇总-更多-Dialog 添加提示更多对话框
 */
public class CollectionMoreDialog {

	private Context context;
	private Dialog dialog;
	private CollectionFragment fragment;

	public CollectionMoreDialog(Context context, CollectionFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public CollectionMoreDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_collection_more, null);
		// 获取自定义Dialog布局中的控件
		view.findViewById(R.id.currMonthCollection).setOnClickListener(fragment);
		view.findViewById(R.id.nextMonthCollection).setOnClickListener(fragment);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.MoreDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// TOP | RIGHT pins the window to the upper right corner instead of the default center.
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		win.setAttributes(lp);
		return this;
	}

	/**
	 * Returns false before builder has run, since the dialog is still null.
	 */
	public boolean isShow() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
