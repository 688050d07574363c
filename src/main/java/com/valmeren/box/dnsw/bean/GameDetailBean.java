/*
 * Gathers everything shown for one game in detail: text fields for names, links, status and
 * totals, a few numeric fields and three lists. The taskCategoryVos list roots a tree: each
 * GameTaskCategory holds GameTaskContent items, and each item holds GameTaskReward rows. All four
 * classes implement Serializable, so Java serialization of a detail bean walks that whole tree.
 * The lists themselves serialize only if the List implementation stored in them does. Getters
 * return the stored references, so changing a returned list changes the bean.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 游戏 详情
 */
public class GameDetailBean implements Serializable {

    public String advertIntro;  //	简介
    public String advertName;  //	名称
    public String advertTotalPrice; //	广告总收益
    public String appPkgName; //	应用包
    public String downloadUrl; //	下载地址
    public String gameArea; //	游戏分区
    public String gameId;
    public String gameName;
    public String grade; //	评分
    public String icon;  //	图标
    public String isRegister;
    /**
     * rewardStatus, status and isRegister are text values, so checks on them compare strings
     * rather than numbers or booleans.
     */
    public String rewardStatus; // 奖励状态
    public String status;
    /**
     * surplusDays is text while surplusTime below is a long; the two are stored separately, and
     * nothing in this class keeps them in step.
     */
    public String surplusDays; //	剩余天数
    public String taskId;
    public String taskReward;
    public String totalRecharge; // 	累计充值
    public String winGoldTotal; //  累计奖励

    /**
     * Being a long, this can hold values beyond the int range; it reads 0 when never set.
     */
    public long surplusTime;  //剩余时间
    /**
     * These int fields default to 0 when unset, which looks the same as a real 0.
     */
    public int activation;
    /**
     * advertId is an int here but a String in GameData and AdvertBean, so matching a detail to its
     * list entry needs a conversion.
     */
    public int advertId;
    public int showType;

    /**
     * taskStep and imgUrl are lists of plain strings, and either may be null when never set, so
     * check before iterating.
     */
    public List<String> taskStep;
    public List<String> imgUrl;    //截图
    /**
     * Each category element carries its own taskId alongside this bean's taskId, and this class
     * does not tie the two together.
     */
    public List<GameTaskCategory> taskCategoryVos;

    public int getActivation() {
        return activation;
    }

    public int getAdvertId() {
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

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameArea() {
        return gameArea;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public int getShowType() {
        return showType;
    }

    public String getStatus() {
        return status;
    }

    public String getSurplusDays() {
        return surplusDays;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    public List<GameTaskCategory> getTaskCategoryVos() {
        return taskCategoryVos;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskReward() {
        return taskReward;
    }

    public List<String> getTaskStep() {
        return taskStep;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public String getWinGoldTotal() {
        return winGoldTotal;
    }

    public void setActivation(int activation) {
        this.activation = activation;
    }

    public void setAdvertId(int advertId) {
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

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurplusDays(String surplusDays) {
        this.surplusDays = surplusDays;
    }

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    public void setTaskCategoryVos(List<GameTaskCategory> taskCategoryVos) {
        this.taskCategoryVos = taskCategoryVos;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskReward(String taskReward) {
        this.taskReward = taskReward;
    }

    public void setTaskStep(List<String> taskStep) {
        this.taskStep = taskStep;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setWinGoldTotal(String winGoldTotal) {
        this.winGoldTotal = winGoldTotal;
    }
}
