/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
