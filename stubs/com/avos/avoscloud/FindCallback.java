/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
