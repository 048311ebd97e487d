/*
 * A platform Dialog that sets its own content layout and hides either the message or the edit
 * field, depending on withEdit. It also sizes its window from dp values. Callers fill in the texts
 * through the setters, read input through getEdit and attach click listeners to the two buttons;
 * dismissing the dialog is left to them.
 */
package com.obbelix.android.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.android.R;

/**
 * Dialog of a fixed size with a title, either a message or an edit field, and two buttons. The
 * buttons only run their listeners: the callers dismiss the dialog themselves.
 */
public class CustomDialog extends Dialog {
	private TextView dialog_title;
	private TextView dialog_content;
	private EditText dialog_edit;
	private Button dialog_button1;
	private Button dialog_button2;

	/**
	 * @param width    window width in dp
	 * @param height   window height in dp
	 * @param withEdit true shows the edit field in place of the message
	 */
	public CustomDialog(Context context, int width, int height, int theme, boolean withEdit) {
		super(context, theme);
		setContentView(R.layout.dialog_view);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_edit = (EditText) findViewById(R.id.dialog_edit);
		dialog_button1 = (Button) findViewById(R.id.dialog_button1);
		dialog_button2 = (Button) findViewById(R.id.dialog_button2);
		if (withEdit) {
			dialog_content.setVisibility(View.GONE);
		} else {
			dialog_edit.setVisibility(View.GONE);
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Converted to pixels with rounding: 280 dp at density 1.5 gives 420 px, and 281 dp gives
		// 421.5 + 0.5, which is 422 px.
		getWindow().setLayout((int) (width * density + 0.5f), (int) (height * density + 0.5f));
	}

	/**
	 * A String argument picks this overload and fills the layout's title view; a non-String
	 * CharSequence goes to Dialog.setTitle and sets the window title instead.
	 */
	public void setTitle(String title) {
		dialog_title.setText(title);
	}

	public void setContent(String content) {
		dialog_content.setText(content);
	}

	public void setDialog_button1(String text) {
		dialog_button1.setText(text);
	}

	public void setDialog_button2(String text) {
		dialog_button2.setText(text);
	}

	public EditText getEdit() {
		// The field exists either way; it is only visible when withEdit was true.
		return dialog_edit;
	}

	/** Listener of button1. */
	public void setOnPositiveListener(View.OnClickListener listener) {
		// Replaces any earlier listener on the button.
		dialog_button1.setOnClickListener(listener);
	}

	/** Listener of button2. */
	public void setOnNegativeListener(View.OnClickListener listener) {
		dialog_button2.setOnClickListener(listener);
	}
}
