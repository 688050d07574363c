/*
 * Response envelope parsed from JSON. It holds a numeric code, a message text, and the encrypted
 * data with its key, all exposed read-only.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 接口返回：code 为 200 时 data 为加密数据，key 为逆序的密钥
 */
public class ResultContent {

    public int code;
    public String msg;
    public String data;
    public String key;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}
