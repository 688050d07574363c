/*
 * encrypt turns UTF-8 text into AES ciphertext bytes and decrypt reverses it with the same key
 * string. Each call builds its own Cipher from the key's UTF-8 bytes, so concurrent calls share no
 * cipher state. The key comes from getKey, a fresh random 16-character string, and has to be kept
 * to decrypt the response.
 */
package app.net.api.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.StringUtils;

/**
 * 请求与返回数据的加解密：AES，密钥为每次请求随机生成的 16 位字符串
 */
public class CryptoHelper {

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String getKey() {
        return StringUtils.randomAlphanumeric(16);
    }

    public static byte[] encrypt(String text, String key) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(byte[] data, String key) throws GeneralSecurityException {
        // A wrong key or altered data normally fails the padding check and throws
        // BadPaddingException.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A 16-character ASCII key gives 16 bytes, so AES-128; a key whose UTF-8 length is not 16,
        // 24 or 32 bytes makes init throw InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
