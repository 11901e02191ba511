package com.talrovio.android.framework.crypt;

import android.util.Base64;

import com.talrovio.android.framework.common.util.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * HMAC-SHA256 of text keyed by key (both UTF-8), as lowercase hex.
     */
    public static String SHA256(String text, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length == 0) {
            // HMAC pads short keys with zeros, so one zero byte gives the empty key's result
            // (SecretKeySpec refuses an empty key).
            keyBytes = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            byte[] hash = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("SHA256 failed: " + e);
            return "";
        }
    }

    /**
     * Base64 (no line breaks) of the text's UTF-8 bytes.
     */
    public static String toBase64fromString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
