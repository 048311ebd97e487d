/*
 * Covers the version check against the server state's version field. At app start a newer version
 * raises the update prompt, and accepting it downloads the package and starts an installer VIEW
 * intent. On the more screen the same version gives an up-to-date toast, declining a newer one
 * starts nothing, and an error reply closes the loading dialog with an error toast.
 */
package com.obbelix.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obbelix.android.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The version check: at start (MainActivity) and on the "more" screen's 检查更新 row. */
public class UpdateTest extends MoreTestCase {

    @Test
    public void newerVersionAtStartIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Set before startApp, so the start-up check already sees a version above the installed
        // 1.0 shown on the more screen.
        server.state().version = "1.1";
        startApp();
        waitFor(() -> updatePrompt() != null);
        Dialog prompt = updatePrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.txt_msg)).getText()
                .toString().contains("1.1"));

        prompt.findViewById(R.id.btn_pos).performClick();
        waitForStart();
        // The install intent points at a local file. Its bytes must equal exactly what the server
        // served for the 1.1 download path.
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("stand-in package /download/obbelix-1.1.apk",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sameVersionStartStaysSilentAndMoreSaysUpToDate() {
        MoreActivity more = openMore();
        assertEquals("1.0", text(more, R.id.VersionName));

        click(more, R.id.more_update);
        waitFor(() -> "当前已是最新版本".equals(lastToast()));
        assertNull(updatePrompt());
    }

    @Test
    public void moreOffersNewerVersionAndLaterDownloadsNothing() {
        MoreActivity more = openMore();
        // Set only after the screen is open, so the start-up check saw the same version and stayed
        // silent. The prompt can then come only from the row click.
        server.state().version = "1.0.1";
        click(more, R.id.more_update);
        waitFor(() -> updatePrompt() != null);

        updatePrompt().findViewById(R.id.btn_neg).performClick();
        assertNull(updatePrompt());
        assertNothingStarted();
    }

    @Test
    public void anErrorReplyClosesTheCheckAndSaysSo() {
        MoreActivity more = openMore();
        // The reply carries an error code and message in a one-element array instead of version
        // data. settle() lets the request and its handling finish before the loading dialog is
        // checked.
        server.answerNext("appVersionInfo.do", 200, "[{\"resp_code\":12001,\"resp_msg\":\"System Error\"}]");
        click(more, R.id.more_update);
        settle();
        assertFalse(more.mLoading.isShowing());
        assertEquals("出现错误，请重试", lastToast());
    }
}
