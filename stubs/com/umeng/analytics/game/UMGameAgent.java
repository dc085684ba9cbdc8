/*
 * Stand-in for Umeng's game analytics (an analytics service, not rebuilt here). Every call is
 * logged with its arguments under the tag "UMGameAgent"; nothing is sent anywhere. The online
 * parameters that getConfigParams answers from are none, unless a test's own call sets one.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {
    private static final Map<String, String> onlineParams = new HashMap<String, String>();

    private static void log(String call, Object... args) {
        Log.i("UMGameAgent", call + " " + Arrays.deepToString(args));
    }

    public static void setOnlineParamForTest(String key, String value) {
        onlineParams.put(key, value);
    }

    public static String getConfigParams(Context context, String key) {
        return onlineParams.get(key);
    }

    public static void setDebugMode(boolean debug) { log("setDebugMode", debug); }

    public static void init(Context context) { log("init"); }

    /**
     * This only logs. Umeng's agent fetches the online parameters here, while getConfigParams in
     * this stub reads only what setOnlineParamForTest put.
     */
    public static void updateOnlineConfig(Context context) { log("updateOnlineConfig"); }

    public static void flush(Context context) { log("flush"); }

    public static void onResume(Context context) { log("onResume"); }

    public static void onPause(Context context) { log("onPause"); }

    public static void onEvent(Context context, String id) { log("onEvent", id); }

    public static void onEvent(Context context, String id, Map<String, String> map) { log("onEvent", id, map); }

    public static void onEventBegin(Context context, String id) { log("onEventBegin", id); }

    public static void onEventEnd(Context context, String id) { log("onEventEnd", id); }

    public static void onKVEventBegin(Context context, String id, Map<String, String> map, String flag) {
        log("onKVEventBegin", id, map, flag);
    }

    public static void onKVEventEnd(Context context, String id, String flag) { log("onKVEventEnd", id, flag); }

    public static void onEventDuration(Context context, String id, long duration) { log("onEventDuration", id, duration); }

    public static void pay(double money, double coin, int source) { log("pay", money, coin, source); }

    public static void startLevel(String level) { log("startLevel", level); }

    public static void finishLevel(String level) { log("finishLevel", level); }

    public static void failLevel(String level) { log("failLevel", level); }

    public static void buy(String item, int number, double price) { log("buy", item, number, price); }

    public static void use(String item, int number, double price) { log("use", item, number, price); }
}
