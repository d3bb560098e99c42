/*
 * Constructs one wrapper and calls Initialise on it before handing it back, so the caller never
 * sees a wrapper without its product list.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import com.mellevex.east2westsdk.platform.WrapperWechatQQ;

public class WrapperInstance {

    // the game logs in and pays through WeChat and QQ
    public static BaseWrapper getWrapperInstance(Activity activity, CallbackListener callback) {
        BaseWrapper wrapper = new WrapperWechatQQ(activity, callback);
        wrapper.Initialise(activity);
        return wrapper;
    }
}
