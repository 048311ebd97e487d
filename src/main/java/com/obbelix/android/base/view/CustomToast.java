/*
 * Creates toasts that appear in the center of the screen and show only a TextView taken from the
 * app's toast layout.
 */
package com.obbelix.android.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.android.R;

/**
 * 自定义Toast
 *
 */
public class CustomToast extends Toast {
	
	public CustomToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast result = new CustomToast(context);
		result.setGravity(Gravity.CENTER, 0, 0);
	    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflate.inflate(R.layout.toast, null);
	    // The layout must contain a TextView with the platform message id.
	    TextView tv = (TextView) v.findViewById(android.R.id.message);
	    tv.setText(text);
        result.setView(tv);
        result.setDuration(duration);
        return result;
	    
	}
	
    /**
     * Resolves the resource with getText, which keeps any styling, then hands off to the text
     * overload.
     */
    public static Toast makeText(Context context, int resId, int duration)  {
        return makeText(context, context.getText(resId), duration);
    }
}
