/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AVOSCloud {
    static Context applicationContext;
    /** class name -> objectId -> stored copy, in save order. */
    static Map<String, Map<String, AVObject>> tables;
    static Map<String, AVFile> files;

    /**
     * The store lives as long as the application: the first call of a new application (a new
     * process) starts it empty, later calls keep it.
     */
    public static void initialize(Context context, String appId, String appKey) {
        // appId and appKey go unused here, while the AVOS Cloud SDK uses them to reach the app's
        // data on its server.
        Context app = context.getApplicationContext();
        if (app != applicationContext) {
            applicationContext = app;
            tables = new HashMap<String, Map<String, AVObject>>();
            files = new HashMap<String, AVFile>();
        }
    }

    static void checkInitialized() throws AVException {
        if (applicationContext == null) {
            throw new AVException(AVException.NOT_INITIALIZED, "AVOSCloud.initialize has not been called");
        }
    }

    static Map<String, AVObject> table(String className) {
        Map<String, AVObject> t = tables.get(className);
        if (t == null) {
            t = new LinkedHashMap<String, AVObject>();
            tables.put(className, t);
        }
        return t;
    }

    static File fileDir() {
        File dir = new File(applicationContext.getFilesDir(), "avfiles");
        dir.mkdirs();
        return dir;
    }

    private static long lastId = 0;

    /** A new id, 24 hex digits like the server's, unique in this process. */
    static synchronized String newObjectId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.format("%024x", lastId);
    }
}
