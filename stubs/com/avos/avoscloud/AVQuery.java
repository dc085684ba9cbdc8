/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class AVQuery<T extends AVObject> {
    /**
     * The store is in this process, so a query never meets a network failure and no cache is ever
     * read: each policy answers from the store.
     */
    public enum CachePolicy { NETWORK_ELSE_CACHE }

    private interface Condition {
        boolean matches(AVObject o);
    }

    private final String className;
    private final List<Condition> conditions = new ArrayList<Condition>();
    private String descendingKey;
    private int limit = -1;

    public AVQuery(String className) {
        this.className = className;
    }

    /** Numbers compare by value whatever their type, anything else by its own order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    public AVQuery<T> whereEqualTo(final String key, final Object value) {
        conditions.add(new Condition() {
            public boolean matches(AVObject o) {
                Object v = o.get(key);
                return v instanceof Number && value instanceof Number ? compare(v, value) == 0 : Objects.equals(v, value);
            }
        });
        return this;
    }

    public AVQuery<T> whereGreaterThan(final String key, final Object value) {
        conditions.add(new Condition() {
            public boolean matches(AVObject o) {
                Object v = o.get(key);
                return (v instanceof Number && value instanceof Number || v != null && v.getClass() == value.getClass())
                        && compare(v, value) > 0;
            }
        });
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    private List<T> find() throws AVException {
        AVOSCloud.checkInitialized();
        List<T> found = new ArrayList<T>();
        for (AVObject stored : AVOSCloud.table(className).values()) {
            boolean all = true;
            for (Condition c : conditions) {
                all = all && c.matches(stored);
            }
            if (all) {
                @SuppressWarnings("unchecked")
                T copy = (T) new AVObject(stored);
                found.add(copy);
            }
        }
        if (descendingKey != null) {
            // Highest first; objects without the key go last.
            Collections.sort(found, new Comparator<T>() {
                public int compare(T a, T b) {
                    Object x = a.get(descendingKey), y = b.get(descendingKey);
                    return x == null || y == null ? (x == null ? 1 : 0) - (y == null ? 1 : 0) : AVQuery.compare(y, x);
                }
            });
        }
        return found;
    }

    public void findInBackground(FindCallback<T> callback) {
        // The query runs and the callback is called before this method returns, while the AVOS
        // Cloud SDK queries its server in the background and calls back later.
        try {
            List<T> found = find();
            callback.done(limit >= 0 && found.size() > limit ? new ArrayList<T>(found.subList(0, limit)) : found, null);
        } catch (AVException e) {
            callback.done(null, e);
        }
    }

    /** Counts every match; the limit bounds only what find hands out. */
    public void countInBackground(CountCallback callback) {
        // This callback is also called before the method returns.
        try {
            callback.done(find().size(), null);
        } catch (AVException e) {
            callback.done(0, e);
        }
    }
}
