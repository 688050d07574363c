/*
 * Holds app-wide information kept in InitBean.appInfo: contact details, an exchange rate with its
 * unit, a withdraw welfare flag and withdraw options. Every field but one is a String.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 初始化返回的应用信息
 */

public class PubInitBean {

    public String pubAccount;  //	公众号
    public String customerQQ; //  客服QQ
    /**
     * The rate is text, so converting amounts with it needs parsing it to a number first.
     */
    public String rateExchange; // 兑换率
    public String unit;  //单位
    /**
     * This is the only int field; it reads 0 when never set, the same as an explicit 0.
     */
    public int isWithdrawNewWelfare; //	是否为提现新手福利
    public String withdrawTypeOption; //提现方式

    public String getCustomerQQ() {
        return customerQQ;
    }

    public int getIsWithdrawNewWelfare() {
        return isWithdrawNewWelfare;
    }

    public String getPubAccount() {
        return pubAccount;
    }

    public String getRateExchange() {
        return rateExchange;
    }

    public String getUnit() {
        return unit;
    }

    public String getWithdrawTypeOption() {
        return withdrawTypeOption;
    }

    public void setCustomerQQ(String customerQQ) {
        this.customerQQ = customerQQ;
    }

    public void setIsWithdrawNewWelfare(int isWithdrawNewWelfare) {
        this.isWithdrawNewWelfare = isWithdrawNewWelfare;
    }

    public void setPubAccount(String pubAccount) {
        this.pubAccount = pubAccount;
    }

    public void setRateExchange(String rateExchange) {
        this.rateExchange = rateExchange;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWithdrawTypeOption(String withdrawTypeOption) {
        this.withdrawTypeOption = withdrawTypeOption;
    }
}
