/*
 * Holds three boolean flags for newcomer tasks and is carried in HomeBean.newWelfare; it is
 * Serializable.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;

/**
 * 首页新手福利数据
 */
public class NewcomerWelfareBean implements Serializable {

    /**
     * Primitive booleans default to false, so a bean whose flags were never set reads all three as
     * false, the same as flags set to false.
     */
    public boolean bindingMobile;
    public boolean firstVideo;
    public boolean finishFirstTask;

    public boolean isBindingMobile() {
        return bindingMobile;
    }

    public boolean isFirstVideo() {
        return firstVideo;
    }

    public boolean isFinishFirstTask() {
        return finishFirstTask;
    }

    public void setBindingMobile(boolean bindingMobile) {
        this.bindingMobile = bindingMobile;
    }

    public void setFirstVideo(boolean firstVideo) {
        this.firstVideo = firstVideo;
    }

    public void setFinishFirstTask(boolean finishFirstTask) {
        this.finishFirstTask = finishFirstTask;
    }
}
