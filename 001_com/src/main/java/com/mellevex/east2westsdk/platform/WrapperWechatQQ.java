/*
 * Connects the game to the MSDK login platform (QQ and Weixin), the Midas payment API and AdSDK,
 * and turns their notices into the shared CallbackListener calls. Initialise reads the app keys,
 * starts AdSDK and MSDK, and registers one observer; login, wakeups and lifecycle calls then drive
 * MSDK, and MSDK answers through that observer. A successful login notice copies the open id, pay
 * token and pf values into the session fields and starts Midas with them. Later purchases reuse
 * those fields. A handful of boolean flags, shared between the observer, the login methods and
 * onResume, make sure each login notice is acted on once.
 */
package com.mellevex.east2westsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.mellevex.east2westsdk.BaseWrapper;
import com.mellevex.east2westsdk.CallbackListener;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.ExternalParam;
import com.mellevex.east2westsdk.Product;
import com.mellevex.east2westsdk.Util;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.singlegame.adsdk.AdSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Platform wrapper whose session fields and login flags are filled by MSDK callbacks and read by
 * pay; Initialise must run first, because it creates the observer that login and the lifecycle
 * methods depend on.
 */
public class WrapperWechatQQ extends BaseWrapper {

    /**
     * Key and id values copied from ExternalParam in Initialise; before that call they are null.
     */
    public String mMSDKKey;
    public String mQAppId;
    public String mQAppKey;
    public String mWAppId;
    public String mWAppKey;
    public String mAppkey;
    public String mMidasId;

    /**
     * Stays true until the first successful login notice. While it is true, onResume keeps asking
     * MSDK for an automatic login and wakeups with flag 0 or 3004 start a login; afterwards only
     * the other wakeup flags force a new login.
     */
    private boolean isFirstLogin = true;
    /**
     * Platform of the most recent wakeup, kept for the delayed retry that the observer runs when a
     * login notice reports flag -1.
     */
    private EPlatform wakeupPlatform = EPlatform.ePlatform_None;
    /**
     * Set once a successful login notice has been handled, so that a repeated success notice is
     * ignored. Logout, any non-zero login flag and the record replay in login(int) clear it.
     */
    private boolean isLoginSuccess = false;
    /**
     * Set by every wakeup and cleared by the flag -1 retry, so that at most one retry runs for
     * each wakeup.
     */
    private boolean isOnWakeup = false;
    /**
     * Set by a QQ wakeup with flag 3002; the next login notice sees it, clears it and is otherwise
     * ignored.
     */
    private boolean isQQGameCenter = false;

    /**
     * Session values used to start Midas and to build pay requests. They keep these defaults until
     * a successful QQ or Weixin login overwrites them, and login with a type other than 0 or 1
     * restores them.
     */
    public String userId  = "uin_20150909";
    public String userKey = "skey";
    public String sessionId = "hy_gameid";
    public String sessionType = "st_dummy";
    public String zoneId = "1";
    public String pf = "huyu_m-2001-android";
    public String pfKey = "pfKey";

    private CallbackListener mCallback;
    /**
     * The same observer object given to WGPlatform, kept so login(int) can feed a stored login
     * record to it directly.
     */
    private WGPlatformObserver mObserver;

    public WrapperWechatQQ(Activity activity, CallbackListener callback) {
        super(activity, callback);
        mCallback = callback;
    }

    /**
     * Shown on the main thread when a wakeup reports flag 3003, meaning the account that launched
     * the app is not the local one. The dialog asks whether to switch accounts, and Cancel does
     * nothing.
     */
    public void showDiffLogin(final int platform){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，是否切换账号？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both branches act the same way, except that an already logged-in session
                        // first tells the game its login is no longer valid.
                        if (!isLoginSuccess) {
                            // When WGSwitchUser(true) returns false, the current session is logged
                            // out and a fresh login starts on the platform of the woken account:
                            // Weixin for WXPLATID, QQ for anything else. When it returns true,
                            // only a QQ account is logged out here.
                            if (!WGPlatform.WGSwitchUser(true)) {
                                Util.LOGE("zyqJ---showDiffLogin3", true);
                                if (platform == WeGame.WXPLATID) {
                                    logout();
                                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                                } else {
                                    logout();
                                    WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                                }
                            } else {
                                if (platform == WeGame.QQPLATID) {
                                    logout();
                                }
                            }
                        } else {
                            mCallback.onLoginInvalidCallBack();
                            if (!WGPlatform.WGSwitchUser(true)) {
                                if (platform == WeGame.WXPLATID) {
                                    logout();
                                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                                } else {
                                    logout();
                                    WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                                }
                            } else {
                                if (platform == WeGame.QQPLATID) {
                                    logout();
                                }
                            }
                        }


                    }
                }
        );
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    @Override
    public void Initialise(final Activity activity) {
        super.Initialise(activity);

        mMSDKKey = ExternalParam.getInstance(activity).MSDKKey;
        mQAppId = ExternalParam.getInstance(activity).QAppId;
        mQAppKey = ExternalParam.getInstance(activity).QAppKey;
        mWAppId = ExternalParam.getInstance(activity).WAppId;
        mWAppKey = ExternalParam.getInstance(activity).WAppKey;
        mAppkey = ExternalParam.getInstance(activity).Appkey;
        mMidasId = ExternalParam.getInstance(activity).MidasId;

        if(mMSDKKey == null || mMSDKKey.isEmpty()){
            Util.LOGE("sdk init fail[msdk key is empty]", true);
            return;
        }
        if(mQAppId == null || mQAppId.isEmpty()){
            Util.LOGE("sdk init fail[qqapp id is empty]", true);
            return;
        }
        if(mQAppKey == null || mQAppKey.isEmpty()){
            Util.LOGE("sdk init fail[qqapp key is empty]", true);
            return;
        }
        if(mWAppId == null || mWAppId.isEmpty()){
            Util.LOGE("sdk init fail[wechat app id is empty]", true);
            return;
        }
        if(mWAppKey == null || mWAppKey.isEmpty()){
            Util.LOGE("sdk init fail[wechat app key is empty]", true);
            return;
        }
        if(mAppkey == null || mAppkey.isEmpty()){
            Util.LOGE("sdk init fail[app id key is empty]", true);
            return;
        }

        Util.LOGE("init ", true);
        AdSDK.init(activity, "1.5.2", "1", 1);
        Util.LOGE("init adsdk", true);

        // The QQ app id also serves as the offer id, and the app version values are fixed here
        // rather than read from the package.
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = mQAppId; // QQ的APPID
        baseInfo.qqAppKey = mQAppKey; // QQAPPID对应的appkey
        baseInfo.wxAppId = mWAppId; // 微信的APPID
        baseInfo.msdkKey = mMSDKKey; // msdk key
        baseInfo.offerId = mQAppId;

        baseInfo.appVersionName = "2.16.0"; // 游戏版本
        baseInfo.appVersionCode = 73089; // 游戏app版本号
        WGPlatform.Initialized(activity, baseInfo);

        // 需要MSDK控制的权限
        WGPlatform.WGSetPermission(16777215);

        // The observer is kept in mObserver as well as registered, because login(int) replays
        // stored login records through it.
        WGPlatform.WGSetObserver(mObserver = new WGPlatformObserver() {
            @Override
            public void OnLocationGotNotify(LocationRet arg0) {
                Util.LOGE("OnLocationGotNotify", true);
            }

            @Override
            public void OnLocationNotify(RelationRet arg0) {
                Util.LOGE("OnLocationNotify", true);
            }

            @Override
            public void OnShareNotify(ShareRet arg0) {
                Util.LOGE("OnShareNotify", true);
            }

            // Dispatches on wakeupRet.flag. For example, a wakeup with flag 3003 posts the
            // account-switch dialog to the main looper, because this callback may not arrive on
            // the UI thread. Whatever the flag, the wakeup platform is recorded at the end.
            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                Util.LOGE("OnWakeupNotify", true);
                isOnWakeup = true;
                final int platform = wakeupRet.platform;
                // Flags 0 and 3004 only start a login while no login has succeeded yet; after that
                // the existing session is kept.
                if (wakeupRet.flag == 0 || 3004 == wakeupRet.flag) {
                    Util.LOGE("login success flag:" + wakeupRet.flag, true);
                    if(isFirstLogin) {
                        WGPlatform.WGLogin(EPlatform.getEnum(wakeupRet.platform));
                    }
                } else if (3002 == wakeupRet.flag) {
                    Util.LOGE("eFlag_UrlLogin", true);
                    // A QQ URL login marks the next login notice as already handled by the QQ game
                    // center path.
                    if(EPlatform.getEnum(wakeupRet.platform) == EPlatform.ePlatform_QQ) {
                        Util.LOGE("set isQQGameCenter is true!", true);
                        isQQGameCenter = true;
                    }
                } else if (wakeupRet.flag == 3003) {
                    Util.LOGE("diff account", true);
                    new Handler(mActivity.getMainLooper())
                            .post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showDiffLogin(platform);
                                        }
                                    }
                            );
                } else if(wakeupRet.flag == 3001) {
                    Util.LOGE("need login", true);
                    // Flag 3001 forces a logout and a new login on the woken platform, but only
                    // after a first successful login; before that, the automatic login in onResume
                    // covers it.
                    if(!isFirstLogin) {
                        logout();
                        mCallback.onLoginInvalidCallBack();
                        WGPlatform.WGLogin(EPlatform.getEnum(wakeupRet.platform));
                    }
                } else {
                    Util.LOGE("logout", true);
                    // Any other flag forces a fresh login on the woken platform in the same way,
                    // but without signalling an invalid login to the game.
                    if(!isFirstLogin) {
                        logout();
                        WGPlatform.WGLogin(EPlatform.getEnum(wakeupRet.platform));
                    }
                }
                wakeupPlatform = EPlatform.getEnum(wakeupRet.platform);
            }

            @Override
            public void OnRelationNotify(RelationRet arg0) {
                Util.LOGE("OnRelationNotify", true);
            }

            @Override
            public void OnFeedbackNotify(int arg0, String arg1) {
                Util.LOGE("OnFeedbackNotify", true);
            }

            @Override
            public String OnCrashExtMessageNotify() {
                Util.LOGE("OnCrashExtMessageNotify", true);
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                Util.LOGE("OnCrashExtDataNotify", true);
                return null;
            }

            @Override
            public void OnAddWXCardNotify(CardRet arg0) {
                Util.LOGE("OnAddWXCardNotify", true);
            }

            @Override
            public void OnLoginNotify(LoginRet loginRet) {
                Util.LOGE("OnLoginNotify:" + loginRet.flag, true);
                // One notice after a QQ game center wakeup is consumed without changing login
                // state or calling back.
                if(isQQGameCenter)
                {
                    Util.LOGE("isQQGameCenter is true!", true);
                    isQQGameCenter = false;
                }
                else
                {
                    // a successful login that was already handled is ignored
                    if (loginRet.flag == 0) {
                        if (isLoginSuccess) {
                            return;
                        }
                    } else {
                        isLoginSuccess = false;
                    }

                    // Closes the spinner shown by login(int); both the notice and the timer thread
                    // check the flag, so whichever comes first dismisses it.
                    if (mbProgressDialog) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mbProgressDialog = false;
                                mProgressDialog.dismiss();
                            }
                        });
                    }

                    switch (loginRet.flag) {
                        // Flag -1 waits 3000 ms on the main looper and then, only if a wakeup is
                        // still pending, logs out, reports the login as invalid and logs in again
                        // on the wakeup platform.
                        case -1:
                            new Handler(mActivity.getMainLooper())
                                    .postDelayed( new Runnable() {
                                            @Override
                                            public void run() {
                                                Util.LOGE("eFlag_Error[" + wakeupPlatform + "]", true);
                                                if(isOnWakeup) {
                                                    Util.LOGE("eFlag_Error isOnWakeup is true", true);
                                                    isOnWakeup = false;
                                                    logout();
                                                    mCallback.onLoginInvalidCallBack();
                                                    WGPlatform.WGLogin(wakeupPlatform);
                                                }
                                            }
                                        }, 3000
                                    );
                        break;
                        case 0: {
                            // From here on, onResume stops requesting automatic logins and the
                            // wakeup handler treats flags 0 and 3004 as no-ops.
                            isFirstLogin = false;
                            if (loginRet.platform == WeGame.QQPLATID) {
                                AdSDK.setLoginData("0", mQAppId, loginRet.open_id, 0);
                                String pay_token = "";
                                // The QQ pay token is the value of the token with type 2. If
                                // several match, the last one wins, and if none matches, the token
                                // stays empty.
                                for (TokenRet tr : loginRet.token) {
                                    switch (tr.type) {
                                        case 2:
                                            pay_token = tr.value;
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                userId = loginRet.open_id;
                                userKey = pay_token;
                                sessionId = "openid";
                                sessionType = "kp_actoken";
                                pf = loginRet.pf;
                                pfKey = loginRet.pf_key;

                            } else if (loginRet.platform == WeGame.WXPLATID) {
                                AdSDK.setLoginData("1", mWAppId, loginRet.open_id, 1);
                                String pay_token = "";
                                // For Weixin the token with type 3 is used instead, and the
                                // session id is the fixed "hy_gameid" rather than "openid".
                                for (TokenRet tr : loginRet.token) {
                                    switch (tr.type) {
                                        case 3:
                                            pay_token = tr.value;
                                            break;
                                    }
                                }

                                userId = loginRet.open_id;
                                userKey = pay_token;
                                sessionId = "hy_gameid";
                                sessionType = "wc_actoken";
                                pf = loginRet.pf;
                                pfKey = loginRet.pf_key;
                            }
                            AdSDK.showFloatingAdView();
                            AdSDK.showStartAdView();

                            // Midas is started with the session just copied, so pay requests
                            // issued after this use the same identity.
                            APMidasBaseRequest request = new APMidasGameRequest();
                            request.offerId = mMidasId;
                            request.openId = userId;
                            request.openKey = userKey;
                            request.sessionId = sessionId;
                            request.sessionType = sessionType;
                            request.pf = pf;
                            request.pfKey = pfKey;
                            APMidasPayAPI.init(mActivity, request);
                            mCallback.onLoginSuccessCallBack(loginRet);
                            // Set after the game callback, so a success notice that arrives again
                            // while this one is being handled would still pass the duplicate
                            // check.
                            isLoginSuccess = true;
                            break;
                        }
                        // Flags 1001 and 2002 count as cancelled, and the listed error flags count
                        // as failed; any other flag produces no callback.
                        case 1001:
                        case 2002:
                            mCallback.onLoginCancelCallBack();
                            break;
                        case 1002:
                        case 1003:
                        case 2000:
                        case 2001:
                        case 2004:
                            mCallback.onLoginFailedCallBack();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        WGPlatform.WGSetRealNameAuthObserver(new WGRealNameAuthObserver(){

            @Override
            public void OnRealNameAuthNotify(RealNameAuthRet arg0) {
            }});

        if (!WGPlatform.wakeUpFromHall(activity.getIntent())) {
            WGPlatform.handleCallback(activity.getIntent());
        }
    }

    /**
     * Fills ret with MSDK's stored login record. The platform is returned only when the record's
     * flag is 0, otherwise ePlatform_None, and the filled ret stays usable by the caller.
     */
    public EPlatform getPlatform(LoginRet ret) {
        WGPlatform.WGGetLoginRecord(ret);

        if (ret.flag == 0)
            return EPlatform.getEnum(ret.platform);
        else
            return EPlatform.ePlatform_None;
    }

    /**
     * Maps true to type 0 (QQ) and false to type 1 (Weixin).
     */
    @Override
    public void login(boolean aType) {
        int type;
        if(aType)
            type = 0;
        else
            type = 1;
        login(type);
    }

    /**
     * Shared between the UI thread, the timer thread in login(int) and the login notice, and marks
     * whether mProgressDialog is showing.
     */
    public boolean mbProgressDialog = false;
    public ProgressDialog mProgressDialog;
    /**
     * Records the last type passed to login(int).
     */
    public int mLoginType = 2;

    @Override
    public void login(int aType) {
        // Any spinner still open from an earlier call is closed before a new empty one is shown,
        // so only one dialog is ever tracked.
        mLoginType = aType;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mbProgressDialog) {
                    mbProgressDialog = false;
                    mProgressDialog.dismiss();
                }
                mbProgressDialog = true;
                mProgressDialog = ProgressDialog.show(mActivity, "", "");
            }
        });
        // Closes the spinner after 5000 ms if no login notice has closed it by then. An
        // interrupted sleep is logged and the check runs at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mbProgressDialog) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mbProgressDialog = false;
                            mProgressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();

        LoginRet ret = new LoginRet();
        if (aType == 0) {
            if (getPlatform(ret) == EPlatform.ePlatform_QQ) {
                // the record is handled as a login notice, which sets the pay user and Midas
                isLoginSuccess = false;
                mObserver.OnLoginNotify(ret);
            } else {
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
            }
        } else if (aType == 1) {
            // A stored Weixin record is replayed the same way; isLoginSuccess is cleared first,
            // because otherwise a flag 0 record would be dropped as a repeated success.
            if (getPlatform(ret) == EPlatform.ePlatform_Weixin) {
                isLoginSuccess = false;
                mObserver.OnLoginNotify(ret);
            } else if (WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            } else {
                WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
            }
        } else  {
            // Any type other than 0 or 1 reports login data with type 2 to AdSDK and resets the
            // session fields to their initial defaults, without contacting MSDK.
            AdSDK.setLoginData("2", mWAppId, "", 2);

            userId  = "uin_20150909";
            userKey = "skey";
            sessionId = "hy_gameid";
            sessionType = "st_dummy";
            zoneId = "1";
            pf = "huyu_m-2001-android";
            pfKey = "pfKey";
        }
    }

    @Override
    public void logout() {
        // Clearing the flag first lets the next successful login notice be handled in full.
        isLoginSuccess = false;
        WGPlatform.WGLogout();
    }

    /**
     * Builds the signed goods string for a Midas goods request. For example, an item priced "6"
     * gives unitPrice 60 and the pay item "12345678*60*1". sProductPrice must parse as an int, or
     * parseInt throws NumberFormatException.
     */
    private String getGoodsInfo(Product.Item aitem, boolean aIsCanChange){
        int unitPrice = Integer.parseInt(aitem.sProductPrice) * 10;
        String goodsName = aitem.sProductName; // 商品名称
        String goodsDes = aitem.sProductName; // 商品描述
        String appTransferData = "12346jjjjjjj"; // 游戏透传数据
        String appKey = mAppkey; // 与 appid 对应的 appkey

        String saveNum = "1";
        String s = null;
        if(saveNum != null && saveNum.length()>0 )
        {
            // appMode is "2" when the amount may be changed and "1" otherwise; pay always passes
            // false.
            String appMode = aIsCanChange ? "2" : "1";
            String productId = "12345678";
            HashMap<String, String> urlEncodeParams = new HashMap<String, String>();
            String payItem = productId + "*" + unitPrice + "*" + saveNum;
            String goodsmeta = goodsName + "*"+goodsDes;
            // The five signed values, including the app key, are sorted lexicographically and then
            // concatenated. The signature therefore depends only on their values, not on their
            // order. The key itself is not placed in the parameters.
            String[] sigItem = new String[] {payItem,appMode,goodsmeta,appTransferData,appKey};
            Arrays.sort(sigItem);
            String sig = sigItem[0]+sigItem[1]+sigItem[2]+sigItem[3]+sigItem[4];
            urlEncodeParams.put("payitem", payItem);
            urlEncodeParams.put("appmode", appMode);
            urlEncodeParams.put("goodsmeta", goodsmeta);
            urlEncodeParams.put("app_metadata", appTransferData);
            // The concatenated string is hashed by SHA.Digest, and the result is sent as the sig
            // parameter.
            SHA sha1 = new SHA();
            String strEncode = sha1.Digest(sig);
            urlEncodeParams.put("sig", strEncode);
            s = mapToString(urlEncodeParams);
        }
        return s;
    }

    /**
     * Joins entries as key=value pairs separated by "&", in HashMap iteration order, so the order
     * is not fixed. For example, {a=1, b=2} may give "a=1&b=2". The trailing "&" is removed, and
     * an empty map gives "". Values are appended without URL encoding.
     */
    public String mapToString(HashMap<String, String> aEncodeMap){
        StringBuffer strBuff = new StringBuffer();
        for (Map.Entry<String, String> entry : aEncodeMap.entrySet()) {
            strBuff.append(entry.getKey());
            strBuff.append("=");
            strBuff.append(entry.getValue());
            strBuff.append("&");
        }
        if(strBuff.length()>0){
            strBuff.deleteCharAt(strBuff.length()-1);
        }
        return strBuff.toString();
    }

    /**
     * Sends a Midas goods purchase using the session fields from the last successful login, or
     * their defaults. The result arrives through mCallback, reported by the item's sProductIndex.
     */
    public void pay(final Product.Item aItem, final CallbackListener aCallback)
    {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.offerId = mMidasId;
        request.openId = userId;
        request.openKey = userKey;
        request.sessionId = sessionId;
        request.sessionType = sessionType;
        request.zoneId = "1";
        request.pf = pf;
        request.pfKey = pfKey;
        request.acctType = "common";

        // The goods string from getGoodsInfo is placed in prodcutId, and goodsTokenUrl is left
        // empty.
        request.tokenType = 3;
        request.prodcutId = getGoodsInfo(aItem, false);
        request.goodsTokenUrl = "";
        request.saveValue = "1";

        Util.LOGD("[" + aItem.sProductId + "][" + aItem.sProductName + "][" + aItem.sProductPrice + "]");

        // Const.mIsDebug chooses the Midas test environment with logging, or release with logging
        // off; this runs before every launchPay.
        if (Const.mIsDebug) {
            APMidasPayAPI.setEnv("test");
            APMidasPayAPI.setLogEnable(true);
        } else {
            APMidasPayAPI.setEnv("release");
            APMidasPayAPI.setLogEnable(false);
        }

        APMidasPayAPI.launchPay(mActivity, request, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                // Only payState 0 counts as success, and every other state is reported as failed.
                if (response.payState == 0) {
                    mCallback.onPurchaseSuccessCallBack(aItem.sProductIndex);
                } else {
                    mCallback.onPurchaseFailedCallBack(aItem.sProductIndex);
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                logout();
                mCallback.onLoginInvalidCallBack();
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            }
        });
    }

    @Override
    public void purchase(String aName, final CallbackListener aCallback) {
        final Product.Item item = mProduct.getItem(aName);
        if (item == null) {
            Util.LOGE("item error[item is null]" + aName);
            return;
        } else{
            Util.LOGE("开始支付！");
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    pay(item, aCallback);
                }});
        }
    }

    @Override
    public void onRestart() {
        WGPlatform.onRestart();
    }

    @Override
    public void onPause() {
        AdSDK.setPaused();//监听生命周期
        WGPlatform.onPause();
    }

    @Override
    public void onResume() {
        AdSDK.setResumed();//监听生命周期
        WGPlatform.onResume();

        Util.LOGE("onResume", true);
        // Until a login succeeds, every resume asks MSDK for an automatic login with
        // ePlatform_None.
        if(isFirstLogin) {
            Util.LOGE("onResume isFirstLogin", true);
            WGPlatform.WGLogin(EPlatform.ePlatform_None);  // 自动登录时使用
        }
    }

    @Override
    public void onStop() {
        WGPlatform.onStop();
    }

    @Override
    public void onDestroy() {
        AdSDK.uninit();//onDestroy方法中调用 uninit
        WGPlatform.onDestory(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the QQ and Weixin login activities are passed back to MSDK so it can
        // deliver the matching login notice.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!WGPlatform.wakeUpFromHall(intent)) {
            WGPlatform.handleCallback(intent);
        }
    }
}
