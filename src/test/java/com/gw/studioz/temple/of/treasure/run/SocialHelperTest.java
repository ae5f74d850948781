/*
 * Robolectric tests of SocialHelper, each built on a freshly set-up AndroidLauncher. A package is
 * marked installed by registering it with the shadow package manager, which is what isAppInstalled
 * then reports. The intent from openFacebookPage is read back as the next started activity
 * recorded by the launcher's shadow.
 */
package com.gw.studioz.temple.of.treasure.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.framework.core.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which social apps are installed, and opening a Facebook page. */
@RunWith(RobolectricTestRunner.class)
public class SocialHelperTest {
    private AndroidLauncher launcher;
    private SocialHelper social;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        social = new SocialHelper(launcher);
    }

    /**
     * A PackageInfo with only its package name set is enough for the shadow package manager to
     * list the package.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(launcher.getPackageManager()).installPackage(info);
    }

    @Test
    public void tellsWhichSocialAppsAreInstalledAndOpensAFacebookPage() {
        assertFalse(social.isAppInstalled(Social.Network.FACEBOOK));
        install("com.facebook.katana");
        assertTrue(social.isAppInstalled(Social.Network.FACEBOOK));

        assertTrue(social.openFacebookPage("12345"));
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so a second
        // call would not see it again.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("fb://page/12345"), intent.getData());
    }

    @Test
    public void eachNetworkIsTheAppOfItsOwnPackageAndAPageNobodyOpensIsNotOpened() {
        // The packages are listed in the order of Social.Network's ordinals, and the assertion
        // below relies on that. After packages[i] is installed, exactly the networks of ordinal 0
        // to i report installed: at i = 2, ordinals 0, 1 and 2 are true and every later one is
        // false.
        String[] packages = { "com.facebook.katana", "com.facebook.orca", "com.twitter.android",
                "com.google.android.gm", "com.google.android.apps.plus", "com.whatsapp" };
        for (int i = 0; i < packages.length; i++) {
            install(packages[i]);
            for (Social.Network network : Social.Network.values()) {
                assertEquals(network.name(), network.ordinal() <= i, social.isAppInstalled(network));
            }
        }

        // no app handles the page link: reported as not opened
        shadowOf(launcher.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric makes startActivity fail when no activity
        // resolves the intent, so no started activity may be recorded.
        assertFalse(social.openFacebookPage("12345"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
