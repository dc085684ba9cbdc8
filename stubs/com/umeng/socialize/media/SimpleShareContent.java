/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The content that one platform shares: text, link, title and image. */
public abstract class SimpleShareContent implements UMediaObject {
    private String shareContent;
    private String targetUrl;
    private String title;
    private UMImage shareImage;

    public abstract SHARE_MEDIA getPlatform();

    public void setShareContent(String shareContent) { this.shareContent = shareContent; }

    public String getShareContent() { return shareContent; }

    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }

    public String getTargetUrl() { return targetUrl; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setShareImage(UMImage shareImage) { this.shareImage = shareImage; }

    public UMImage getShareImage() { return shareImage; }
}
