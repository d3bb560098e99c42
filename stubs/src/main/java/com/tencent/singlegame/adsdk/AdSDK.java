/*
 * Static methods write debug lines under one log tag; arguments other than version, type and
 * openId are ignored.
 */
package com.tencent.singlegame.adsdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Tencent's single-game ad SDK (ads), which can't be had here: each call only logs. */
public class AdSDK {
    private static final String TAG = "AdSDK";

    public static void init(Activity activity, String version, String channel, int mode) {
        Log.d(TAG, "init " + version);
    }

    public static void setLoginData(String type, String appId, String openId, int platform) {
        Log.d(TAG, "setLoginData " + type + " " + openId);
    }

    public static void showFloatingAdView() {
        Log.d(TAG, "showFloatingAdView");
    }

    public static void showStartAdView() {
        Log.d(TAG, "showStartAdView");
    }

    public static void setPaused() {
        Log.d(TAG, "setPaused");
    }

    public static void setResumed() {
        Log.d(TAG, "setResumed");
    }

    public static void uninit() {
        Log.d(TAG, "uninit");
    }
}
