/*
 * Subclasses build each page's view in getView and hand it to bindClick. The setters return this,
 * so calls can be chained.
 */
package com.obbelix.library.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One slider of an InfiniteIndicatorLayout: an image by url, a bundle the app may keep its own
 * values in, and a listener told when the slider is tapped.
 */
public abstract class BaseSliderView {

	/** How the image fills the slider. */
	public enum ScaleType {
		/** Stretched to the slider's size. */
		Fit
	}

	/** Told when a slider is tapped. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	private final Context mContext;
	/**
	 * Made with the slider, so getBundle never returns null and values put in it stay for the
	 * slider's life.
	 */
	private final Bundle mBundle = new Bundle();
	/**
	 * Null until image() is called, and DefaultSliderView then fetches nothing.
	 */
	private String mUrl;
	/**
	 * Read on every tap, so replacing it affects views already made.
	 */
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** Sets the url of the image to show. */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Fit being the only scale type, every image is stretched to the slider's size. */
	public BaseSliderView setScaleType(ScaleType type) {
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	/** This slider's own bundle, the same one on every call. */
	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * Makes a new view that shows this slider. The carousel asks for one per page it shows the
	 * slider on, so several may be in use at once.
	 */
	public abstract View getView();

	/** Makes a tap on view tell the click listener, if one is set by then. */
	protected void bindClick(View view) {
		// Each view gets a new listener, and each listener reports this slider, not the view
		// tapped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener a tap does nothing.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
	}
}
