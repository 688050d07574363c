/*
 * Holds one coin income or expense record, filled from JSON through its public fields and read
 * through getters. The amount and the date arrive as strings, and status is an int code.
 */
package com.valmeren.box.dnsw.bean;

/**
 * 收支记录
 */
public class CoinRecordBean {

    public String id;
    public String recordIcon;
    public String recordTitle;
    public String recordDesc;
    public String amount;
    public String recordDate;
    /**
     * 0 已发放，1 已拒绝，2 待审核，3 待发放
     */
    public int status;

    public String getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRecordDesc() {
        return recordDesc;
    }

    public String getRecordIcon() {
        return recordIcon;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public int getStatus() {
        return status;
    }
}
