/*
 * Forms the leaf of the task tree: one reward row with rank, user name and amount, all as text.
 * The rank is a String, so ordering rows by it as numbers needs parsing.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;

public class GameTaskReward implements Serializable {

    public String amount;
    public String rank;
    public String userName;

    public String getAmount() {
        return amount;
    }

    public String getRank() {
        return rank;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
