/*
 * Shows two images on a screen. Tapping the back layout closes it, and a long press on either
 * image saves that image as a JPEG in a fixed folder on external storage, then shows a toast for
 * success or failure. onCreate wires up the listeners, and onLongClick picks the bitmap and file
 * name from the pressed view's id. saveFile writes the file and broadcasts a media-scan intent for
 * it. Both folder paths are worked out once, when the activity object is constructed.
 */
package com.obbelix.android.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbelix.android.R;
import com.obbelix.android.base.activity.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeixininfoActivity extends BaseActivity implements View.OnLongClickListener{

	private LinearLayout weixin_back;
	private ImageView wx_img_1,wx_img_2;
	/**
	 * Uses the external storage root when its state is mounted, and otherwise falls back to the
	 * fixed "/mnt/sdcard" path; this is decided at construction, not at save time.
	 */
	private String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard";
	private String SAVE_REAL_PATH = SAVE_PIC_PATH+"/dib66/Download/img";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weixin_back = find(LinearLayout.class, R.id.weixin_back);
		weixin_back.setOnClickListener(this);
		wx_img_1 = find(ImageView.class, R.id.wx_img_1);
		// wx_img_2 is bound to the wx_appdownload view, so onLongClick must switch on that id
		// rather than on a wx_img_2 id.
		wx_img_2  = find(ImageView.class, R.id.wx_appdownload);
		wx_img_1.setOnLongClickListener(this);
		wx_img_2.setOnLongClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_weixininfo;
	}

	@Override
	public void onClick(View v) {
	    switch(v.getId()){
	    case R.id.weixin_back:
	    	finish();
	    	break;
	    }
	}

	@Override
	public boolean onLongClick(View v) {
	    switch(v.getId()){
	    case R.id.wx_img_1:
	    	// The cast succeeds only while the view holds a BitmapDrawable.
	    	Bitmap image1 = ((BitmapDrawable) wx_img_1.getDrawable()).getBitmap();
	    	try {
				// The file name is fixed, so each long press replaces the earlier save of the same
				// image, because FileOutputStream truncates an existing file.
				boolean saved = saveFile(this,image1,"wx_img_1.jpg");
				if(saved){
					Toast.makeText(this, "已保存在/dib66/Download/img目录下", Toast.LENGTH_LONG).show();	
				}else{
					Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_LONG).show();
			}
	    	break;
	    case R.id.wx_appdownload:
	    	Bitmap image2 = ((BitmapDrawable) wx_img_2.getDrawable()).getBitmap();
	    	try {
				boolean saved = saveFile(this,image2,"wx_img_2.jpg");
				if(saved){	
					Toast.makeText(this, "已保存在/dib66/Download/img目录下", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_LONG).show();
			}
	    	break;
	    }
		// Returns true for every view, which marks the long press as consumed even for ids not
		// matched above.
		return true;
	}

	private boolean saveFile(Context context,Bitmap bm, String fileName) throws IOException {
		File foder = new File(SAVE_REAL_PATH);
		if (!foder.exists()) {
			foder.mkdirs();
		}
		File myCaptureFile = new File(SAVE_REAL_PATH, fileName);
		if(!myCaptureFile.exists()){
			myCaptureFile.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				myCaptureFile));
		// Quality is 80 on the 0–100 JPEG scale; the boolean from compress becomes the method's
		// result.
		boolean isSuccess = bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		// Let the media scanner pick up the saved image
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(myCaptureFile);
		intent.setData(uri);
		// The scan broadcast is sent whether or not compress reported success.
		context.sendBroadcast(intent);
		return isSuccess;
	}
}
