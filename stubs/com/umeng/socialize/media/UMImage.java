/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image from the app's resources, shown by its resource name. */
public class UMImage implements UMediaObject {
    private final String name;

    public UMImage(Context context, int resId) {
        // Keeps only the resource name, where Umeng's UMImage loads the image itself.
        name = context.getResources().getResourceName(resId);
    }

    @Override
    public String toString() {
        return name;
    }
}
