/*
 * Drives JNIMain's bridge to the platform through Robolectric. Each test calls a JNIMain method
 * and then checks the shadow of what that call touched: toasts, dialogs, started intents,
 * telephony, the vibrator, the SMS manager or the notification manager. Replies sent back to the
 * game are read from the "game" log. Every test gets a freshly launched GravityBall from the field
 * initializers. Work done on other threads, such as the APK update and the reminder timer, is
 * awaited with waitFor, which keeps idling the main looper so that results posted back to it can
 * arrive.
 */
package org.dordevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.dordevik.GravityBall.GravityBall;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class JNIMainTest {
    /**
     * This field is declared before main so the launch runs first. StartTest shows that launching
     * makes new module instances, so reading sharedInstance earlier would return the instance from
     * before the launch.
     */
    private final GravityBall activity = Game.start();
    private final JNIMain main = JNIMain.sharedInstance();

    @Test
    public void showsToastWaitingDialogAndUrl() {
        main.showToastMsg("hello");
        // The test idles before each check so that any work JNIMain posted to the main looper has
        // already run.
        Game.idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Two show calls in a row must leave only one dialog showing, and it must carry the second
        // call's title and message, as the count of showing dialogs below confirms.
        main.waitingDialog(1, "first", "one");
        main.waitingDialog(1, "Loading", "please wait");
        Game.idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf(dialog).getTitle());
        assertEquals("please wait", shadowOf(dialog).getMessage());
        assertEquals(1, showing());
        // A first argument of 0 dismisses the dialog, even when the title and message are null.
        main.waitingDialog(0, null, null);
        Game.idle();
        assertEquals(0, showing());

        main.openUrl("http://example.org/page");
        // The view intent can be read straight away, with no idle first.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.org/page"), view.getData());
    }

    /**
     * Counts only the dialogs still showing, because getShownDialogs also keeps dialogs that were
     * shown earlier and have since been dismissed.
     */
    private static int showing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void phoneFacts() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // Each row pairs a subscriber id with the expected provider code. Ids starting 46000 or
        // 46002 give 1, 46001 gives 2, 46003 gives 3, and any other id, or null, gives 0.
        String[][] cases = {{"460001234", "1"}, {"460021234", "1"}, {"460011234", "2"}, {"460031234", "3"},
                {"310150123", "0"}, {null, "0"}};
        for (String[] c : cases) {
            phone.setSubscriberId(c[0]);
            // The id is the assertion message, so a failure names the case that failed.
            assertEquals(c[0], Integer.parseInt(c[1]), main.getSimProvider());
        }
        // getDeviceId prefers the subscriber id and falls back to the device id, appending "A" to
        // either one. With neither set it returns "NA".
        phone.setSubscriberId("460001234");
        assertEquals("460001234A", main.getDeviceId());
        phone.setSubscriberId(null);
        phone.setDeviceId("86001");
        assertEquals("86001A", main.getDeviceId());
        phone.setDeviceId(null);
        assertEquals("NA", main.getDeviceId());

        // Calendar numbers the days 1 (Sunday) to 7, so the expected weekday runs from 0 for
        // Sunday to 6 for Saturday.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, main.getWeekDay());
        // The two CJK characters give 2, so utf8Length counts characters and not the six UTF-8
        // bytes they take up.
        assertEquals(2, main.utf8Length("日本"));
    }

    @Test
    public void vibrates() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Mode 0 vibrates once for the given number of milliseconds. Mode 1 ignores the duration
        // and plays a fixed pattern: wait 0, buzz 200, pause 100, buzz 200. A repeat of -1 means
        // the pattern plays once.
        main.Vibrate(0, 300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        main.Vibrate(1, 0);
        assertArrayEquals(new long[] {0, 200, 100, 200}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void sendsSmsAndReportsTheOutcome() throws Exception {
        main.sendSMS("10086", "hi there");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hi there", sms.getText());
        // Sending the captured sent intent with a result code plays the radio's part. RESULT_OK
        // reports "1" to the game and any other code reports "0".
        sms.getSentIntent().send(Activity.RESULT_OK);
        assertEquals("1", Game.last("SendSMSResultCackback"));
        sms.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("0", Game.last("SendSMSResultCackback"));

        // A second send reports its outcome once, and after onClose nothing is reported.
        main.sendSMS("10086", "again");
        // The intent captured from the first message is fired again. With two sends made, exactly
        // one more report must reach the game, not one per send.
        int reported = Game.calls("SendSMSResultCackback").size();
        sms.getSentIntent().send(Activity.RESULT_OK);
        assertEquals(reported + 1, Game.calls("SendSMSResultCackback").size());
        // After onClose the same intent fires but the count stays the same, so onClose stops
        // outcome reports.
        main.onClose();
        sms.getSentIntent().send(Activity.RESULT_OK);
        assertEquals(reported + 1, Game.calls("SendSMSResultCackback").size());
    }

    @Test
    public void imeScreenSendsEachButtonsOwnCodeWithTheEditedText() {
        // The whole input-screen round trip runs once per button, so each button's own code is
        // checked.
        for (int button : new int[] {IMEActivity.INPUT_BUTTON_OK, IMEActivity.INPUT_BUTTON_CANCEL}) {
            main.openIMEInputUI("name");
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The host's part: the intent that openIMEInputUI started is used to build and launch
            // IMEActivity.
            IMEActivity ime = Robolectric.buildActivity(IMEActivity.class, intent).setup().get();
            EditText input = ime.findViewById(com.test.sdk.activity.R.id.etInput);
            assertEquals("name", input.getText().toString());
            input.setText("edited" + button);
            ime.findViewById(button == IMEActivity.INPUT_BUTTON_OK ? com.test.sdk.activity.R.id.butOK
                    : com.test.sdk.activity.R.id.butCancel).performClick();
            // The callback carries the button code, a space, and then the text as edited, not the
            // starting text.
            assertEquals(button + " edited" + button, Game.last("IMEActivityCackback"));
            assertTrue(ime.isFinishing());
        }
    }

    @Test
    public void selectsAnImageFromTheGalleryCropsItAndSendsItAsBase64Jpeg() {
        // Asks for a 64 by 48 crop. In the chooser, item 0 picks from the gallery and item 1 uses
        // the camera, as the next test shows.
        main.selectImageFromPhone(64, 48);
        Game.idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择本地图片", shadowOf(chooser).getItems()[0].toString());
        shadowOf(chooser).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The gallery's result leads straight into a crop request for the picked Uri, sized to the
        // requested width and height.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        assertEquals(64, crop.getIntExtra("outputX", 0));
        assertEquals(48, crop.getIntExtra("outputY", 0));

        // A cancelled crop sends nothing.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(Game.last("SelectImageFromPhoneCallback"));

        // On success, the crop's "data" bitmap is JPEG-encoded at quality 100 and sent as Base64
        // without line breaks, after the prefix "0 0 ". The expected value is built the same way.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertEquals("0 0 " + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP),
                Game.last("SelectImageFromPhoneCallback"));
    }

    @Test
    public void cameraPhotoGoesToCropAndACancelledPickSendsNothing() {
        // The host's media provider, which turns the camera's file: output into a content: Uri.
        ContentProvider media = new ContentProvider() {
            // Answers every call, whatever the method, with a fixed content Uri under
            // EXTRA_STREAM.
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
                return out;
            }

            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        // Registering under the MediaStore authority makes the resolver send media calls to this
        // provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(activity, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        main.selectImageFromPhone(32, 32);
        Game.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The capture result carries no data. The crop that follows targets the file: Uri of
        // faceImage.jpg in external storage, not the provider's content Uri.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")), crop.getData());

        main.selectImageFromPhone(32, 32);
        Game.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled gallery pick starts nothing more, so no crop request is queued.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void updatesTheApkFromALocalServerWhenTheVersionIsNewer() throws Exception {
        byte[] apk = "APK-BYTES".getBytes();
        AtomicInteger served = new AtomicInteger();
        String[] verCode = {"2"};
        String[] apkName = {"game.apk"};
        // Port 0 lets the system choose a free loopback port. The handler serves the version JSON
        // for paths ending in .json and the APK bytes for every other path, and counts each
        // response.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up/", exchange -> {
            // verCode and apkName are one-element arrays so that the lambda can read values the
            // test changes between rounds.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".json")
                    ? ("[{\"verCode\":\"" + verCode[0] + "\",\"verName\":\"1.1\",\"apkname\":\"" + apkName[0] + "\",\"text\":\"new\"}]").getBytes()
                    : apk;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up/version.json";
        try {
            main.updateApkByJsonURL(url);
            // One response means the JSON has been read. Only then does the confirmation dialog
            // appear.
            waitFor(() -> served.get() == 1);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("软件更新", shadowOf(ask).getTitle());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button leads to the download. The install intent only appears after it
            // finishes, so the test polls for that intent.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            File file = new File(Environment.getExternalStorageDirectory(), "game.apk");
            // The APK is fetched from the JSON's own folder, saved under apkname in external
            // storage with exactly the served bytes, and opened with the package-archive type.
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            // With verCode 1 the update is not offered. Served reaching 3 shows that only the JSON
            // was fetched again, since the APK was the second response.
            verCode[0] = "1";
            ShadowAlertDialog.reset();
            main.updateApkByJsonURL(url);
            waitFor(() -> served.get() == 3);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // An absolute https address is fetched as given, never joined to the JSON's folder. The
            // sandbox's android-all copy of SSLSocketFactory can't open https with this httpclient,
            // so the download itself fails here; only the joined address is looked for.
            ServerSocket closed = new ServerSocket(0);
            // Closing the socket leaves a port with nothing listening on it, so any request to
            // that port fails.
            closed.close();
            verCode[0] = "2";
            apkName[0] = "https://127.0.0.1:" + closed.getLocalPort() + "/game.apk";
            main.updateApkByJsonURL(url);
            waitFor(() -> served.get() == 4);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A fixed wait is used because a failing download leaves nothing to poll for.
            Thread.sleep(1000);
            Game.idle();
            assertEquals(4, served.get());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Stopping with a delay of 0 frees the port even when an assertion has failed.
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds; the work it waits for runs on other threads. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 3000 rounds of 10 ms, about 30 seconds plus idle time. The final
        // assertTrue then fails the test.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Game.idle();
            Thread.sleep(10);
        }
        // A last idle lets work posted just as the condition turned true run before the caller
        // checks.
        Game.idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void reminderServicePostsTheNotificationWhenDueAndNoneWhileDisabled() throws Exception {
        // Robolectric only records started services and does not run them, so the test builds the
        // service itself from the recorded intent.
        main.startJoytigerService();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals("org.dordevik.THService001", start.getAction());
        assertEquals(activity.getPackageName(), start.getPackage());
        // The host's part: it creates and starts the service that the intent names.
        THService001 service = Robolectric.buildService(THService001.class, start).create().startCommand(0, 1).get();

        // These settings go through JNIMain but are read back from the service instance.
        main.setNotifyTitle("Reward");
        main.setNextNotifyText("Your reward is ready");
        main.setNotifyEnable(1);
        // A delay of 0 makes the reminder due at once.
        main.setNextNotifyTimeDelay(0);
        assertEquals(1, main.isNotifyEnable());
        assertEquals("Reward", THService001.getNotifyTitle(service));
        assertEquals("Your reward is ready", THService001.getNextRewardText(service));

        android.app.NotificationManager nm = (android.app.NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The timer posts the notification, then moves the next time a day on.
        waitFor(() -> THService001.getNextRewardNotifyTime(service) > System.currentTimeMillis() + 23 * 3600 * 1000L);
        // Exactly one notification was posted, under id 888.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        android.app.Notification n = shadowOf(nm).getNotification(888);
        assertEquals("Reward", shadowOf(n).getContentTitle().toString());
        assertEquals("Your reward is ready", shadowOf(n).getContentText().toString());

        // Clears the posted notification so the disabled round starts from zero.
        nm.cancelAll();
        main.setNotifyEnable(0);
        assertEquals(0, main.isNotifyEnable());
        main.setNextNotifyTimeDelay(0);
        // The next time moving more than an hour ahead shows that the timer ran and rescheduled,
        // yet posted nothing while disabled.
        waitFor(() -> THService001.getNextRewardNotifyTime(service) > System.currentTimeMillis() + 3600 * 1000L);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        main.stopJoytigerService();
        Intent stop = shadowOf(activity).getNextStoppedService();
        // The stop intent names the same action and package as the start intent.
        assertEquals(start.getAction(), stop.getAction());
        assertEquals(activity.getPackageName(), stop.getPackage());
    }
}
