/*
 * Holds a single AdvertBean, unlike HomeBean's list of them; it is null when unset.
 */
package com.valmeren.box.dnsw.bean;

public class MineBean {

    public AdvertBean adSpaces;

    public AdvertBean getAdSpaces() {
        return adSpaces;
    }

    public void setAdSpaces(AdvertBean adSpaces) {
        this.adSpaces = adSpaces;
    }
}
