/*
 * A parameter map sorted by key, since it extends TreeMap, that becomes either an encrypted
 * ReqBody or a query string.
 */
package app.net.api;

import android.util.Base64;

import com.valmeren.box.dnsw.bean.ReqBody;

import app.net.api.crypto.Base64Codec;
import app.net.api.crypto.CryptoHelper;
import app.net.api.crypto.KeyCipher;
import app.util.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @describe： API 请求参数
 */
public class RequestParams extends TreeMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        // File values are kept as objects; everything else is stored through String.valueOf, so 5
        // becomes "5" and null becomes "null".
        if (value instanceof File) {
            return super.put(key, value);
        } else {
            return super.put(key, String.valueOf(value));
        }
    }

    /**
     * 添加参数
     *
     * @return 当前对象
     */
    public RequestParams add(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * 对请求参数进行加密与编码，返回加密的实体类
     *
     * @return 实体类，出现异常时返回 null
     */
    public ReqBody toEncryptedBody() {
        // The parameters are wrapped as {"data":{...}}, encrypted with the CryptoHelper key and
        // Base64-encoded without line breaks. The key itself is reversed and then encrypted with
        // KeyCipher's own key, and DecryptObserver applies only the reversal on the way back.
        try {
            JSONObject dataObject = new JSONObject();
            if (!this.entrySet().isEmpty()) {
                for (Map.Entry<String, Object> entry : this.entrySet()) {
                    dataObject.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject paramObject = new JSONObject();
            paramObject.put("data", dataObject);
            LogUtils.logInfo("--------加密前数据：" + paramObject.toString());
            //密钥
            String secretKey = CryptoHelper.getKey();
            //加密数据并 Base64 编码
            String base64Data = Base64Codec.encode(CryptoHelper.encrypt(paramObject.toString(), secretKey), Base64.NO_WRAP);
            //api要求 key 逆序
            StringBuffer buffer = new StringBuffer(secretKey);
            //密钥反转
            String reverseKey = buffer.reverse().toString();
            //用 KeyCipher 的密钥加密反转后的 key
            String encryptKey = KeyCipher.encrypt(reverseKey, KeyCipher.getKey());
            ReqBody reqBody = new ReqBody();
            reqBody.setData(base64Data);
            reqBody.setKey(encryptKey);
            return reqBody;
        } catch (Exception e) {
            // Any failure is swallowed and null is returned, with no logging.
            return null;
        }
    }

    /**
     * 返回 key=value 以 & 拼接后的参数
     */
    public String toQueryString() {
        // Entries come out in key order, so {b=2, a=1} gives a=1&b=2. The trailing & is dropped,
        // and an empty map gives an empty string.
        String qs = "";
        if (!this.entrySet().isEmpty()) {
            for (Map.Entry<String,Object> entry : this.entrySet()) {
                qs += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if(qs.endsWith("&")) {
                qs = qs.substring(0, qs.length() - 1);
            }
        }
        return qs;
    }
}
