/*
 * Announces a red-packet result. A positive amount shows the sum and a button to the deal details
 * screen; otherwise it shows a failure picture and text, and the button becomes a plain
 * acknowledgement. builder(money) creates the dialog, so it must run before setCancelable, isShow
 * or show.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.DealDetailsActivity;

public class RedPackageDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private TextView red_package;
	/**
	 * Kept for onClick, which opens the details screen only when this is positive.
	 */
	private float money;

	public RedPackageDialog(Context context) {
		this.context = context;
	}

	public RedPackageDialog builder(float money) {
		this.money = money;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_redpackage,
				null);
		// 获取自定义Dialog布局中的控件
	   red_package = (TextView) view.findViewById(R.id.red_package);
	   TextView dealDetail = (TextView) view.findViewById(R.id.DealDetail);
	   dealDetail.setOnClickListener(this);
	   View close = view.findViewById(R.id.close);
	   close.setOnClickListener(this);
	   if(money>0)
	   {
		   // The float is printed by string concatenation, so 5 shows as 5.0元.
		   red_package.setText(money + "元");
	   }
	   else 
	   {
		   // Zero or negative amounts swap the success block for the error block and change the
		   // button text.
		   TextView share_red_bg = (TextView) view.findViewById(R.id.share_red_bg);
		   share_red_bg.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.failed_image), null, null);
		   share_red_bg.setText("没有获得红包！");
		   view.findViewById(R.id.ll_shear_succ).setVisibility(View.GONE);
		   view.findViewById(R.id.ll_shear_error).setVisibility(View.VISIBLE);
		   dealDetail.setText("我知道了");
	   }
	   // 定义Dialog布局和参数
	   dialog = new Dialog(context, R.style.AlertDialogStyle);
	   dialog.setContentView(view);
		return this;
	}

	public RedPackageDialog setCancelable(boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		return this;
	}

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
		case R.id.DealDetail:
			dismiss();
			// In the failure case the same button only closes the dialog.
			if(money>0)
			{
				Intent DealDetailintent = new Intent(context, DealDetailsActivity.class);
				context.startActivity(DealDetailintent);
			}
			break;
		case R.id.close:
			dismiss();
			break;
	  }
	}
}
