/*
 * Holds one notice with an id, title and body text, all Strings; HomeBean keeps a list of these.
 */
package com.valmeren.box.dnsw.bean;

/**
 * @description 公告
 */
public class NoticeBean {


    /**
     * The id is text, so matching notices means comparing strings with equals, not ==.
     */
    public String noticeId;
    public String noticeInfo;
    public String title;

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
