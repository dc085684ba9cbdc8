/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.bean;

/** The platforms of the share panel, in panel order. */
public enum SHARE_MEDIA {
    /**
     * Only eight platforms are listed here, while Umeng's enum has more, such as SMS and EMAIL.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT, SINA, RENREN, DOUBAN
}
