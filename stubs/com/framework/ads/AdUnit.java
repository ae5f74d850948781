// Stand-in for the in-house "GB" cross-promotion ad service: one ad slot; it never has an ad, so it never shows.
package com.framework.ads;

import com.framework.layout.Layout;

public final class AdUnit {
    public AdLoader loader;
    public boolean enabled;
    public boolean loaded;
    public boolean visible;
    public Layout.Anchor horizontal = Layout.Anchor.CENTER;
    public Layout.Anchor vertical = Layout.Anchor.BOTTOM;
    public float x;
    public float y;

    public AdLoader.Callback createCallback() {
        return new AdLoader.Callback() {
            @Override
            public void onFailed(String message) {
                loaded = false;
            }
        };
    }

    public void setPosition(Layout.Anchor horizontal, Layout.Anchor vertical, float x, float y) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.x = x;
        this.y = y;
    }

    /**
     * Only a loaded ad can be shown.
     */
    public void setVisible(boolean visible) {
        this.visible = visible && loaded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
