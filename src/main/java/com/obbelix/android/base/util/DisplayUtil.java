/*
 * Stateless static helpers. Screens call isNetworkAvailable before each request and
 * showCustomDialog when it returns false. isTopApplication asks ActivityManager whether this
 * package's process is in the foreground, and getMapString builds a form body through WebFormData.
 */
package com.obbelix.android.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obbelix.android.base.net.WebFormData;
import com.obbelix.android.base.view.CustomToast;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Network, foreground and input checks, and the no-network notice.
 */
public class DisplayUtil {

    /**
     * A mainland mobile number: 11 digits, starting 13 to 19.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, for example in airplane mode; isConnected also requires
        // that the network can pass data now.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network. A toast, so any context will do.
     */
    public static void showCustomDialog(Context context) {
        CustomToast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    /**
     * True while the app's process is in the foreground.
     */
    public static boolean isTopApplication(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // null when no process is running
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches the process named after the package, and the first match decides the result.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isMobileNO(String mobile) {
        // Whole-string match: an 11-digit string starting with 15 passes, while a leading +86,
        // spaces or a twelfth digit make it fail.
        return MOBILE_NO.matcher(mobile).matches();
    }

    /**
     * The map as a form body (k=v&k=v, url-encoded) for WebView.postUrl.
     */
    public static String getMapString(Map<String, String> map) {
        WebFormData data = new WebFormData();
        // Pairs follow the map's own iteration order: insertion order for a LinkedHashMap, and no
        // fixed order for a HashMap.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
        return data.get();
    }
}
