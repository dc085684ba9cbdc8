/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends SimpleShareContent {
    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }
}
