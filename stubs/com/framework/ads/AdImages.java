// Stand-in for the in-house "GB" cross-promotion ad service's shared images: one dim full-screen backdrop, made here, not downloaded.
package com.framework.ads;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.screen.Stage;

public final class AdImages {
    private static AdImages instance;

    public final Sprite[] images;

    private AdImages() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.0F, 0.0F, 0.0F, 0.6F);
        pixmap.fill();
        Sprite backdrop = new Sprite(new Texture(pixmap));
        pixmap.dispose();
        backdrop.setBounds(0.0F, 0.0F, Stage.width, Stage.height);
        images = new Sprite[] { backdrop };
    }

    /**
     * Built on first use, so it must first be called on the GL thread.
     */
    public static AdImages get() {
        if (instance == null) {
            instance = new AdImages();
        }
        return instance;
    }
}
