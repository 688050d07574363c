/*
 * Holds a user's wallet figures: the spendable balance, today's gain, the total and the amount
 * already withdrawn.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 用户提现信息
 */

public class UserWalletBean {

    /**
     * 零钱
     */
    public String availableCoin;

    /**
     * 今日新增收益
     */
    public String todayCoin;

    /**
     * 总资产
     */
    public String totalCoin;

    /**
     * 已提现
     */
    public String withdrawnCoin;

    /**
     * Every amount is kept as a String exactly as set, and nothing here parses, rounds or adds
     * them; a caller that needs arithmetic must parse the text itself and deal with null or
     * non-numeric values.
     */
    public String getAvailableCoin() {
        return availableCoin;
    }

    public String getTodayCoin() {
        return todayCoin;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getWithdrawnCoin() {
        return withdrawnCoin;
    }

    public void setAvailableCoin(String availableCoin) {
        this.availableCoin = availableCoin;
    }

    public void setTodayCoin(String todayCoin) {
        this.todayCoin = todayCoin;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }


    public void setWithdrawnCoin(String withdrawnCoin) {
        this.withdrawnCoin = withdrawnCoin;
    }
}
