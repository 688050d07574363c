/*
 * Describes one game entry of the kind HomeBean.CategoryData groups in its list. It implements
 * Serializable and has only String fields, so the whole object goes through Java serialization
 * with no extra work. Every value, counts and prices included, is text.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;

/**
 * @description 游戏
 */
public class GameData implements Serializable {

    /**
     * advertId is a String here but an int in GameDetailBean, so passing it between the two needs
     * a conversion.
     */
    public String advertId;//	广告id
    public String advertIntro;//简介
    public String advertName;
    public String advertTotalPrice;//	广告总收益
    public String avgPrice;
    public String btnText;
    public String icon;//	图标
    /**
     * isReceive is a String, not a boolean, so checks on it compare text.
     */
    public String isReceive;//是否领取
    public String issue;//期号
    /**
     * joinNum and totalGain are text too, so sorting entries by them as numbers requires parsing,
     * because string order puts "10" before "9".
     */
    public String joinNum;//参与人数
    public String totalGain;//累积奖励

    public String getAdvertId() {
        return advertId;
    }

    public String getAdvertIntro() {
        return advertIntro;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getAdvertTotalPrice() {
        return advertTotalPrice;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public String getIssue() {
        return issue;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public String getTotalGain() {
        return totalGain;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setAdvertIntro(String advertIntro) {
        this.advertIntro = advertIntro;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }

    public void setAdvertTotalPrice(String advertTotalPrice) {
        this.advertTotalPrice = advertTotalPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public void setTotalGain(String totalGain) {
        this.totalGain = totalGain;
    }
}
