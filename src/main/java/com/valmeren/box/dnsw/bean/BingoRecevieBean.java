/*
 * Holds a remaining coin amount and a list of receive records, each naming the user, the time, the
 * coin received and a mine amount. Data is a non-static inner class like the one in BingoListBean,
 * but it is not Serializable. Its receiveCoin is a String here, where BingoListBean.Data uses an
 * int.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

public class BingoRecevieBean {

    /**
     * This is kept as text, and a null means the value was never set.
     */
    public String surplusCoin;
    /**
     * The getter returns this same list reference, so callers that change that list change this
     * bean's list.
     */
    public List<Data> receiveList;

    public List<Data> getReceiveList() {
        return receiveList;
    }

    public String getSurplusCoin() {
        return surplusCoin;
    }

    public void setReceiveList(List<Data> receiveList) {
        this.receiveList = receiveList;
    }

    public void setSurplusCoin(String surplusCoin) {
        this.surplusCoin = surplusCoin;
    }

    public class Data {

        /**
         * Every amount and the receive time are Strings, so ordering records by time or summing
         * coins needs parsing.
         */
        public String receiveCoin;
        public String receiveTime;
        public String userImg;
        public String userName;
        public String userId;
        public String recordId;
        public String mineCoin;
        /**
         * isMine is the only int field and reads 0 when unset.
         */
        public int isMine;

        public int getIsMine() {
            return isMine;
        }

        public String getMineCoin() {
            return mineCoin;
        }

        public String getReceiveCoin() {
            return receiveCoin;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public String getRecordId() {
            return recordId;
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

        public void setIsMine(int isMine) {
            this.isMine = isMine;
        }

        public void setMineCoin(String mineCoin) {
            this.mineCoin = mineCoin;
        }

        public void setReceiveCoin(String receiveCoin) {
            this.receiveCoin = receiveCoin;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
