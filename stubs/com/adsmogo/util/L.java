/*
 * Stand-in for the AdsMogo ad SDK (an ad service, not rebuilt here).
 */
package com.adsmogo.util;

import android.util.Log;

public class L {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
