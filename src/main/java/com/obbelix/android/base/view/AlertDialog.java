/*
 * Wraps a platform Dialog built from an inflated layout, with setters that return this so the
 * calls chain. builder() must come first, because it creates the views that every setter writes
 * to. show() then displays the same Dialog each time it is called.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.android.R;

/**
 * Builder-style alert with a title, a message and two buttons. A button click dismisses the dialog
 * and then runs the button's listener. The same instance can be shown again and again.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		// Inflated without a parent, so the layout's root size attributes only take effect once
		// the Dialog hosts it.
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		txt_title = (TextView) view.findViewById(R.id.txt_title);

		txt_msg = (TextView) view.findViewById(R.id.txt_msg);

		btn_neg = (Button) view.findViewById(R.id.btn_neg);

		btn_pos = (Button) view.findViewById(R.id.btn_pos);

		dialog = new Dialog(context, R.style.AlertDialogStyle);

		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	/**
	 * The message may hold font tags, so it is rendered with Html.fromHtml.
	 */
	public AlertDialog setMsg(String msg) {
		// Because the message is rendered as HTML, a literal "<" or "&" in plain text is read as
		// markup.
		txt_msg.setText(Html.fromHtml(msg));
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first lets the listener open another dialog, as UpdateManager's
				// download does with its loading dialog.
				dialog.dismiss();
				// listener must not be null; it is called without a check.
				listener.onClick(v);
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
