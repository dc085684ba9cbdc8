/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVFile {
    private final String name;
    private final byte[] data;
    private String objectId;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    /** The stored file with this id. */
    public static AVFile withObjectId(String objectId) throws AVException {
        AVOSCloud.checkInitialized();
        AVFile f = AVOSCloud.files.get(objectId);
        if (f == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "file " + objectId + " not found");
        }
        return f;
    }

    /** Stores the file in the app's files folder, which its url then names. */
    void save() throws AVException {
        String id = AVOSCloud.newObjectId();
        File file = new File(AVOSCloud.fileDir(), id);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
        objectId = id;
        url = Uri.fromFile(file).toString();
        AVOSCloud.files.put(id, this);
    }

    /**
     * The callback runs before this method returns, while the AVOS Cloud SDK fetches the data in
     * the background and calls back later.
     */
    public void getDataInBackground(GetDataCallback callback) {
        callback.done(data, null);
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return data.length;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
