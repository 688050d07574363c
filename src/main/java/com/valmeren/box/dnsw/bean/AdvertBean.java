/*
 * Holds one ad slot as five text fields with plain getters and setters; HomeBean keeps a list of
 * these and MineBean keeps a single one. Every field, the id included, is a String, so a missing
 * value reads back as null, not zero.
 */
package com.valmeren.box.dnsw.bean;

/**
 * @description 广告位
 */
public class AdvertBean {

    public String advertId;
    public String adSpaceName;
    public String jumpUrl;
    public String img;
    /**
     * The slot type is text, so any code that branches on it has to compare strings, not numbers.
     */
    public String adSpaceType;

    public String getAdSpaceName() {
        return adSpaceName;
    }

    public String getAdSpaceType() {
        return adSpaceType;
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getImg() {
        return img;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setAdSpaceName(String adSpaceName) {
        this.adSpaceName = adSpaceName;
    }

    public void setAdSpaceType(String adSpaceType) {
        this.adSpaceType = adSpaceType;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
