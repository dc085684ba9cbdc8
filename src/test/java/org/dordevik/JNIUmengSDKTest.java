/*
 * Checks that JNIUmengSDK turns the game's calls into the matching analytics, feedback, share and
 * sign-in calls. It does this by reading the lines logged under the tags UMGameAgent,
 * FeedbackAgent, UMSocialService and UMSsoHandler. Share outcomes come back to the game as
 * JNIEventCackback lines. Sign-in results are routed by request code. THMogo's interstitial is
 * driven through its dialog buttons.
 */
package org.dordevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;

import org.dordevik.GravityBall.GravityBall;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** JNIUmengSDK's analytics, online config and share, WXEntryActivity, and THMogo's interstitial. */
@RunWith(RobolectricTestRunner.class)
public class JNIUmengSDKTest {
    private final GravityBall activity = Game.start();
    private final JNIUmengSDK umeng = (JNIUmengSDK) JNIUmengSDK.getJavaObject();

    /**
     * Expects at least one line under the tag. With none, get(-1) throws.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).msg;
    }

    @Test
    public void sendsEventsAndGameFigures() {
        // Ops 0, 1 and 2 map to a plain event, its begin and its end.
        String[] plain = {"onEvent [win]", "onEventBegin [win]", "onEventEnd [win]"};
        for (int op = 0; op < 3; op++) {
            umeng.sendEvent("win", op);
            assertEquals(plain[op], lastLog("UMGameAgent"));
        }
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("arg0", "a");
        args.put("level", "3");
        args.put("arg2", "b");
        // Items after the event name become arguments. Bare items are keyed arg plus their
        // position, and key=value items keep their key, so "win,a,level=3,b" gives arg0, level and
        // arg2. Begin and end then use the keyed calls with a trailing 1.
        String[] withArgs = {"onEvent [win, " + args + "]", "onKVEventBegin [win, " + args + ", 1]", "onKVEventEnd [win, 1]"};
        for (int op = 0; op < 3; op++) {
            umeng.sendEvent("win,a,level=3,b", op);
            assertEquals(withArgs[op], lastLog("UMGameAgent"));
        }

        umeng.sendDurationEvent("load", 1200);
        assertEquals("onEventDuration [load, 1200]", lastLog("UMGameAgent"));
        umeng.pay(6, 60, 2);
        // pay logs its first two numbers as doubles and the third as an int. buy and use log the
        // price as a double.
        assertEquals("pay [6.0, 60.0, 2]", lastLog("UMGameAgent"));
        umeng.startLevel("L1");
        assertEquals("startLevel [L1]", lastLog("UMGameAgent"));
        umeng.finishLevel("L1");
        assertEquals("finishLevel [L1]", lastLog("UMGameAgent"));
        umeng.failLevel("L2");
        assertEquals("failLevel [L2]", lastLog("UMGameAgent"));
        umeng.buy("ball", 2, 5);
        assertEquals("buy [ball, 2, 5.0]", lastLog("UMGameAgent"));
        umeng.use("ball", 1, 5);
        assertEquals("use [ball, 1, 5.0]", lastLog("UMGameAgent"));
    }

    @Test
    public void readsOnlineConfigChannelAndOpensFeedback() {
        assertEquals("dflt", umeng.readOnlineConfig("speed", "dflt"));
        try {
            // An empty online value counts as missing and returns the default.
            UMGameAgent.setOnlineParamForTest("speed", "");
            assertEquals("dflt", umeng.readOnlineConfig("speed", "dflt"));
            UMGameAgent.setOnlineParamForTest("speed", "7");
            assertEquals("7", umeng.readOnlineConfig("speed", "dflt"));
        } finally {
            // Setting null clears the value, so later tests see no online param.
            UMGameAgent.setOnlineParamForTest("speed", null);
        }
        assertEquals("dordevik", umeng.getChannelString());
        umeng.feedbackOpen();
        assertEquals("startFeedbackActivity", lastLog("FeedbackAgent"));
    }

    @Test
    public void sharesToEachPlatformAndReportsTheOutcome() {
        // When not signed in the share fails. The game gets UMShareBegin first and UMShareFail
        // last, and a toast shows the failure.
        umeng.uMengShare(1, "I rolled 100m", "", "http://game.example/home");
        assertEquals("UMShareFail {}", Game.last("JNIEventCackback"));
        assertEquals("UMShareBegin {}", Game.calls("JNIEventCackback").get(0));
        assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("UMSocialService");
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"};
        // Each platform is asked in this order, with a fixed title, the given text and URL, and
        // the app icon as the image. SINA is not among them.
        for (int i = 0; i < platforms.length; i++) {
            assertEquals("com.umeng.share share " + platforms[i] + ": title=有多远滚多远 text=I rolled 100m"
                    + " url=http://game.example/home image=com.test.sdk.activity:drawable/icon", shared.get(i).msg);
        }
        assertFalse(shared.toString().contains("SINA"));

        try {
            // Signing in makes the same share end in UMShareOK.
            UMSocialService.setSignedInForTest(true);
            umeng.uMengShare(1, "again", "", "http://game.example/home");
            assertEquals("UMShareOK {}", Game.last("JNIEventCackback"));
        } finally {
            UMSocialService.setSignedInForTest(false);
        }
    }

    @Test
    public void ssoResultsReachTheirHandlerOnly() {
        // Only the QQ handler's request code reaches a sign-in handler. The other code, 4321, must
        // log nothing under UMSsoHandler.
        int qq = SocializeConfig.getSocializeConfig().getHandler(SHARE_MEDIA.QQ).getRequestCode();
        for (int code : new int[] {qq, 4321}) {
            Intent request = new Intent("sso");
            activity.startActivityForResult(request, code);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        }
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("UMSsoHandler");
        assertEquals(1, calls.size());
        // The handler gets the request code and the result code, where -1 is RESULT_OK.
        assertEquals("QQ authorizeCallBack " + qq + " -1", calls.get(0).msg);
    }

    @Test
    public void weChatEntryActivityStarts() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().getWindow() != null);
    }

    @Test
    public void interstitialShowsAndItsCloseButtonAsksFirst() {
        THMogo mogo = (THMogo) THMogo.getJavaObject();
        mogo.showAdBar(0);
        mogo.hideAdBar();
        mogo.showPopAd();
        Game.idle();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("======onShowInterstitialScreen=====", lastLog("AdsMOGO SDK"));

        // The interstitial's positive button asks for confirmation first. Declining with the
        // negative button closes only the question and leaves the ad showing.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否关闭广告？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(ask.isShowing());
        assertTrue(ad.isShowing());

        // Confirming this time closes the ad and logs the close line.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(ad.isShowing());
        assertEquals("=====手动关闭=====  ", lastLog("AdsMOGO SDK"));
    }
}
