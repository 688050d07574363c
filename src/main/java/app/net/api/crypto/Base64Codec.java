/*
 * Thin wrapper over android.util.Base64; the flags choose the variant, and decode throws
 * IllegalArgumentException on malformed input.
 */
package app.net.api.crypto;

import android.util.Base64;

/**
 * Base64 编解码，flags 同 android.util.Base64（2 为 NO_WRAP）
 */
public class Base64Codec {

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
