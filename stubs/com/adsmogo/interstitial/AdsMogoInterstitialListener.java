/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adapters.AdsMogoInterstitialCustomEventPlatformAdapter;

public interface AdsMogoInterstitialListener {
    void onInitFinish();

    void onInterstitialClickAd(String adName);

    void onInterstitialRealClickAd(String adName);

    View onInterstitialGetView();

    /** true: the listener handles the close itself; false: the interstitial closes. */
    boolean onInterstitialClickCloseButton();

    void onInterstitialCloseAd(boolean isAutomaticClosing);

    Class<? extends AdsMogoInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
            AdsMogoCustomEventPlatformEnum enumIndex);

    void onShowInterstitialScreen(String adName);

    boolean onInterstitialStaleDated(String adName);
}
