/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/** A platform's sign-in handler; each platform has its own request code. */
public abstract class UMSsoHandler {
    private String targetUrl;

    public abstract SHARE_MEDIA getPlatform();

    public int getRequestCode() {
        return 5600 + getPlatform().ordinal();
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Only logs here, where Umeng's handler completes the sign-in from this result.
        Log.i("UMSsoHandler", getPlatform() + " authorizeCallBack " + requestCode + " " + resultCode);
    }
}
