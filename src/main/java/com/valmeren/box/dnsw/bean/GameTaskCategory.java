/*
 * Groups the task items of one category inside a GameDetailBean: a flag, name, description, task
 * id and type as text, plus the list of GameTaskContent items. It is Serializable, as is the
 * content type it holds, so it serializes along with its parent detail bean.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 游戏 任务
 */
public class GameTaskCategory implements Serializable {

    public String categoryFlag;
    public String categoryName;
    public String desc;
    public String taskId;
    public String taskType;

    /**
     * This is null when never set, and the getter returns this same list reference.
     */
    public List<GameTaskContent> taskContent;

    public String getCategoryFlag() {
        return categoryFlag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDesc() {
        return desc;
    }

    public List<GameTaskContent> getTaskContent() {
        return taskContent;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setCategoryFlag(String categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTaskContent(List<GameTaskContent> taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
