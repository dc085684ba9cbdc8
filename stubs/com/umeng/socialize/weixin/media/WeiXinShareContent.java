/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.SimpleShareContent;

public class WeiXinShareContent extends SimpleShareContent {
    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }
}
