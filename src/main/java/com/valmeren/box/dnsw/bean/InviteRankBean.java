/*
 * Holds an invitation ranking: the current user's name, image, invite count, reward and rank
 * position, plus a list of other entries as the inner Data class. Data repeats the four String
 * fields but has no ranking field, so it carries no position of its own. It is a non-static inner
 * class, so creating one needs an enclosing InviteRankBean.
 */
package com.valmeren.box.dnsw.bean;

import java.util.List;

public class InviteRankBean {

    /**
     * The invite count and reward are Strings here and in Data, so totals or comparisons need
     * parsing.
     */
    public String invitationNum;
    public String invitationReward;
    public String userImg;
    public String userName;
    /**
     * The getter returns this same list reference, and the list is null when never set.
     */
    public List<Data> invitationList;
    /**
     * ranking is the only int field and reads 0 when never set, which cannot be told apart from a
     * 0 that was set.
     */
    public int ranking;

    public List<Data> getInvitationList() {
        return invitationList;
    }

    public String getInvitationNum() {
        return invitationNum;
    }

    public String getInvitationReward() {
        return invitationReward;
    }

    public int getRanking() {
        return ranking;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setInvitationList(List<Data> invitationList) {
        this.invitationList = invitationList;
    }

    public void setInvitationNum(String invitationNum) {
        this.invitationNum = invitationNum;
    }

    public void setInvitationReward(String invitationReward) {
        this.invitationReward = invitationReward;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public class Data {

        public String userImg;
        public String userName;
        public String invitationReward;
        public String invitationNum;

        public String getInvitationNum() {
            return invitationNum;
        }

        public String getInvitationReward() {
            return invitationReward;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setInvitationNum(String invitationNum) {
            this.invitationNum = invitationNum;
        }

        public void setInvitationReward(String invitationReward) {
            this.invitationReward = invitationReward;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
