/*
 * Stand-in for Umeng's social share SDK (a share and sign-in service, not rebuilt here).
 */
package com.umeng.socialize.media;

/** What setShareMedia takes: an image or a platform's own content. */
public interface UMediaObject {
}
