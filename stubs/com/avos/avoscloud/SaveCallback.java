/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
