/*
 * Abstract base for a page view hosted by a BaseActivity. Subclasses supply a layout id, build
 * their widgets in initialViews and fill them in loadData. The base keeps the page's root in mView
 * and looks widgets up under it. The root is only set through setmView, so find returns null and
 * removeStatusBar does nothing until it has been set.
 */
package com.obbelix.android.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

public abstract class BaseMainView implements View.OnClickListener {

    protected BaseActivity activity;

    protected boolean isLoaded;

    protected ScrollView scrollView;

    protected View mView;

    /**
     * 访问全局token信息
     */
    private SharedPreferences mPreferences;

    public BaseMainView(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null, so getSharedPreferences and getActivity have nothing to work with
     * until a subclass assigns the field.
     */
    public BaseMainView() {
        super();
    }

    public abstract void loadData();

    /**
     * Opens the preference file through the hosting activity each call and also stores the result
     * in mPreferences.
     */
    protected SharedPreferences getSharedPreferences() {
        mPreferences = activity.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        return mPreferences;
    }

    protected abstract int getLayoutId();

    protected abstract void initialViews();

    protected <T> T find(Class<T> _class, int id) {
        return mView == null ? null : _class.cast(mView.findViewById(id));
    }

    protected void removeStatusBar() {
        // Only below API 19 is the status bar placeholder hidden; from 19 up it is left visible.
        if (Build.VERSION.SDK_INT < 19) {
            View v = find(View.class, R.id.top_StatusBarTint);
            if (mView != null && v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }
}
