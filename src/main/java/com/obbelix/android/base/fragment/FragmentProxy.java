/*
 * Lets a result callback start an activity whose result returns to the owning fragment.
 */
package com.obbelix.android.base.fragment;

import android.content.Intent;

public interface FragmentProxy {
	void startActivityForResult(Intent intent, int requestCode);
}
