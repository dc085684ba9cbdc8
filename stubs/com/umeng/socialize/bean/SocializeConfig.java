/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** One configuration for the whole app: the platforms on the panel and their sign-in handlers. */
public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public UMSsoHandler getHandler(SHARE_MEDIA platform) {
        return handlers.get(platform);
    }

    /** The registered handler for this request code, else null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler h : handlers.values()) {
            if (h.getRequestCode() == requestCode) {
                return h;
            }
        }
        return null;
    }
}
