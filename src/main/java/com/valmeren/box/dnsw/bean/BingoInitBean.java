/*
 * Carries the settings of an ordinary session in one nested object. Both classes implement
 * Serializable, and Java serialization of a BingoInitBean also writes its OrdinarySession, which
 * works only because that class is Serializable too.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;

public class BingoInitBean implements Serializable {

    public OrdinarySession ordinarySession;

    public OrdinarySession getOrdinarySession() {
        return ordinarySession;
    }

    public void setOrdinarySession(OrdinarySession ordinarySession) {
        this.ordinarySession = ordinarySession;
    }

    /**
     * Static and serializable, so it goes into a Bundle with its BingoInitBean.
     */
    public static class OrdinarySession implements Serializable {

        /**
         * The coin bounds, rate and timeout are text, so any arithmetic or comparison on them
         * needs parsing first.
         */
        public String minCoin;
        public String maxCoin;
        public String rate;
        public String timeout;
        /**
         * mineNum is the only int field, so an instance where it was never set reads 0 here rather
         * than null.
         */
        public int mineNum;

        public String getMinCoin() {
            return minCoin;
        }

        public String getMaxCoin() {
            return maxCoin;
        }

        public String getRate() {
            return rate;
        }

        public String getTimeout() {
            return timeout;
        }

        public int getMineNum() {
            return mineNum;
        }

        public void setMinCoin(String minCoin) {
            this.minCoin = minCoin;
        }

        public void setMaxCoin(String maxCoin) {
            this.maxCoin = maxCoin;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setTimeout(String timeout) {
            this.timeout = timeout;
        }

        public void setMineNum(int mineNum) {
            this.mineNum = mineNum;
        }
    }
}
