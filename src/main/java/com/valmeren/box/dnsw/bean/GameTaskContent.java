/*
 * Describes one task item within a GameTaskCategory: title, description, completion condition,
 * amount and status as text, plus a list of GameTaskReward rows. Because it is Serializable, it
 * fits into the serialized tree below GameDetailBean.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;
import java.util.List;

public class GameTaskContent implements Serializable {

    /**
     * The amount is a String, so totals across items need parsing first.
     */
    public String amount;
    public String condition;	//完成条件
    public String desc;
    public String itemId;
    /**
     * The status is text, so code reading it compares strings.
     */
    public String status;
    public String title;
    /**
     * This is null when never set and may hold any number of reward rows; the getter returns this
     * same list.
     */
    public List<GameTaskReward> rankItems;

    public String getAmount() {
        return amount;
    }

    public String getCondition() {
        return condition;
    }

    public String getDesc() {
        return desc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public List<GameTaskReward> getRankItems() {
        return rankItems;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRankItems(List<GameTaskReward> rankItems) {
        this.rankItems = rankItems;
    }
}
