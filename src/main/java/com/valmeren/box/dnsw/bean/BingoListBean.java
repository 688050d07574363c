/*
 * Holds a coin balance and a list of entries described by the inner Data class, each with giver
 * details, counts, coin amounts and several int flags. The outer class is not Serializable, while
 * Data is. Data is a non-static inner class, so each Data instance keeps a reference to the
 * BingoListBean that created it, and code that builds one by hand needs an outer instance, as in
 * bean.new Data().
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;
import java.util.List;

public class BingoListBean {

    /**
     * The balance is stored as text, so it must be parsed before it is compared with the int coin
     * fields in Data.
     */
    public String availableCoin;
    /**
     * This is null when never set, and the getter hands out this same list reference, so changes
     * through it change this bean.
     */
    public List<Data> redPaperVos;

    public String getAvailableCoin() {
        return availableCoin;
    }

    public List<Data> getRedPaperVos() {
        return redPaperVos;
    }

    public void setAvailableCoin(String availableCoin) {
        this.availableCoin = availableCoin;
    }

    public void setRedPaperVos(List<Data> redPaperVos) {
        this.redPaperVos = redPaperVos;
    }

    public class Data implements Serializable {

        public String redId;
        public String giveUserName;
        public String giveUserImg;
        /**
         * redNum and redCoin are Strings while remainRedNum and receiveCoin are ints, so any
         * arithmetic that mixes them needs Integer.parseInt or similar on the String side first.
         */
        public String redNum;
        public String redCoin;
        /**
         * Every int field reads 0 when never set, which cannot be told apart from a real zero.
         */
        public int remainRedNum;
        public int receiveCoin;
        /**
         * isFetched, selfRed and isMine are ints, not booleans, so any test on them compares
         * numbers.
         */
        public int isFetched;
        public int requireCoin;
        public int mineCoin;
        /**
         * mineRate stays text even though mineCoin beside it is an int.
         */
        public String mineRate;
        public int selfRed;
        public int isMine;
        public int timeout;

        public String getRedId() {
            return redId;
        }

        public String getGiveUserName() {
            return giveUserName;
        }

        public String getGiveUserImg() {
            return giveUserImg;
        }

        public String getRedNum() {
            return redNum;
        }

        public String getRedCoin() {
            return redCoin;
        }

        public int getRemainRedNum() {
            return remainRedNum;
        }

        public int getReceiveCoin() {
            return receiveCoin;
        }

        public int getIsFetched() {
            return isFetched;
        }

        public int getRequireCoin() {
            return requireCoin;
        }

        public int getMineCoin() {
            return mineCoin;
        }

        public String getMineRate() {
            return mineRate;
        }

        public int getSelfRed() {
            return selfRed;
        }

        public int getIsMine() {
            return isMine;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setRedId(String redId) {
            this.redId = redId;
        }

        public void setGiveUserName(String giveUserName) {
            this.giveUserName = giveUserName;
        }

        public void setGiveUserImg(String giveUserImg) {
            this.giveUserImg = giveUserImg;
        }

        public void setRedNum(String redNum) {
            this.redNum = redNum;
        }

        public void setRedCoin(String redCoin) {
            this.redCoin = redCoin;
        }

        public void setRemainRedNum(int remainRedNum) {
            this.remainRedNum = remainRedNum;
        }

        public void setReceiveCoin(int receiveCoin) {
            this.receiveCoin = receiveCoin;
        }

        public void setIsFetched(int isFetched) {
            this.isFetched = isFetched;
        }

        public void setRequireCoin(int requireCoin) {
            this.requireCoin = requireCoin;
        }

        public void setMineCoin(int mineCoin) {
            this.mineCoin = mineCoin;
        }

        public void setMineRate(String mineRate) {
            this.mineRate = mineRate;
        }

        public void setSelfRed(int selfRed) {
            this.selfRed = selfRed;
        }

        public void setIsMine(int isMine) {
            this.isMine = isMine;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
