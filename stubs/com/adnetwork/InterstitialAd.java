// Stand-in for an ad network's full-screen ad: there is no ad network in this build, so it closes at once.
package com.adnetwork;

public class InterstitialAd {
    public final String network;

    public InterstitialAd(String network) {
        this.network = network;
    }

    /**
     * No ad to show: onClosed runs at once, as after an ad the player closed.
     */
    public void show(Runnable onClosed) {
        onClosed.run();
    }
}
