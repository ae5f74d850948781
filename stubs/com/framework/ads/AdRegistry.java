// Stand-in for the in-house "GB" cross-promotion ad service: the kinds of house ad it serves.
package com.framework.ads;

public final class AdRegistry {

    public enum AdType {
        GBBanner, GBIcon, GBMore, GBFull
    }
}
