// Stand-in for the in-house "GB" cross-promotion ad service: where its units are laid out.
package com.framework.ads;

public final class AdLayout {
    /** Extra offset of the ad units from their anchors. */
    public static float offset;
}
