/*
 * Shows a modal loading dialog with an image spinning about its center, one turn per second
 * without end. show starts the animation and dismiss cancels it, and both act on the dialog
 * created in the constructor.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obbelix.android.R;

public class LoadingAlertDialog {
	private Dialog aDialog;
	private ImageView iv_route;
	private RotateAnimation mAnim;

	public LoadingAlertDialog(Context context) {
		this.initLoading(context);
	}

	private void initLoading(Context context) {
		
			View view = LayoutInflater.from(context).inflate(R.layout.activity_custom_loding_dialog_layout,
					null);
			aDialog = new Dialog(context, R.style.AlertDialogStyle);
			aDialog.setContentView(view);
			iv_route = (ImageView) view.findViewById(R.id.iv_route); 
		initAnim();
	}

	private void initAnim() {
		// Going from 360 to 0 degrees spins counter-clockwise; the 0.5 pivots relative to the
		// image put the axis at its center.
		mAnim = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(1000); // 动画持续时间
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setRepeatMode(Animation.RESTART);
		// The start time is taken from the first frame drawn, so the turn begins when the image
		// appears.
		mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
	}

	public boolean isShowing() {
		if (aDialog != null && aDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void setTitle(String title) {

	}

	public void show() {
		iv_route.startAnimation(mAnim);
		aDialog.show();
	}

	public void dismiss() {
		mAnim.cancel();
		aDialog.dismiss();
	}
}
