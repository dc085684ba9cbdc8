/*
 * Stand-in for Umeng's update service (not rebuilt here): the calls are logged under the tag
 * "UmengUpdateAgent", and no update is looked for.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.i("UmengUpdateAgent", "setUpdateOnlyWifi " + onlyWifi);
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update");
    }
}
