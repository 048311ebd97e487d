package com.obbelix.android;

import com.obbelix.android.base.model.WXEntryModel;

/**
 * App-wide settings and the state of a WeChat share in progress.
 */
public class ApiConfig {

    /**
     * True from sending a share to WeChat until the reply is handled.
     */
    public static boolean SHAREING = false;

    /**
     * The investment the share in progress is for; null when none.
     */
    public static WXEntryModel WX_ENTRY_MODEL = null;

    /**
     * Page shared to WeChat Moments; the user name is appended as "?param=".
     */
    public static final String SHARE_RED_PACKAGE_ADDR = "http://www.service.example/shareRedPackage.html";
}
