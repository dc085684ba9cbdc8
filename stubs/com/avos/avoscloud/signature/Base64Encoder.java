/*
 * Replaces the AVOS Cloud SDK and its server (neither can be had here): a small working store that
 * keeps the objects and files in the app's process and answers queries from them.
 */
package com.avos.avoscloud.signature;

import java.util.Base64;

public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
