/*
 * Decides whether to offer an update by comparing the server's version name with the installed
 * one, part by part as numbers. checkUpdate is the only entry point: a newer version opens a
 * confirm dialog. Its positive button downloads the package through HttpRestClient into the cache
 * folder while a loading dialog is shown, and a finished download is opened with the system
 * installer. The loading dialog is dismissed on both success and failure.
 */
package com.obbelix.android.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.obbelix.android.base.net.HttpRestClient;
import com.obbelix.android.base.net.RequestParamsBuilder;
import com.obbelix.android.base.view.AlertDialog;
import com.obbelix.android.base.view.CustomToast;
import com.obbelix.android.base.view.LoadingAlertDialog;

import org.apache.http.Header;

import java.io.File;

/**
 * Offers the version the server names when it is newer than the installed one. Accepting
 * downloads the package from newUrl and hands it to the system installer. fromMore is true for
 * the check the user starts from the "more" screen, which also says when there is nothing newer.
 */
public class UpdateManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context context;
    private String newVersion;
    private String newUrl;
    private boolean fromMore;

    public UpdateManager(Context context, String newVersion, String newUrl, boolean fromMore) {
        this.context = context;
        this.newVersion = newVersion;
        this.newUrl = newUrl;
        this.fromMore = fromMore;
    }

    public void checkUpdate() {
        // When the installed version name cannot be read it is "", which counts as 0, so any
        // server version with a non-zero part is offered.
        if (compareVersion(newVersion, getVersionName()) > 0) {
            showUpdateDialog();
        } else if (fromMore) {
            // Automatic checks stay silent when nothing is newer; only the check from the "more"
            // screen says so.
            CustomToast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private String getVersionName() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". A missing
     * or non-numeric part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // Runs to the length of the longer version and pads the shorter one with zeros, so "1.0"
        // and "1" are equal and "1.0.1" is newer than "1".
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? versionPart(as[i]) : 0;
            int y = i < bs.length ? versionPart(bs[i]) : 0;
            if (x != y) {
                // Trace for "1.10" against "1.9": part 0 gives 1 and 1, part 1 gives 10 and 9, so
                // the result is 1.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(String part) {
        try {
            // trim lets " 3" count as 3, while "2-beta" or "" fails and counts as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateDialog() {
        new AlertDialog(context).builder()
                .setTitle("发现新版本")
                .setMsg("最新版本：" + newVersion + "，是否立即更新？\n")
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download();
                    }
                })
                .setNegativeButton("以后再说", new View.OnClickListener() {
                    // Left empty: AlertDialog dismisses before calling the listener, so this
                    // button just closes the dialog. The listener cannot be null, because
                    // AlertDialog calls it without a check.
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Saves the package in the app's cache folder, replacing an earlier download.
     */
    private void download() {
        final LoadingAlertDialog loading = new LoadingAlertDialog(context);
        loading.show();
        // A fixed name means each download overwrites the last one, and the app's own cache folder
        // needs no storage permission.
        File apk = new File(context.getCacheDir(), "update.apk");
        // Sent with no request parameters; the handler writes the body into apk and hands that
        // File to onSuccess.
        HttpRestClient.get(newUrl, new RequestParamsBuilder().build(),
                new FileAsyncHttpResponseHandler(apk) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        loading.dismiss();
                        install(file);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          File file) {
                        loading.dismiss();
                        // Only a toast reports the failure; the confirm dialog is already closed,
                        // so a retry needs another checkUpdate.
                        CustomToast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void install(File file) {
        // The installer runs as another app and must be able to read the file.
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
        // Needed whenever context is not an Activity, because starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
