/*
 * One withdrawal record, made up of the amount, a record ID, a status, a title and the time. Each
 * is a public field with a plain getter and setter.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 提现记录item
 */
public class WithdrawRecordBean {

    /**
     * 金额
     */
    public String coinAmount;

    /**
     * 唯一ID
     */
    public String recordId;

    /**
     * 提现状态
     */
    public int status;

    /**
     * 名称
     */
    public String title;

    /**
     * 时间
     */
    public String withdrawTime;


    /**
     * The amount and the time are both strings, returned exactly as set, so parsing and formatting
     * them is left to the caller.
     */
    public String getCoinAmount() {
        return coinAmount;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Status is a bare int with no meaning assigned here; a record whose status was never set
     * reads 0.
     */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }
}
