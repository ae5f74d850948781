/*
 * Robolectric shadow for the libGDX Android graphics class: its GL 2.0 check always passes and
 * destroy does nothing, so the launcher activity can be set up and torn down under the JVM.
 */
package com.gw.studioz.temple.of.treasure.run;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only shadow: libGDX's GL checks and teardown need a real EGL, which Robolectric has not. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void destroy() {
    }
}
