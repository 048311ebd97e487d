/*
 * getView hands out a fresh ImageView each time, showing the bitmap at once or else queued in
 * mWaitingViews while the one fetch runs. mLoading stops a second fetch, and mLoaded, set after
 * success or failure, stops queuing, so a slider is fetched at most once.
 */
package com.obbelix.library.infiniteindicator.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * A slider that shows just its image. The image is fetched once, when the first view is asked
 * for; views made before it arrives get it when it does. Without a url, or if the fetch fails,
 * the slider stays blank.
 */
public class DefaultSliderView extends BaseSliderView {

	/**
	 * Shared by every DefaultSliderView and created by the first one to load.
	 */
	private static AsyncHttpClient sClient;

	private Bitmap mBitmap;
	private boolean mLoading;
	private boolean mLoaded;
	private final List<ImageView> mWaitingViews = new ArrayList<ImageView>();

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		bindClick(view);
		if (mBitmap != null) {
			view.setImageBitmap(mBitmap);
		} else if (!mLoaded && !TextUtils.isEmpty(getUrl())) {
			mWaitingViews.add(view);
			load();
		}
		return view;
	}

	private void load() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		if (sClient == null) {
			sClient = new AsyncHttpClient();
		}
		// Any content type is taken; a body that is no image leaves the slider blank.
		sClient.get(getUrl(), new BinaryHttpResponseHandler(new String[] { ".*" }) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				if (binaryData != null) {
					// decodeByteArray gives null for bytes it cannot decode, which leaves the
					// slider blank.
					mBitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
				}
				done();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
					Throwable error) {
				done();
			}
		});
	}

	private void done() {
		mLoaded = true;
		if (mBitmap != null) {
			for (ImageView view : mWaitingViews) {
				view.setImageBitmap(mBitmap);
			}
		}
		// Cleared so the views are not held past the fetch.
		mWaitingViews.clear();
	}
}
