/*
 * Request body with two fields, the encrypted key and the payload, plus getters and setters for
 * building it before serialization.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 加密后的请求体：key 为加密后的密钥，data 为加密并 Base64 编码的参数
 */
public class ReqBody {

    public String key;
    public String data;

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
