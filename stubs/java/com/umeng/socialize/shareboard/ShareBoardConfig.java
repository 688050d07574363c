/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a plain dialog
 * lists the app's buttons, and a share reports success. Only the members that the app calls.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setMenuItemTextColor(int color) {
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        return this;
    }
}
