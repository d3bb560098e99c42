package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

/**
 * Stand-in for Tencent MSDK's WGPlatform (sign-in with QQ and WeChat), which can't be had here.
 * A login is granted at once with a new open id and token, and reported to the observer from the
 * main looper, as the real SDK reports it once QQ or WeChat returns. A flag-0 login becomes the
 * login record. A wake-up intent carries the extras EXTRA_PLATFORM and EXTRA_FLAG.
 */
public class WGPlatform {
    private static final String TAG = "WGPlatform";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_FLAG = "flag";
    private static final int FLAG_NO_RECORD = 3001;

    /** The flag that the next logins report: 0 (success) unless a test sets another. */
    public static int loginFlag = 0;

    private static WGPlatformObserver observer;
    private static WGRealNameAuthObserver realNameAuthObserver;
    private static LoginRet record;

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        Log.d(TAG, "Initialized: qq " + baseInfo.qqAppId + ", wechat " + baseInfo.wxAppId);
    }

    public static void WGSetPermission(int permission) {
        Log.d(TAG, "WGSetPermission " + permission);
    }

    public static void WGSetObserver(WGPlatformObserver aObserver) {
        observer = aObserver;
    }

    public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver aObserver) {
        realNameAuthObserver = aObserver;
    }

    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    /**
     * Always false in this stub, whereas MSDK reports whether the QQ or WeChat app is installed.
     */
    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        return false;
    }

    public static boolean WGSwitchUser(boolean flag) {
        return false;
    }

    public static void handleCallback(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_PLATFORM) && intent.hasExtra(EXTRA_FLAG)) {
            WakeupRet ret = new WakeupRet();
            ret.platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
            ret.flag = intent.getIntExtra(EXTRA_FLAG, 0);
            observer.OnWakeupNotify(ret);
        }
    }

    /** ePlatform_None is the automatic login: it reports the login record, where there is one. */
    public static void WGLogin(EPlatform platform) {
        Log.d(TAG, "WGLogin " + platform);
        final LoginRet ret = new LoginRet();
        if (platform == EPlatform.ePlatform_None) {
            if (record == null)
                return;
            WGGetLoginRecord(ret);
        } else {
            ret.flag = loginFlag;
            ret.platform = platform.ordinal();
            ret.open_id = UUID.randomUUID().toString();
            TokenRet token = new TokenRet();
            token.type = platform == EPlatform.ePlatform_QQ ? 2 : 3;
            token.value = UUID.randomUUID().toString();
            ret.token.add(token);
            if (ret.flag == 0)
                record = ret;
        }
        final WGPlatformObserver target = observer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.OnLoginNotify(ret);
            }
        });
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        WGLogin(platform);
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NO_RECORD;
            return;
        }
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.token.addAll(record.token);
    }

    public static void WGLogout() {
        Log.d(TAG, "WGLogout");
        record = null;
    }

    public static void onRestart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
