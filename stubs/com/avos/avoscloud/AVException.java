/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int NOT_INITIALIZED = 109;
    public static final int OTHER_CAUSE = -1;

    public AVException(int code, String message) {
        // The code is put in front of the message here, while the AVOS Cloud SDK keeps the code
        // apart and reads it through getCode().
        super(code + " " + message);
    }
}
