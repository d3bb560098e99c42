package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

/**
 * Stand-in for Tencent's Midas payment SDK (billing), which can't be had here. No money moves: a
 * payment needs the session that init was given for the paying account, else it needs a login;
 * it answers unpaid unless a test's own call sets payState to 0 (paid).
 */
public class APMidasPayAPI {
    private static final String TAG = "APMidasPayAPI";
    public static final int PAY_STATE_UNPAID = 2;

    public static int payState = PAY_STATE_UNPAID;

    private static APMidasBaseRequest session;

    public static void init(Activity activity, APMidasBaseRequest request) {
        session = request;
    }

    public static void setEnv(String env) {
        Log.d(TAG, "env " + env);
    }

    public static void setLogEnable(boolean enable) {
        Log.d(TAG, "log " + enable);
    }

    /**
     * Answers at once through the callback, with no payment screen, unlike Midas, which has the
     * player confirm payment in its own UI.
     */
    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        if (session == null || !session.openId.equals(request.openId)) {
            Log.d(TAG, "launchPay: no session for " + request.openId);
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.payState = payState;
        Log.d(TAG, "launchPay: payState " + response.payState);
        callBack.MidasPayCallBack(response);
    }
}
