/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.adapters;

/** The custom ad platforms; the stand-in serves none. */
public enum AdsMogoCustomEventPlatformEnum {
}
