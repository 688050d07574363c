/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a plain dialog
 * lists the app's buttons, and a share reports success. Only the members that the app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ
}
