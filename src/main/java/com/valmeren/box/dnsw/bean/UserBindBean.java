/*
 * Holds one binding record as four public strings: the binding code, an avatar URL, a user ID and
 * a user name. Each is read and written through its own getter and setter with no validation, so
 * any of them may be null until set.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 绑定记录
 */
public class UserBindBean {

    /**
     * 绑定码
     */
    public String bindingCode;

    /**
     * 头像url
     */
    public String img;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户名
     */
    public String userName;


    public String getBindingCode() {
        return bindingCode;
    }

    public String getImg() {
        return img;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setBindingCode(String bindingCode) {
        this.bindingCode = bindingCode;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
