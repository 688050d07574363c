/*
 * Describes the welfare center screen: a banner ad slot, a popup ad, and two task lists, one of
 * red-packet tasks and one of welfare tasks, both built from the inner WelfareTask type. Every
 * field is public with a plain getter and setter, so the lists are stored and returned by
 * reference and stay null until set. The snake_case list names carry over into the accessor names,
 * such as getRed_activity.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

/**
 * 福利中心
 */
public class WelfareBean {

    /**
     * 广告位
     */
    public AdvertBean advertSpace;

    /**
     * 弹框广告
     */
    public AdvertBean popupAdSpace;

    /**
     * 红包任务
     */
    public List<WelfareTask> red_activity;


    /**
     * 福利任务
     */
    public List<WelfareTask> task_activity;

    /**
     * Both ad fields share the AdvertBean type, so whether an ad counts as the banner or the popup
     * depends only on which field holds it.
     */
    public AdvertBean getAdvertSpace() {
        return advertSpace;
    }

    public AdvertBean getPopupAdSpace() {
        return popupAdSpace;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<WelfareTask> getRed_activity() {
        return red_activity;
    }

    public List<WelfareTask> getTask_activity() {
        return task_activity;
    }

    public void setAdvertSpace(AdvertBean advertSpace) {
        this.advertSpace = advertSpace;
    }

    public void setPopupAdSpace(AdvertBean popupAdSpace) {
        this.popupAdSpace = popupAdSpace;
    }

    public void setRed_activity(List<WelfareTask> red_activity) {
        this.red_activity = red_activity;
    }

    public void setTask_activity(List<WelfareTask> task_activity) {
        this.task_activity = task_activity;
    }

    /**
     * A non-static inner class, so each WelfareTask is tied to an enclosing WelfareBean and its
     * constructor takes that outer instance as a hidden argument, as in bean.new WelfareTask(); it
     * has no constructor that can be called without one.
     */
    public class WelfareTask {

        /**
         * 活动条件
         */
        public String activityCondition;

        /**
         * 活动描述
         */
        public String activityDesc;

        /**
         * 活动图标
         */
        public String activityIcon;

        /**
         * 活动ID
         */
        public String activityId;

        /**
         * 活动名称
         */
        public String activityName;

        public String activitySubType;

        /**
         * 总金额
         */
        public String amount;

        /**
         * Kept as text like amount; nothing in this class parses it.
         */
        public String speed;

        /**
         * A bare int that this class never interprets; it reads 0 when unset, so 0 cannot be told
         * apart from a missing value.
         */
        public int status;

        public String getActivityCondition() {
            return activityCondition;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getActivityIcon() {
            return activityIcon;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivitySubType() {
            return activitySubType;
        }

        public String getAmount() {
            return amount;
        }

        public String getSpeed() {
            return speed;
        }

        public int getStatus() {
            return status;
        }

        public void setActivityCondition(String activityCondition) {
            this.activityCondition = activityCondition;
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public void setActivityIcon(String activityIcon) {
            this.activityIcon = activityIcon;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivitySubType(String activitySubType) {
            this.activitySubType = activitySubType;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

}
