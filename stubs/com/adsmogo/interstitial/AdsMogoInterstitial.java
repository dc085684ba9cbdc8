/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The interstitial ad: a plain dialog stands for it. Its close button asks the listener and
 * closes the ad only when the listener leaves the close to it (returns false).
 */
public class AdsMogoInterstitial {
    static final String AD_NAME = "AdsMogoStandIn";
    private final Activity activity;
    private AdsMogoInterstitialListener listener;
    private AlertDialog dialog;

    AdsMogoInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        this.listener = listener;
    }

    public void interstitialShow(boolean showNow) {
        dialog = new AlertDialog.Builder(activity).setTitle("广告").setMessage(AD_NAME)
                .setCancelable(false).setPositiveButton("关闭", (DialogInterface.OnClickListener) null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listener.onInterstitialClickCloseButton()) {
                    closeAdsMogoInterstitial();
                }
            }
        });
        listener.onShowInterstitialScreen(AD_NAME);
    }

    public void closeAdsMogoInterstitial() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            listener.onInterstitialCloseAd(false);
        }
    }
}
