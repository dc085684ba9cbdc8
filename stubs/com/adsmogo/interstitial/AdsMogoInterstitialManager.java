/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.util.Log;

public class AdsMogoInterstitialManager {
    private static final AdsMogoInterstitialManager manager = new AdsMogoInterstitialManager();
    private static String appKey;
    private static Activity initActivity;
    private AdsMogoInterstitial defaultInterstitial;

    public static void setDefaultInitAppKey(String key) {
        appKey = key;
    }

    public static void setInitActivity(Activity activity) {
        initActivity = activity;
    }

    public static AdsMogoInterstitialManager shareInstance() {
        return manager;
    }

    public void initDefaultInterstitial() {
        Log.i("AdsMogo", "initDefaultInterstitial " + appKey);
        defaultInterstitial = new AdsMogoInterstitial(initActivity);
    }

    public AdsMogoInterstitial defaultInterstitial() {
        return defaultInterstitial;
    }

    public boolean containDefaultInterstitia() {
        return defaultInterstitial != null;
    }
}
