// Stand-in for the in-house "GB" cross-promotion ad service: a loader that fetches nothing (no network here).
package com.framework.ads;

import com.gamelib.ads.AdListener;

public final class AdLoader {

    public interface Callback {
        void onFailed(String message);
    }

    static final String NO_SERVICE = "no ad service in this build";

    private final AdListener listener;

    public AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load fails at once: the listener and the unit's callback are told so.
     */
    public void load(AdRegistry.AdType type, Callback callback) {
        listener.onAdFailedToLoad(type, NO_SERVICE);
        callback.onFailed(NO_SERVICE);
    }
}
