/*
 * Carries the result of a version check: title, numeric version code, version name and notes,
 * download link, file name and save path for the package, a forced-update flag and the time of the
 * check. Every field is public, and each accessor reads or writes exactly one field with no
 * validation, so any string may be null. It implements Serializable, and all its fields are
 * strings or primitives, so an instance can be put in an Intent or Bundle and read back whole.
 */
package com.valmeren.box.dnsw.bean;

import java.io.Serializable;

/**
 * 版本信息
 */

public class UpdateBean implements Serializable {

    public String title;
    /**
     * apk名称
     */
    public String apkName;
    /**
     * 保存路径
     */
    public String apkPath;
    /**
     * Numeric version, kept apart from the display text in versionName; an int field reads 0 until
     * it is set, so 0 also means "not given".
     */
    public int versionCode;
    public String versionName;
    public String versionInfo;
    /**
     * 下载链接
     */
    public String downloadLink;

    /**
     * 是否强制更新
     */
    public int isConstraint;

    /**
     * 检测时间
     */
    public long checkTime;

    public String getApkName() {
        return apkName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    /**
     * The forced-update flag is a plain int rather than a boolean, and this class gives no value a
     * meaning, so callers compare the number themselves.
     */
    public int getIsConstraint() {
        return isConstraint;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setIsConstraint(int isConstraint) {
        this.isConstraint = isConstraint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
