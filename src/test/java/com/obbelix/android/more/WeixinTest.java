/*
 * Checks that both image views on the page hold bitmaps. A long press on the download image must
 * then write it as a JPEG under the external storage directory and broadcast a media scan for that
 * file.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.obbelix.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** The WeChat page: two images; a long press saves one to external storage and has it scanned. */
public class WeixinTest extends MoreTestCase {

    @Test
    public void imagesShowAndLongPressSavesOne() {
        // Marked mounted before the page opens, so the long-press save has external storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MoreActivity more = openMore();
        WeixininfoActivity weixin = open(more, R.id.more_weixin, WeixininfoActivity.class);
        ImageView qr = (ImageView) weixin.findViewById(R.id.wx_img_1);
        ImageView app = (ImageView) weixin.findViewById(R.id.wx_appdownload);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) app.getDrawable()).getBitmap());

        assertTrue(app.performLongClick());
        assertEquals("已保存在/dib66/Download/img目录下", lastToast());
        // The file name is fixed regardless of which view was pressed. A non-empty length shows
        // the bitmap was actually written, not just the file created.
        File saved = new File(Environment.getExternalStorageDirectory(), "dib66/Download/img/wx_img_2.jpg");
        assertTrue(saved.length() > 0);
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is taken as the last broadcast, so it has to be the final one sent by
        // the long press.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
