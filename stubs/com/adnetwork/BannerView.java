// Stand-in for an ad network's banner view: there is no ad network in this build, so it never loads.
package com.adnetwork;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
    public boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Asks for a fresh ad; none comes, so loaded stays false.
     */
    public void reload() {
    }
}
