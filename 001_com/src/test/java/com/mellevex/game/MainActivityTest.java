/*
 * Launches MainActivity under Robolectric and checks it only through the log. Lines under the
 * UnityPlayer tag are the messages sent to Unity, and lines under the stubs' tags (WGPlatform,
 * APMidasPayAPI, AdSDK) show which SDK calls ran. Each step that starts a login, payment or wakeup
 * is followed by idle() before anything is read. ExternalParam's singleton is shared by every test
 * in the process.
 */
package com.mellevex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mellevex.east2westsdk.ExternalParam;
import com.mellevex.east2westsdk.Product;
import com.mellevex.east2westsdk.platform.WrapperWechatQQ;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.WGPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's jobs, run as Unity runs them: MainActivity launched, the C# calls made on it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * notices() compares this with contentEquals, so it must match the dialog's message exactly,
     * punctuation included.
     */
    private static final String NOTICE = "单机游戏，数据无法同步到其他设备；卸载游戏会导致数据丢失.";
    /**
     * The same ints go to Login and into a wakeup intent's platform extra.
     */
    private static final int WECHAT = 1, QQ = 2;

    /**
     * Both stubs keep their state in statics, so without this reset a login or paid state would
     * carry into the next test.
     */
    @Before
    public void signedOut() {
        WGPlatform.WGLogout();
        WGPlatform.loginFlag = 0;
        APMidasPayAPI.payState = APMidasPayAPI.PAY_STATE_UNPAID;
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs only tasks that are already due. A delayed task needs the clock moved on, as the
        // three-second retry test does with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached Unity, as "method(message)". */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Every UnityPlayer message is expected to carry this prefix:
        // "DontDestroy_Qin.TencentResult(1)" becomes "TencentResult(1)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            messages.add(item.msg.substring("DontDestroy_Qin.".length()));
        return messages;
    }

    private static List<String> accounts() {
        List<String> accounts = new ArrayList<>();
        for (String message : unity())
            if (message.startsWith("TencentAcount("))
                accounts.add(message);
        return accounts;
    }

    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
    }

    private static boolean logged(String tag, String msg) {
        return count(tag, msg) > 0;
    }

    private static Intent wakeup(int platform, int flag) {
        // The intent carries only the two extras, with no action or data. The tests pass it both
        // as a launch intent and to onNewIntent.
        return new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, platform).putExtra(WGPlatform.EXTRA_FLAG, flag);
    }

    private static int notices() {
        int count = 0;
        // ShadowDialog keeps every dialog shown during the test, dismissed ones too, so a notice
        // shown twice counts as two.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && NOTICE.contentEquals(shadowOf((AlertDialog) dialog).getMessage()))
                count++;
        return count;
    }

    @Test
    public void start_initialisesWrapperFromTheSettingsFile() {
        MainActivity activity = launch();
        assertEquals("1450000000", ((WrapperWechatQQ) activity.mBaseWrapper).mMidasId);
        assertTrue(logged("east2westsdk", "init adsdk"));
    }

    @Test
    public void start_emptyKeyStopsInitAtItsCheck() {
        ExternalParam param = ExternalParam.getInstance(RuntimeEnvironment.getApplication());
        // The activity's init reads this same singleton, so it sees the empty id. The finally
        // block puts the key back for later tests.
        String key = param.WAppId;
        param.WAppId = "";
        try {
            launch();
        } finally {
            param.WAppId = key;
        }
        // The empty-key line, with no ad SDK init line after it, shows that init stopped at the
        // check.
        assertTrue(logged("east2westsdk", "sdk init fail[wechat app id is empty]"));
        assertFalse(logged("AdSDK", "init 1.5.2"));
    }

    @Test
    public void start_handsTheLaunchIntentToTheSdk() {
        Robolectric.buildActivity(MainActivity.class, wakeup(QQ, 0)).setup();
        idle();
        assertEquals("TencentResult(1)", unity().get(1));
    }

    @Test
    public void lifecycle_reachesTheSdks_andResumeBeforeFirstLoginLogsInAutomatically() {
        launch().Login(QQ);
        idle();
        // A second launch, with the first activity's QQ login still held by the WGPlatform stub,
        // is expected to sign in by itself and send the same account again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(2, accounts().size());
        assertEquals(accounts().get(0), accounts().get(1));

        long automatic = count("WGPlatform", "WGLogin ePlatform_None");
        controller.pause().resume();
        assertTrue(logged("AdSDK", "setPaused"));
        // The later resume must not log in again, so the count of automatic logins stays as it
        // was.
        assertEquals(automatic, count("WGPlatform", "WGLogin ePlatform_None"));
        controller.pause().stop().destroy();
        assertTrue(logged("AdSDK", "uninit"));
    }

    @Test
    public void login_wechatAndQQ_sendAccountAndResult() {
        MainActivity activity = launch();
        activity.Login(WECHAT);
        idle();
        assertEquals("授权成功！", ShadowToast.getTextOfLatestToast());
        activity.Logout();
        activity.Login(QQ);
        idle();
        List<String> messages = unity();
        // WeChat (1) is expected to send TencentResult(2) and QQ (2) TencentResult(1), so the
        // result value is not the platform code.
        assertEquals(4, messages.size());
        assertTrue(messages.get(0).startsWith("TencentAcount("));
        assertEquals("TencentResult(2)", messages.get(1));
        assertEquals("TencentResult(1)", messages.get(3));
    }

    @Test
    public void login_failedOrCancelled_sendsMinusOne() {
        MainActivity activity = launch();
        WGPlatform.loginFlag = 1002;
        activity.Login(QQ);
        idle();
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
        WGPlatform.loginFlag = 2002;
        activity.Login(WECHAT);
        idle();
        assertEquals("授权取消！", ShadowToast.getTextOfLatestToast());
        // A failed or cancelled login sends only TencentResult(-1), with no account message.
        assertEquals(List.of("TencentResult(-1)", "TencentResult(-1)"), unity());
    }

    @Test
    public void login_onThePlatformOfTheRecord_takesTheRecordAndSendsItsResult() {
        MainActivity activity = launch();
        activity.Login(WECHAT);
        idle();
        WGPlatform.loginFlag = 1002;
        activity.Login(QQ);
        idle();
        WGPlatform.loginFlag = 0;
        activity.Login(WECHAT);
        idle();
        // With only one WeChat WGLogin logged, the third Login is expected to take the stored
        // WeChat record, which the failed QQ attempt left in place, and to resend its account and
        // TencentResult(2).
        assertEquals(1, count("WGPlatform", "WGLogin ePlatform_Weixin"));
        assertEquals(accounts().get(0), accounts().get(1));
        assertEquals("TencentResult(2)", unity().get(unity().size() - 1));
    }

    @Test
    public void logout_nextLoginSignsInAgain() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        activity.Logout();
        activity.Login(QQ);
        idle();
        assertEquals(2, accounts().size());
        // Logout drops the record, so the next Login is a fresh sign-in with a new account.
        assertNotEquals(accounts().get(0), accounts().get(1));
    }

    @Test
    public void purchase_unpaidReachesTheFailedCallback_paidSendsTheCurrencyIndex() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        activity.purchase("gem_300");
        idle();
        assertTrue(logged("Unity", "onPurchaseFailedCallBack"));
        // 0 is the stub's paid state, after which gem_300 is expected to send BuySuccess(1).
        APMidasPayAPI.payState = 0;
        activity.purchase("gem_300");
        idle();
        assertEquals("BuySuccess(1)", unity().get(unity().size() - 1));
    }

    @Test
    public void purchase_unknownId_onlyLogsItemError() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        activity.purchase("gem_1");
        idle();
        assertTrue(logged("east2westsdk", "item error[item is null]gem_1"));
        // Every logging call of the Midas stub (setEnv, setLogEnable, launchPay) writes under this
        // tag, so an empty list means none of them ran.
        assertTrue(ShadowLog.getLogsForTag("APMidasPayAPI").isEmpty());
        assertEquals(2, unity().size());
    }

    @Test
    public void purchase_beforeLogin_sendsPayNeedLoginAndLogsInWithWechat() {
        MainActivity activity = launch();
        activity.purchase("gem_60");
        idle();
        List<String> messages = unity();
        // With no login yet, the payment is expected to send PayNeedLogin() first, then sign in
        // with WeChat.
        assertEquals("PayNeedLogin()", messages.get(0));
        assertTrue(messages.get(1).startsWith("TencentAcount("));
        assertTrue(logged("WGPlatform", "WGLogin ePlatform_Weixin"));
    }

    @Test
    public void goodsInfo_isSignedWithTheSha1OfItsSortedParts() throws Exception {
        MainActivity activity = launch();
        Product.Item item = new Product.Item();
        item.sProductName = "60 Gems";
        item.sProductPrice = "6";
        // The method is private and found by name and parameter types, so renaming it or changing
        // its parameters throws NoSuchMethodException here.
        Method getGoodsInfo = WrapperWechatQQ.class.getDeclaredMethod("getGoodsInfo", Product.Item.class, boolean.class);
        getGoodsInfo.setAccessible(true);
        Map<String, String> info = new HashMap<>();
        // Splits at the first '=' only, so a value that contains '=' stays whole.
        for (String pair : ((String) getGoodsInfo.invoke(activity.mBaseWrapper, item, false)).split("&"))
            info.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        // The price "6" is expected to appear as 60 in payitem, and goodsmeta to hold the name
        // twice, joined by '*'.
        assertEquals("12345678*60*1", info.get("payitem"));
        assertEquals("1", info.get("appmode"));
        assertEquals("60 Gems*60 Gems", info.get("goodsmeta"));
        // The digest is fixed, so any change to the signed parts or their order fails here.
        assertEquals("354d1d7e21805c219df82b3c80488ed8bfc45ddb", info.get("sig"));
    }

    @Test
    public void exitGame_finishesTheActivity() {
        MainActivity activity = launch();
        activity.ExitGame();
        // No idle() here: finishing is expected to be set by the call itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wakeup_differentAccount_showsTheDialog_okSwitchesToThatPlatform() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        activity.onNewIntent(wakeup(WECHAT, 3003));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你当前拉起的账号与你本地的账号不一致，是否切换账号？", shadowOf(dialog).getMessage().toString());
        // The positive button is expected to send PayNeedLogin() after QQ's two messages, then
        // sign in with WeChat.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("PayNeedLogin()", unity().get(2));
        assertEquals(2, accounts().size());
        assertTrue(logged("WGPlatform", "WGLogin ePlatform_Weixin"));
    }

    @Test
    public void wakeup_needLoginOrOtherFlag_afterALogin_logsInAgain() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        activity.onNewIntent(wakeup(QQ, 3001));
        idle();
        assertEquals("PayNeedLogin()", unity().get(2));
        activity.onNewIntent(wakeup(QQ, 3005));
        idle();
        // Flag 3005 signs in again as well, giving a third account, but sends no second
        // PayNeedLogin().
        assertEquals(3, accounts().size());
        assertEquals(1, unity().stream().filter(m -> m.equals("PayNeedLogin()")).count());
    }

    @Test
    public void wakeup_fromQQGameCenter_skipsTheNextLoginNotice() {
        MainActivity activity = launch();
        activity.onNewIntent(wakeup(QQ, 3002));
        activity.Login(QQ);
        idle();
        // After flag 3002 from QQ, the QQ login is expected to send nothing to Unity and only log
        // the game-center line.
        assertTrue(unity().isEmpty());
        assertTrue(logged("east2westsdk", "isQQGameCenter is true!"));
    }

    @Test
    public void loginError_afterAWakeup_logsOutAndInAgainAfterThreeSeconds() {
        MainActivity activity = launch();
        activity.onNewIntent(wakeup(WECHAT, 3001));
        WGPlatform.loginFlag = -1;
        activity.Login(QQ);
        idle();
        assertTrue(unity().isEmpty());
        WGPlatform.loginFlag = 0;
        // Moves the fake clock three seconds so a task posted with that delay becomes due. The
        // retry then sends PayNeedLogin() and signs in once with WeChat, the wakeup's platform.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("PayNeedLogin()", unity().get(0));
        assertTrue(logged("WGPlatform", "WGLogin ePlatform_Weixin"));
        assertEquals(1, accounts().size());
    }

    @Test
    public void notice_showsAfterTheFirstLoginOnly() {
        MainActivity activity = launch();
        activity.Login(QQ);
        idle();
        assertEquals(1, notices());
        activity.Logout();
        activity.Login(QQ);
        idle();
        // Still one: a second showing after the re-login would have made the count two.
        assertEquals(1, notices());
    }
}
