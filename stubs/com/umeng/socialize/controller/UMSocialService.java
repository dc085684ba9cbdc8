/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the share content. openShare logs, under the tag "UMSocialService", what each platform of
 * the panel would share, then reports to the listeners: onStart, then onComplete for the first
 * platform with -101, as no account is signed in here, or 200 once a test's own call signed one in.
 */
public class UMSocialService {
    private static final int CODE_OK = 200;
    private static final int CODE_NOT_AUTHORIZED = -101;
    private static boolean signedInForTest = false;

    private final String descriptor;
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
    private final Map<SHARE_MEDIA, SimpleShareContent> contents = new EnumMap<SHARE_MEDIA, SimpleShareContent>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> webSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private String text;
    private UMImage image;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public static void setSignedInForTest(boolean signedIn) {
        signedInForTest = signedIn;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void registerListener(SnsPostListener listener) {
        listeners.add(listener);
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    /** A platform's own content is kept for that platform; an image is shared by the others. */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof SimpleShareContent) {
            contents.put(((SimpleShareContent) media).getPlatform(), (SimpleShareContent) media);
        } else {
            image = (UMImage) media;
        }
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        webSites.put(platform, url);
    }

    /**
     * activity and forceLogin go unused and no panel opens. Umeng's openShare shows the share
     * panel, and the listeners hear about a platform only after the user picks one.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> panel = getConfig().getPlatforms();
        for (SHARE_MEDIA p : panel) {
            SimpleShareContent c = contents.get(p);
            UMSsoHandler h = getConfig().getHandler(p);
            String url = c != null && c.getTargetUrl() != null ? c.getTargetUrl()
                    : webSites.containsKey(p) ? webSites.get(p) : h != null ? h.getTargetUrl() : null;
            Log.i("UMSocialService", descriptor + " share " + p + ": title=" + (c != null ? c.getTitle() : null)
                    + " text=" + (c != null ? c.getShareContent() : text) + " url=" + url
                    + " image=" + (c != null ? c.getShareImage() : image));
        }
        for (SnsPostListener l : listeners) {
            l.onStart();
            l.onComplete(panel.get(0), signedInForTest ? CODE_OK : CODE_NOT_AUTHORIZED, null);
        }
    }
}
