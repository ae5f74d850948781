// Stand-in for the in-house "GB" cross-promotion ad service: one advertised game.
package com.framework.ads;

public final class HouseAd {
    public String packageName;

    public HouseAd(String packageName) {
        this.packageName = packageName;
    }
}
