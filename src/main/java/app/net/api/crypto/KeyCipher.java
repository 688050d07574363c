/*
 * encrypt AES-encrypts text with the given key through CryptoHelper and returns it as Base64
 * without line breaks; getKey supplies the fixed constant key.
 */
package app.net.api.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

/**
 * 加密请求密钥：用应用与服务端约定的固定密钥做 AES，结果 Base64 编码
 */
public class KeyCipher {

    public static final String APP_KEY = "dnmdPzwLhcSak433";

    public static String getKey() {
        return APP_KEY;
    }

    public static String encrypt(String text, String key) throws GeneralSecurityException {
        return Base64Codec.encode(CryptoHelper.encrypt(text, key), Base64.NO_WRAP);
    }
}
