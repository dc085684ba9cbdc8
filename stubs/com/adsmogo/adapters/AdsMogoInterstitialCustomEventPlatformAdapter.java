/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.adapters;

public abstract class AdsMogoInterstitialCustomEventPlatformAdapter {
}
