/*
 * Holds the profile of the signed-in user, parsed from JSON. Id, status, invitation code and
 * channel are read-only here. Mobile, sex, name and avatar have setters, so they are the fields
 * that can be changed on an existing object. Sex is kept as a string code, not a number.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 用户信息
 */
public class UserBean {

    public String userId;
    /**
     * 1 为账号冻结
     */
    public int status;
    public String mobile;
    /**
     * "1" 男，"2" 女
     */
    public String sex;
    public String userName;
    public String userImg;
    public String invitationCode;
    public String channelFlag;

    public String getChannelFlag() {
        return channelFlag;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
