/*
 * Android-side bridge that holds the activity and the single active instance in static fields for
 * native code to reach. onCreate must run first: it stores those statics and builds the UI
 * Handler. It also creates four JNIInterface helpers and forwards every later lifecycle call to
 * them in list order. Most public methods either query the device or post messages so dialogs and
 * toasts run on the handler's thread. SMS sending, the pick-and-crop image flow and battery
 * tracking report through native callbacks, or through the _battery field that receivers update.
 */
package org.dordevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JNIMain implements JNIInterface {
    // native callbacks
    public static native void JNIEventCackback(String eventname, String msg);

    /**
     * Receives "1" when the sent-SMS broadcast carries RESULT_OK and "0" for any other result
     * code.
     */
    private static native void SendSMSResultCackback(String result);

    /**
     * Receives the cropped image as a single-line Base64 JPEG; the width and height passed from
     * this class are always 0.
     */
    private static native void SelectImageFromPhoneCallback(String image,
                                                            int width, int height);

    // Android Activity
    private static Activity _mainActivity = null;
    /**
     * Set in onCreate; getJavaObject and sharedInstance return null until then, and the most
     * recent onCreate caller afterwards.
     */
    private static JNIMain _javaObject = null;
    /**
     * Every lifecycle call is forwarded to these helpers in the order onCreate adds them.
     */
    private List<JNIInterface> _jniItemList;

    /**
     * Message codes understood by mHandler; showToastMsg and waitingDialog pick between them.
     */
    private static final int HANDLER_SHOW_TOAST = 0x3;
    private static final int HANDLER_SHOW_WAITTING = 0x4;
    private static final int HANDLER_HIDE_WAITTING = 0x5;
    private Handler mHandler = null;
    /**
     * At most one progress dialog is held; showing replaces any existing one and hiding dismisses
     * and clears it.
     */
    private ProgressDialog mProgressDialog = null;

    private IntentFilter _BatteryIntentFilter;

    /**
     * These request codes let onActivityResult_selectImageFromPhone tell the gallery, camera and
     * crop results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 9001;
    private static final int IMAGE_REQUEST_CODE = 9000;
    private static final int RESULT_REQUEST_CODE = 9002;
    /**
     * The camera writes its photo to this name in the external storage root, and the
     * CAMERA_REQUEST_CODE branch reads it back.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    // 裁剪图片宽高
    private static int imgClipWidth = 0;
    /**
     * Crop output size set by selectImageFromPhone; being static, the latest call wins for all
     * instances.
     */
    private static int imgClipHeight = 0;

    public JNIMain() {
        mHandler = null;
        mProgressDialog = null;
        _jniItemList = new ArrayList<JNIInterface>();
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Object getMainActivity() {
        return _mainActivity;
    }

    /**
     * Requires onCreate to have run, since _mainActivity is null until then.
     */
    public static String getMainActivityName() {
        return _mainActivity.getPackageName();
    }

    public static Object getJavaObject() {
        return _javaObject;
    }

    public static JNIMain sharedInstance() {
        return _javaObject;
    }

    public static String getAPKPackageName() {
        return _mainActivity.getApplicationInfo().packageName;
    }

    @Override
    public void onCreate(final Activity _activity) {
        // Statics are stored before anything else because the handler and the helpers read
        // _mainActivity.
        _mainActivity = _activity;
        _javaObject = this;

        // A no-argument Handler binds to the looper of the thread calling onCreate. Toasts and
        // dialogs posted from any thread therefore run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_SHOW_TOAST:
                        // 提示
                        Toast toast = Toast.makeText(_mainActivity, (String) msg.obj,
                                Toast.LENGTH_SHORT);
                        toast.setMargin(0,-0.1f);
                        toast.show();
                        break;
                    // An existing dialog is dismissed first so only one is visible. The new one is
                    // indeterminate and cannot be cancelled by the user.
                    case HANDLER_SHOW_WAITTING: {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Bundle bundle = msg.getData();
                        String strTitle = bundle.getString("title");
                        String strMsg = bundle.getString("msg");
                        mProgressDialog = ProgressDialog.show(_mainActivity, strTitle, strMsg, true, false);
                    }
                    break;
                    case HANDLER_HIDE_WAITTING:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        break;
                }
            }
        };

        // This insertion order fixes the order of every forwarded lifecycle call below.
        _jniItemList.add(new JNIUmengSDK());
        _jniItemList.add(new THAvoscloud());
        _jniItemList.add(new THMogo());
        _jniItemList.add(new THBilling());

        // onCreate
        for (int index = 0; index < _jniItemList.size(); ++index) {
            _jniItemList.get(index).onCreate(_mainActivity);
        }

        //屏幕常亮
        _mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //电量监听
        _BatteryIntentFilter = new IntentFilter();
        // The filter is only registered in onResume, so _battery changes only while the activity
        // is resumed.
        _BatteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onResume() {
        // Must pair with onPause: unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        _mainActivity.registerReceiver(_BatteryReceiver, _BatteryIntentFilter);
        for (int index = 0; index < _jniItemList.size(); ++index) {
            _jniItemList.get(index).onResume();
        }
    }

    @Override
    public void onPause() {
        _mainActivity.unregisterReceiver(_BatteryReceiver);
        for (int index = 0; index < _jniItemList.size(); ++index) {
            _jniItemList.get(index).onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int index = 0; index < _jniItemList.size(); ++index) {
            _jniItemList.get(index).onActivityResult(requestCode, resultCode,
                    data);
        }
        // Runs after the helpers and sees every result regardless of request code; it ignores
        // codes it does not own.
        onActivityResult_selectImageFromPhone(requestCode, resultCode, data);
    }

    @Override
    public void onClose() {
        // The SMS receivers exist only after the first sendSMS, so the flag prevents unregistering
        // receivers that were never registered.
        if (_smsReceiversRegistered) {
            _smsReceiversRegistered = false;
            _mainActivity.unregisterReceiver(_Message_Sent);
            _mainActivity.unregisterReceiver(_Message_Delivered);
        }
        for (int index = 0; index < _jniItemList.size(); ++index) {
            _jniItemList.get(index).onClose();
        }
    }

    @Override
    public String getName() {
        return "JNIMain";
    }

    // /////////////////////////////////////////////////////////////////////
    // JAVA CALL INTERFACE
    public int getSimProvider() {
        // 0 is returned when the subscriber ID is null or matches none of the prefixes below.
        int nProvider = 0;

        // 获取手机服务商信息
        TelephonyManager iPhoneManager = (TelephonyManager) _mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = iPhoneManager.getSubscriberId();
        // Maps the IMSI prefix to a code: "46000…" or "46002…" gives 1, "46001…" gives 2, "46003…"
        // gives 3.
        if (IMSI != null) {
            if (IMSI.startsWith("46000")
                    || IMSI.startsWith("46002")) {
                // 中国移动
                nProvider = 1;
            } else if (IMSI.startsWith("46001")) {
                // 中国联通
                nProvider = 2;
            } else if (IMSI.startsWith("46003")) {
                // 中国电信
                nProvider = 3;
            }
        }

        return nProvider;
    }

    /**
     * 获得设备ID
     */
    public String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) _mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        String deviceId = "";
        // Prefers the subscriber ID, then the device ID, each suffixed with "A" (for example
        // "12345" becomes "12345A"). It returns "NA" when both are null, empty or "unknown".
        if (imsi != null && imsi.length() > 0 && !"unknown".equals(imsi)) {
            deviceId = imsi + "A";
        } else {
            String iemi = tm.getDeviceId();
            if (iemi != null && iemi.length() > 0 && !"unknown".equals(iemi)) {
                deviceId = iemi + "A";
            } else {
                deviceId = "NA";
            }

        }
        return deviceId;
    }

    public int utf8Length(String u8String) {
        // Counts UTF-16 code units of the Java string, so "ab" gives 2.
        return u8String.length();
    }

    public int getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days 1 (Sunday) to 7 (Saturday), and the result is shifted to 0..6. For
        // example, Monday's 2 becomes 1 and Sunday's 1 becomes 0.
        int weekdayid = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekdayid == 1)
            weekdayid = 0;
        else
            weekdayid = weekdayid - 1;

        return weekdayid;
    }

    public void Vibrate(int nType, int _time) {
        Vibrator vib = (Vibrator) _mainActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // Type 0 vibrates once for _time milliseconds, type 1 plays the fixed pattern, and any
        // other type does nothing.
        switch (nType) {
            case 0: {
                vib.vibrate(_time);
            }
            break;
            case 1: {
                // Waits 0 ms, vibrates 200 ms, pauses 100 ms, then vibrates 200 ms; a repeat index
                // of -1 plays the pattern once.
                long[] pattern = {0, 200, 100, 200};
                vib.vibrate(pattern, -1);
            }
            break;
        }
    }

    /**
     * Safe to call from any thread because the toast is built in mHandler, but it needs onCreate
     * to have created mHandler.
     */
    public void showToastMsg(String _text) {
        Message msg = new Message();
        msg.what = HANDLER_SHOW_TOAST;
        msg.obj = _text;
        mHandler.sendMessage(msg);
    }

    public void openUrl(String _url) {
        Log.d("openUrl", _url);
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        Uri uri = Uri.parse(_url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        _mainActivity.startActivity(it);
    }

    /**
     * Any bShow above 0 shows the dialog and 0 or below hides it; title and message are ignored
     * when hiding.
     */
    public void waitingDialog(int bShow, String strTitle, String strMsg) {
        Message message = mHandler.obtainMessage();
        Bundle bl = new Bundle();
        bl.putString("title", strTitle);
        bl.putString("msg", strMsg);
        message.setData(bl);
        if (bShow > 0)
            message.what = HANDLER_SHOW_WAITTING;
        else
            message.what = HANDLER_HIDE_WAITTING;
        mHandler.sendMessage(message);
    }

    public void updateApkByJsonURL(final String jsonURL) {
        // The thread only posts a message; THAutoUpdate is constructed and checkUpdate runs on
        // autoUpdateHandler's thread.
        new Thread() {
            public void run() {
                Message message = autoUpdateHandler.obtainMessage();
                Bundle bl = new Bundle();
                bl.putString("url", jsonURL);
                message.setData(bl);
                autoUpdateHandler.sendMessage(message);
            }
        }.start();
    }

    /*
     * 版本更新
     */
    Handler autoUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            THAutoUpdate au = new THAutoUpdate(_mainActivity, msg.getData()
                    .getString("url"));
            au.checkUpdate();
            super.handleMessage(msg);
        }
    };

    // ////////////////////////////////////////////////////////////////////////
    // 短信处理
    //
    public void sendSMS(String PhoneNumber, String Message) {
        // ---sends an SMS message to another device---
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

        SmsManager sms = SmsManager.getDefault();

        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 and no flags; their distinct actions keep them
        // from matching each other.
        PendingIntent sentPI = PendingIntent.getBroadcast(_mainActivity, 0, sentIntent, 0);

        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(_mainActivity, 0, deliverIntent, 0);

        // Android broadcasts the two actions once sending and delivery finish; the receivers below
        // turn them into callbacks.
        sms.sendTextMessage(PhoneNumber, null, Message, sentPI, deliverPI);

        // Registered once, so each outcome reaches native code once; onClose unregisters them.
        if (!_smsReceiversRegistered) {
            _smsReceiversRegistered = true;
            _mainActivity.registerReceiver(_Message_Sent, new IntentFilter(SENT_SMS_ACTION));
            _mainActivity.registerReceiver(_Message_Delivered, new IntentFilter(DELIVERED_SMS_ACTION));
        }

        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        values.put("type", 2);
        values.put("address", PhoneNumber);
        values.put("body", Message);
    }

    /**
     * Set by the first sendSMS and cleared by onClose, which keeps registration and unregistration
     * paired.
     */
    private boolean _smsReceiversRegistered = false;

    private BroadcastReceiver _Message_Sent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode holds the SMS send outcome set by the system; every code other than
            // RESULT_OK is reported as "0".
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    SendSMSResultCackback("1");
                    break;

                default:
                    SendSMSResultCackback("0");
                    break;
            }

        }
    };

    /**
     * Delivery reports are received and dropped, so only the sent result reaches native code.
     */
    private BroadcastReceiver _Message_Delivered = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    // ////////////////////////////////////////////////////////////////////////
    // 文本输入框
    //
    public void openIMEInputUI(String _str) {
        // IMEActivity prefills its field from "value". Its result goes back through its own native
        // callback, not onActivityResult.
        Intent intent = new Intent(_mainActivity, IMEActivity.class);
        intent.putExtra("value", _str);
        _mainActivity.startActivity(intent);
    }

    public void setNextNotifyTimeDelay(int tDelay) {
        // Each of these methods passes the activity as context to THService001 along with the
        // caller's value.
        THService001.setNextRewardTimeDelay(_mainActivity, tDelay);
    }

    public void setNextNotifyText(String text) {
        THService001.setNextNotifyText(_mainActivity, text);
    }
    public void setNotifyTitle(String text) {
        THService001.setNotifyTitle(_mainActivity, text);
    }

    public int isNotifyEnable() {
        return THService001.isNotifyEnable(_mainActivity);
    }
    public void setNotifyEnable(int bEnable) {
        THService001.setNotifyEnable(_mainActivity, bEnable);
    }

    // ////////////////////////////////////////////////////////////////////////
    // 后台服务
    //
    public void startJoytigerService() {
        // setPackage restricts the intent to this app's package when resolving the service.
        Intent intent = new Intent(THService001.class.getName());
        intent.setPackage(_mainActivity.getPackageName());
        _mainActivity.startService(intent);
    }

    public void stopJoytigerService() {
        Intent intent = new Intent(THService001.class.getName());
        intent.setPackage(_mainActivity.getPackageName());
        _mainActivity.stopService(intent);
    }

    // ////////////////////////////////////////////////////////////////////////
    // 手机图库选择图片
    //
    private String[] selectImageFromPhone_str_items = {"选择本地图片", "拍照"};
    /**
     * Posting to this handler builds the dialog on the thread that constructed JNIMain, whatever
     * thread called selectImageFromPhone.
     */
    private Handler handle_selectImageFromPhone = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            new AlertDialog.Builder(_mainActivity)
                    .setTitle("设置头像")
                    .setItems(selectImageFromPhone_str_items,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            Intent intentFromGallery = new Intent();
                                            intentFromGallery.setType("image/*"); // 设置文件类型
                                            intentFromGallery
                                                    .setAction(Intent.ACTION_GET_CONTENT);
                                            // The gallery's chosen image comes back through
                                            // onActivityResult under IMAGE_REQUEST_CODE.
                                            _mainActivity.startActivityForResult(
                                                    intentFromGallery,
                                                    IMAGE_REQUEST_CODE);
                                            break;
                                        case 1:
                                            Intent intentFromCapture = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            // EXTRA_OUTPUT makes the camera write the photo to
                                            // IMAGE_FILE_NAME instead of returning it in the
                                            // result data.
                                            intentFromCapture.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Environment
                                                            .getExternalStorageDirectory(),
                                                            IMAGE_FILE_NAME)));

                                            _mainActivity.startActivityForResult(
                                                    intentFromCapture,
                                                    CAMERA_REQUEST_CODE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    /**
     * Stores the crop size, then starts the flow: chooser dialog, gallery or camera, crop, then
     * the Base64 callback.
     */
    public void selectImageFromPhone(int w, int h) {
        imgClipWidth = w;
        imgClipHeight = h;
        handle_selectImageFromPhone.obtainMessage().sendToTarget();
    }

    public void selectImageFromPhone_startPhotoZoom(Uri uri) {
        // A null URI is only logged; the crop intent is still sent.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }

        // aspectX and aspectY of 1 force a square selection, while outputX and outputY size the
        // result from imgClipWidth and imgClipHeight. With return-data the bitmap comes back in
        // the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", imgClipWidth);
        intent.putExtra("outputY", imgClipHeight);
        intent.putExtra("return-data", true);
        _mainActivity.startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    protected void onActivityResult_selectImageFromPhone(int requestCode,
                                                         int resultCode, Intent data) {
        // A cancelled pick, photo or crop ends the flow without any native callback.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // The gallery result carries the chosen image's URI, which is handed to the crop
                // step.
                selectImageFromPhone_startPhotoZoom(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // The camera result carries no image, so the photo is reread from the file that
                // EXTRA_OUTPUT named.
                File tempFile = new File(Environment
                        .getExternalStorageDirectory(), IMAGE_FILE_NAME);
                selectImageFromPhone_startPhotoZoom(Uri.fromFile(tempFile));
                break;
            case RESULT_REQUEST_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Any exception here, such as a missing "data" bitmap, is swallowed, and
                        // the native side then gets no callback.
                        try {
                            ByteArrayOutputStream oS = new ByteArrayOutputStream();
                            Bitmap photo = extras.getParcelable("data"); // 得到头像图片

                            // JPEG at quality 100. NO_WRAP keeps the Base64 text on one line with
                            // no newline characters.
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, oS);
                            SelectImageFromPhoneCallback(Base64.encodeToString(
                                    oS.toByteArray(), Base64.NO_WRAP), 0, 0);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // 手机电量
    //
    int _battery = 0;

    int getPhoneBattery() {
        return _battery;
    }

    private BroadcastReceiver _BatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Stores the raw "level" extra, defaulting to 0 when it is absent; it is not
                // divided by the "scale" extra.
                _battery = intent.getIntExtra("level", 0);
            }
        }
    };
}
