/*
 * Stand-in for the app's backend (not served anywhere): the receiving side of the app's encrypted
 * protocol, reusing the app's own crypto classes.
 */
package backend;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

import app.net.api.crypto.Base64Codec;
import app.net.api.crypto.CryptoHelper;
import app.net.api.crypto.KeyCipher;

public class Protocol {

    /**
     * The parameters of a request body {key, data}: the key is the per-request key, reversed and
     * encrypted with the app key; the data is {"data": {...}} encrypted with the per-request key.
     */
    public static JSONObject readRequest(String key, String data) throws GeneralSecurityException, JSONException {
        String reversed = CryptoHelper.decrypt(Base64Codec.decode(key, Base64.NO_WRAP), KeyCipher.getKey());
        String secretKey = new StringBuilder(reversed).reverse().toString();
        String plain = CryptoHelper.decrypt(Base64Codec.decode(data, Base64.NO_WRAP), secretKey);
        return new JSONObject(plain).getJSONObject("data");
    }

    /**
     * A success answer: code 200, the JSON encrypted with a fresh key, the key sent reversed.
     */
    public static String success(String json) throws GeneralSecurityException, JSONException {
        String secretKey = CryptoHelper.getKey();
        return new JSONObject()
                .put("code", 200)
                .put("msg", "success")
                .put("data", Base64Codec.encode(CryptoHelper.encrypt(json, secretKey), Base64.NO_WRAP))
                .put("key", new StringBuilder(secretKey).reverse().toString())
                .toString();
    }

    /**
     * A failure answer with the app's error code and message.
     */
    public static String failure(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }
}
