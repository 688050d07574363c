/*
 * Bundles four parts: app information as a PubInitBean, plus UserBean, UserBindBean and
 * UserWalletBean objects. Each is a separate reference that reads null when never set, so callers
 * check each one before use.
 */
package com.valmeren.box.dnsw.bean;

public class InitBean {

    public PubInitBean appInfo;
    public UserBean user;
    public UserBindBean bindingUser;
    public UserWalletBean userWallet;

    public PubInitBean getAppInfo() {
        return appInfo;
    }

    public UserBindBean getBindingUser() {
        return bindingUser;
    }

    public UserBean getUser() {
        return user;
    }

    public UserWalletBean getUserWallet() {
        return userWallet;
    }

    public void setAppInfo(PubInitBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setBindingUser(UserBindBean bindingUser) {
        this.bindingUser = bindingUser;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUserWallet(UserWalletBean userWallet) {
        this.userWallet = userWallet;
    }
}
