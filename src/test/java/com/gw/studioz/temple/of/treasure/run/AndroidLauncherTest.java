/*
 * Runs AndroidLauncher under Robolectric and checks the services of the LauncherBridge it installs
 * as TreasureGame.services: the store and social links, the online check that gates them and the
 * ads, referral reporting, the banner slots, interstitial rotation and exit. Each test gets a
 * fresh activity from start, with the network online. Helpers switch the shadowed connectivity,
 * read the analytics events logged under the Analytics tag, and pop the intents the activity
 * started.
 */
package com.gw.studioz.temple.of.treasure.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.adnetwork.BannerView;
import com.badlogic.gdx.Gdx;
import com.framework.ads.AdRegistry;
import com.framework.ads.HouseAd;
import com.framework.ads.Platform;
import com.framework.core.Progress;
import com.pushad.advertiser.config.AdvertiserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The Android start and the services LauncherBridge gives the game. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private static final String PACKAGE = "com.gw.studioz.temple.of.treasure.run";
    private AndroidLauncher launcher;
    private LauncherBridge bridge;

    @Before
    public void start() {
        // These statics outlive an activity, so they are reset before a new one is built;
        // otherwise an ad-free or exit flag set earlier would carry over.
        Progress.adsRemoved = false;
        AndroidLauncher.exitRequested = false;
        // setup drives the activity through create, start and resume; the bridge read on the next
        // line must exist by then.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        bridge = (LauncherBridge) TreasureGame.services;
        online(true);
    }

    private void online(boolean connected) {
        // A null active network stands for no connection at all.
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static List<String> events() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            list.add(item.msg);
        }
        return list;
    }

    private Intent started() {
        // Each call takes the next started intent off the queue and gives null when none is left.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void idle() {
        // Runs the main looper's pending work, such as a delivered broadcast or a posted finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsTheGameWithTheBridgeAndRatesTheApp() {
        assertTrue(launcher.getApplicationListener() instanceof TreasureGame);
        assertSame(launcher, bridge.launcher);
        assertSame(launcher, Gdx.app);
        // All four banner slots start hidden until a screen asks for one.
        for (View slot : new View[] { launcher.mainBanner, launcher.mainFallbackView, launcher.placementBanner,
                launcher.placementFallbackView }) {
            assertEquals(View.GONE, slot.getVisibility());
        }

        assertTrue(bridge.openRateApp());
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), intent.getData());
    }

    @Test
    public void onlineCheckGatesEveryLinkAndTheFullAd() {
        assertTrue(bridge.isOnline());
        assertTrue(Progress.adsEnabled);

        // a network that is still connecting is not online
        shadowOf(launcher.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTING));
        assertFalse(bridge.isOnline());
        // adsEnabled is switched off together with the online state.
        assertFalse(Progress.adsEnabled);

        online(false);
        assertFalse(bridge.isOnline());
        assertFalse(bridge.openRateApp());
        assertFalse(bridge.likeOnFacebook());
        assertFalse(bridge.openGameStore(AdRegistry.AdType.GBMore, new HouseAd("com.example.other")));
        // Offline, showFullScreenAd starts no intent, posts nothing to the game thread and logs no
        // event.
        bridge.showFullScreenAd();
        assertNull(started());
        assertEquals(0, launcher.getRunnables().size);
        assertTrue(events().isEmpty());

        // online, the house full ad is shown on the game's thread
        online(true);
        Platform.init();
        Platform.getInstance().fullAd.loaded = true;
        bridge.showFullScreenAd();
        // The ad becomes visible only once the runnable the bridge posted is run, as the game loop
        // would run it.
        assertFalse(Platform.getInstance().fullAd.visible);
        launcher.getRunnables().get(0).run();
        assertTrue(Platform.getInstance().fullAd.visible);
    }

    @Test
    public void storeLinkCarriesTheWholeReferrerAsOneValue() {
        // The referrer contains its own & and = signs, so it has to travel encoded inside the one
        // parameter; getQueryParameter decodes it back to the whole string.
        assertTrue(bridge.openGameStore(AdRegistry.AdType.GBMore, new HouseAd("com.example.other")));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("market", uri.getScheme());
        assertEquals("com.example.other", uri.getQueryParameter("id"));
        assertEquals("utm_source=GBMore&utm_medium=gameredirect&utm_term=" + PACKAGE
                + "&utm_content=gbadvert&utm_campaign=" + AdvertiserConfig.campaign, uri.getQueryParameter("referrer"));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking checks only these two flags, so other flags may be set as well.
        assertEquals(flags, intent.getFlags() & flags);
        // Each store opening logs one event that names the ad type as its source.
        assertEquals("openGame {SOURCE=GBMore}", events().get(0));
    }

    @Test
    public void facebookOpensTheAppPageOrElseTheWebPage() {
        assertTrue(bridge.likeOnFacebook());
        // With the app's package not installed, the link falls back to the web page.
        assertEquals(Uri.parse("http://www.fb.com/examplepage"), started().getData());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is installed, the same call opens the app's page instead, and
        // assertNull below shows that no web intent follows it.
        shadowOf(launcher.getPackageManager()).installPackage(facebook);
        assertTrue(bridge.likeOnFacebook());
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb", intent.getData().getScheme());
        assertEquals("page", intent.getData().getHost());
        assertNull(started());
    }

    @Test
    public void referralFromTheStoreIsReportedOnce() {
        bridge.trackReferral();
        // Before any referrer has arrived there is nothing to report.
        assertTrue(events().isEmpty());

        // the store's broadcast reaches the receiver the manifest declares
        launcher.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(PACKAGE)
                .putExtra("referrer", "utm_source%3Dstore%26utm_campaign%3Dspring"));
        // The broadcast is delivered on the main looper, so the looper must idle before the
        // referrer is stored.
        idle();
        bridge.trackReferral();
        bridge.trackReferral();
        List<String> events = events();
        // Two calls give one event, and the event holds the decoded pairs of the encoded extra,
        // with no medium because none was sent.
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("REFERRAL {"));
        assertTrue(event, event.contains("utm_source=store"));
        assertTrue(event, event.contains("utm_campaign=spring"));
        assertFalse(event, event.contains("utm_medium"));
    }

    @Test
    public void bannerShowsItsFallbackUntilLoadedAndReloadsOnEveryEighthShow() {
        // An empty placement shows the main slot, whose fallback view stays up until its banner
        // has loaded.
        bridge.manageVisibility(true, "");
        assertEquals(View.VISIBLE, launcher.mainFallbackView.getVisibility());
        // Asking for the levels slot hides the main fallback and shows the placement's fallback.
        bridge.manageVisibility(true, "levels");
        assertEquals(View.GONE, launcher.mainFallbackView.getVisibility());
        assertEquals(View.VISIBLE, launcher.placementFallbackView.getVisibility());

        final int[] reloads = { 0 };
        // A banner that counts its reloads replaces the real one; once marked loaded, it is shown
        // instead of its fallback.
        launcher.mainBanner = new BannerView(launcher) {
            @Override
            public void reload() {
                reloads[0]++;
            }
        };
        launcher.mainBanner.loaded = true;
        for (int show = 1; show <= 16; show++) {
            bridge.manageVisibility(true, "");
            // Reloads follow the integer division show / 8: shows 1 to 7 give 0, show 8 gives 1,
            // show 16 gives 2.
            assertEquals(show / 8, reloads[0]);
        }
        assertEquals(View.VISIBLE, launcher.mainBanner.getVisibility());
        assertEquals(View.GONE, launcher.mainFallbackView.getVisibility());
        assertEquals(View.GONE, launcher.placementFallbackView.getVisibility());

        // offline, a show request changes nothing
        online(false);
        bridge.manageVisibility(true, "levels");
        assertEquals(View.VISIBLE, launcher.mainBanner.getVisibility());
        assertEquals(View.GONE, launcher.placementFallbackView.getVisibility());

        // a hide request needs no network, but ad-free players get no request at all
        Progress.adsRemoved = true;
        // Ad-free players get no hide request, so the banner stays visible; once the flag is
        // cleared, the same call hides it.
        bridge.hideAdPlacement();
        assertEquals(View.VISIBLE, launcher.mainBanner.getVisibility());
        Progress.adsRemoved = false;
        bridge.hideAdPlacement();
        assertEquals(View.GONE, launcher.mainBanner.getVisibility());
    }

    @Test
    public void interstitialsRotateThroughTheNetworksWhileOnline() {
        // Index -1 and 0 both give the first network, and index 3 comes round to it again after
        // the other two.
        for (int index = -1; index <= 3; index++) {
            bridge.showRandomAd(index);
        }
        assertEquals(List.of("ShowCB", "ShowCB", "ShowADMOB", "showFBFull", "ShowCB"), events());
        idle();
        // Showing an interstitial must not end the activity, unlike the exit path.
        assertFalse(launcher.isFinishing());

        online(false);
        bridge.showRandomAd(1);
        Progress.adsRemoved = true;
        online(true);
        bridge.showRandomAd(1);
        // Offline requests and ad-free requests each log nothing, so the count stays at the five
        // from before.
        assertEquals(5, events().size());
    }

    @Test
    public void exitShowsAnAdFirstAndExitsWhenItCloses() {
        bridge.exitOrShowAd();
        // Online and with ads, the exit first records exitRequested; once the looper has run, the
        // activity is finishing.
        assertTrue(AndroidLauncher.exitRequested);
        idle();
        assertTrue(launcher.isFinishing());

        // offline or ad-free players leave at once
        for (boolean adFree : new boolean[] { false, true }) {
            // start() builds a new activity and resets the flags; with adFree false the network
            // then goes offline, with true it stays online but ads are removed.
            start();
            online(adFree);
            Progress.adsRemoved = adFree;
            bridge.exitOrShowAd();
            assertFalse(AndroidLauncher.exitRequested);
            idle();
            assertTrue(launcher.isFinishing());
        }
    }
}
