/*
 * Gathers the home screen data: ad slots, categories of games, notices, the newcomer welfare flags
 * and whether the new gift is finished. It is not Serializable. CategoryData is a non-static inner
 * class, so each CategoryData holds a reference to its HomeBean.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

/**
 * @description 首页数据
 */
public class HomeBean {

    /**
     * The field is named isFinishNewGift, but the accessor pair is isFinishNewGift and
     * setFinishNewGift. Tools that go by accessors therefore see a property called finishNewGift,
     * while tools that read fields see isFinishNewGift. It defaults to false.
     */
    public boolean isFinishNewGift;
    public List<AdvertBean> adSpaces;
    /**
     * Each element groups its own list of GameData entries.
     */
    public List<CategoryData> categoryList;
    public List<NoticeBean> notice;
    /**
     * This is a single object, not a list, and is null when never set.
     */
    public NewcomerWelfareBean newWelfare;

    public List<AdvertBean> getAdSpaces() {
        return adSpaces;
    }

    public List<CategoryData> getCategoryList() {
        return categoryList;
    }

    public NewcomerWelfareBean getNewWelfare() {
        return newWelfare;
    }

    public List<NoticeBean> getNotice() {
        return notice;
    }

    public boolean isFinishNewGift() {
        return isFinishNewGift;
    }

    public void setAdSpaces(List<AdvertBean> adSpaces) {
        this.adSpaces = adSpaces;
    }

    public void setCategoryList(List<CategoryData> categoryList) {
        this.categoryList = categoryList;
    }

    public void setFinishNewGift(boolean finishNewGift) {
        isFinishNewGift = finishNewGift;
    }

    public void setNewWelfare(NewcomerWelfareBean newWelfare) {
        this.newWelfare = newWelfare;
    }

    public void setNotice(List<NoticeBean> notice) {
        this.notice = notice;
    }

    public class CategoryData {
        /**
         * 分类的id
         */
        public String categoryId;
        public String categoryName;
        /**
         * 分类下游戏列表
         */
        public List<GameData> advertList;

        public List<GameData> getAdvertList() {
            return advertList;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setAdvertList(List<GameData> advertList) {
            this.advertList = advertList;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
