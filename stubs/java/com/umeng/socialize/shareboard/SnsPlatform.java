/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a plain dialog
 * lists the app's buttons, and a share reports success. Only the members that the app calls.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
}
