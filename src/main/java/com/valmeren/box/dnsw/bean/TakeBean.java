/*
 * Plain data holder for one category, its ID and name, and the list of GameData join records under
 * it, each read and written through a matching getter and setter with no checks.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

public class TakeBean {

    public String categoryId;

    public String categoryName;

    /**
     * Null until set; the getter hands back the very list that was stored, so changes made through
     * it show up in this bean.
     */
    public List<GameData> joinRecordVoList;


    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<GameData> getJoinRecordVoList() {
        return joinRecordVoList;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public void setJoinRecordVoList(List<GameData> joinRecordVoList) {
        this.joinRecordVoList = joinRecordVoList;
    }
}
