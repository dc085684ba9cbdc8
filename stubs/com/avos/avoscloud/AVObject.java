/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AVObject {
    private final String className;
    private final Map<String, Object> data = new HashMap<String, Object>();
    private String objectId;
    private Date createdAt;
    private Date updatedAt;

    public AVObject(String className) {
        this.className = className;
    }

    /** A copy of another object, as the store keeps it or a query hands it out. */
    AVObject(AVObject other) {
        this(other.className);
        data.putAll(other.data);
        objectId = other.objectId;
        createdAt = other.createdAt;
        updatedAt = other.updatedAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    /**
     * get is package-private here, while AVOS Cloud's AVObject.get is public.
     */
    Object get(String key) {
        return data.get(key);
    }

    public Set<String> keySet() {
        return data.keySet();
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    // Numbers read back as the type asked for, whatever type was put.
    private Number number(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    private <T> T typed(String key, Class<T> type) {
        Object v = data.get(key);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    public String getString(String key) {
        return typed(key, String.class);
    }

    public Date getDate(String key) {
        return typed(key, Date.class);
    }

    public byte[] getBytes(String key) {
        return typed(key, byte[].class);
    }

    public AVFile getAVFile(String key) {
        return typed(key, AVFile.class);
    }

    public AVObject getAVObject(String key) {
        return typed(key, AVObject.class);
    }

    /** Stores the object and the unsaved files it holds; the first save gives it its id. */
    public void save() throws AVException {
        AVOSCloud.checkInitialized();
        for (Object v : data.values()) {
            if (v instanceof AVFile && ((AVFile) v).getObjectId() == null) {
                ((AVFile) v).save();
            }
        }
        Date now = new Date();
        if (objectId == null) {
            objectId = AVOSCloud.newObjectId();
            createdAt = now;
        }
        updatedAt = now;
        AVOSCloud.table(className).put(objectId, new AVObject(this));
    }

    public void saveInBackground(SaveCallback callback) {
        // save runs and the callback is called before this method returns, while the AVOS Cloud
        // SDK saves in the background and calls back later.
        try {
            save();
            callback.done(null);
        } catch (AVException e) {
            callback.done(e);
        }
    }

    public void delete() throws AVException {
        AVOSCloud.checkInitialized();
        if (objectId == null || AVOSCloud.table(className).remove(objectId) == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, className + " " + objectId + " not found");
        }
    }
}
