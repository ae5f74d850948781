/*
 * Android side of the AdCallback interface the game calls into: it decides from the network state
 * whether to show interstitials, banners or store links, and passes them on to the AndroidLauncher
 * activity. Most ad actions first call isOnline(), which also writes the result into GameState's
 * ads flag, so GameState.init() must have run before these methods are used. View and ad calls are
 * posted with runOnUiThread, so they run on the Android UI thread whichever thread calls in. Ad
 * events and referral data go out through AndroidLauncher.logEvent, and notification scheduling is
 * handed to a BoosterScheduler built in the constructor.
 */
package com.gw.studioz.temple.of.treasure.run;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.framework.ads.AdRegistry;
import com.framework.ads.HouseAd;
import com.engine.screen.Stage;
import com.framework.core.Progress;
import com.framework.core.Social;
import com.gw.studioz.temple.of.treasure.run.booster.BoosterScheduler;
import com.gw.studioz.temple.of.treasure.run.ads.AdCallback;
import com.pushad.advertiser.ReferralReceiver;
import com.pushad.advertiser.ReferralStore;
import com.pushad.advertiser.config.AdvertiserConfig;

import java.util.HashMap;
import java.util.Map;

public final class LauncherBridge
  implements AdCallback
{
  public AndroidLauncher launcher;
  private SocialHelper social;
  private BoosterScheduler booster;
  /**
   * Result of the last isOnline() check; each new check overwrites it.
   */
  private boolean connected;
  
  public LauncherBridge(AndroidLauncher paramAndroidLauncher)
  {
    this.launcher = paramAndroidLauncher;
    this.social = new SocialHelper(paramAndroidLauncher);
    this.booster = new BoosterScheduler(paramAndroidLauncher);
  }
  
  /**
   * Refreshes the ads flag, then logs the referral values once. STORED is cleared and committed
   * before the values are read, so a later call finds it false and logs nothing. Only keys from
   * ReferralReceiver.KEYS that have a stored value go into the event.
   */
  @Override
  public final void trackReferral()
  {
    int i = 0;
    GameState.getInstance();
    GameState.setAdsEnabled(isOnline());
    ReferralStore localReferralStore = new ReferralStore(this.launcher);
    Map<String, String> localMap;
    if (localReferralStore.prefs.getBoolean("STORED", false))
    {
      localReferralStore.editor.putBoolean("STORED", false);
      localReferralStore.editor.commit();
      localMap = new HashMap<>();
      String[] arrayOfString = ReferralReceiver.KEYS;
      while (i < arrayOfString.length)
      {
        String str = arrayOfString[i];
        String value = localReferralStore.prefs.getString(str, null);
        if (value != null) {
          localMap.put(str, value);
        }
        i++;
      }
    }
    else
    {
      localMap = null;
    }
    if (localMap != null) {
      AndroidLauncher.logEvent("REFERRAL", localMap);
    }
  }
  
  /**
   * Online only when there is an active network that is both available and connected; no active
   * network counts as offline. The result also goes into GameState's ads flag, which
   * canShowRateDialog reads.
   */
  public final boolean isOnline()
  {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)this.launcher.getSystemService("connectivity");
    if ((localConnectivityManager.getActiveNetworkInfo() != null) && (localConnectivityManager.getActiveNetworkInfo().isAvailable()) && (localConnectivityManager.getActiveNetworkInfo().isConnected())) {
      this.connected = true;
    } else {
      this.connected = false;
    }
    GameState.getInstance();
    GameState.setAdsEnabled(this.connected);
    return this.connected;
  }
  
  /**
   * Logs the event and shows the full-screen ad only when online; offline the call does nothing.
   */
  @Override
  public final void showFullScreenAd()
  {
    if (isOnline())
    {
      AndroidLauncher.logEvent("showGBFull");
      this.launcher.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          LauncherBridge.this.launcher.showGbFullAd();
        }
      });
    }
  }
  
  /**
   * With ads removed or no network, the app exits at once. Otherwise it sets
   * AndroidLauncher.exitRequested and shows the ad instead of exiting here.
   */
  @Override
  public final void exitOrShowAd()
  {
    if (Progress.adsRemoved) {
      Gdx.app.exit();
    } else if (isOnline()) {
      this.launcher.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          AndroidLauncher.exitRequested = true;
          LauncherBridge.this.launcher.showCbAd();
        }
      });
    } else {
      Gdx.app.exit();
    }
  }
  
  @Override
  public final void hideBanner()
  {
    showBanner(false, "");
  }
  
  /**
   * Passes the request to GameState's banner helper; unlike manageVisibility, it neither checks
   * the network nor switches threads.
   */
  @Override
  public final void showBanner(boolean paramBoolean, String paramString)
  {
    GameState.getInstance().adManager.showTopAd(paramBoolean, paramString);
  }
  
  /**
   * Opens the store page for the advertised package with a referrer that names the ad type as
   * source, this app's package as term and the configured campaign. The %3D and %26 sequences are
   * URL-encoded = and &, so the whole referrer stays one query value. Returns false and does
   * nothing when offline.
   */
  @Override
  public final boolean openGameStore(AdRegistry.AdType paramAdType, HouseAd paramHouseAd)
  {
    boolean bool = false;
    if (isOnline())
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("SOURCE", paramAdType.name());
      AndroidLauncher.logEvent("openGame", localHashMap);
      new StringBuilder("openGame ").append(paramHouseAd.packageName);
      Uri localUri = Uri.parse("market://details?id=" + paramHouseAd.packageName + "&referrer=utm_source%3D" + paramAdType.name() + "%26utm_medium%3Dgameredirect%26utm_term%3D" + this.launcher.getPackageName() + "%26utm_content%3Dgbadvert%26utm_campaign%3D" + AdvertiserConfig.campaign);
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      localIntent.addFlags(268435456);
      localIntent.addFlags(67108864);
      this.launcher.startActivity(localIntent);
      bool = true;
    }
    return bool;
  }
  
  /**
   * The served, clicked and failed callbacks each log one event, with the ad type's enum name
   * under TYPE plus the ad's name or package.
   */
  @Override
  public final void onAdServed(AdRegistry.AdType paramAdType, String paramString)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("AD_NAME", paramString);
    localHashMap.put("TYPE", paramAdType.name());
    AndroidLauncher.logEvent("AdServed", localHashMap);
    new StringBuilder().append(paramAdType).append("AdServed ").append(paramString);
  }
  
  @Override
  public final void onAdClicked(AdRegistry.AdType paramAdType, HouseAd paramHouseAd)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("AD_PKG", paramHouseAd.packageName);
    localHashMap.put("TYPE", paramAdType.name());
    AndroidLauncher.logEvent("AdClicked", localHashMap);
    new StringBuilder().append(paramAdType).append("AdClicked ").append(paramHouseAd.packageName);
  }
  
  @Override
  public final void onAdFailedToLoad(AdRegistry.AdType paramAdType, String paramString)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("AD_PKG", paramString);
    localHashMap.put("TYPE", paramAdType.name());
    AndroidLauncher.logEvent("AdFailedToLoad", localHashMap);
    new StringBuilder().append(paramAdType).append("AdFailedToLoad ").append(paramString);
  }
  
  /**
   * getPackageInfo throws NameNotFoundException for a package that is not installed, which becomes
   * false; any returned info means the package is installed.
   */
  @Override
  public final boolean isPackageInstalled(String paramString)
  {
    PackageManager localPackageManager = this.launcher.getPackageManager();
    try
    {
      localPackageManager.getPackageInfo(paramString, 1);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      return false;
    }
    return true;
  }
  
  /**
   * Any exception from the play screen check, such as playScreen still being null, is printed and
   * read as not ready.
   */
  public static boolean isGameReady()
  {
    try
    {
      return Stage.playScreen.isReady();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  /**
   * Events reported back to the bridge are ignored here.
   */
  @Override
  public final void onEventLogged(String paramString) {}
  
  /**
   * Opens this app's own store page when online and reports whether it tried.
   */
  @Override
  public final boolean openRateApp()
  {
    boolean bool = false;
    if (isOnline())
    {
      AndroidLauncher.logEvent("OpenRateApp");
      Uri localUri = Uri.parse("market://details?id=" + this.launcher.getPackageName());
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      localIntent.addFlags(268435456);
      localIntent.addFlags(67108864);
      this.launcher.startActivity(localIntent);
      bool = true;
    }
    return bool;
  }
  
  @Override
  public final boolean likeOnFacebook()
  {
    boolean bool = false;
    if (isOnline())
    {
      AndroidLauncher.logEvent("LikeOnFB");
      if (this.social.isAppInstalled(Social.Network.FACEBOOK))
      {
        SocialHelper localSocialHelper = this.social;
        localSocialHelper.openFacebookPage("YOUR_FACEBOOK_PAGE_ID");
      }
      else if (isOnline())
      {
        Uri localUri = Uri.parse("http://www.fb.com/examplepage");
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        localIntent.addFlags(268435456);
        localIntent.addFlags(67108864);
        this.launcher.startActivity(localIntent);
      }
      bool = true;
    }
    return bool;
  }
  
  @Override
  public final void hideAdPlacement()
  {
    manageVisibility(false, "");
  }
  
  /**
   * Does nothing once ads are removed. When showing, it hides all banners first so that only the
   * chosen one is visible; when hiding, it only hides them. A request to show while offline leaves
   * the banners as they are.
   */
  @Override
  public final void manageVisibility(final boolean paramBoolean, final String paramString)
  {
    if (!Progress.adsRemoved) {
      this.launcher.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          if (paramBoolean)
          {
            if (LauncherBridge.this.isOnline())
            {
              AndroidLauncher localAndroidLauncher = LauncherBridge.this.launcher;
              String str = paramString;
              localAndroidLauncher.hideBanners();
              new StringBuilder("manageVisibility place ").append(str).append(" ");
              // an empty place uses the main banner, any other place the placement banner
              if (str.equals(""))
              {
                // A banner that has not loaded yet is replaced by its fallback view.
                if (!localAndroidLauncher.mainBanner.loaded)
                {
                  localAndroidLauncher.mainFallbackView.setVisibility(0);
                }
                else
                {
                  localAndroidLauncher.mainBanner.setVisibility(0);
                  // Each showing adds one to the count, and at 8 the count resets and the banner
                  // reloads: showings 1 to 7 reuse the ad, and showing 8 fetches a new one.
                  localAndroidLauncher.mainBannerCount += 1;
                  if (localAndroidLauncher.mainBannerCount >= 8)
                  {
                    localAndroidLauncher.mainBannerCount = 0;
                    localAndroidLauncher.mainBanner.reload();
                  }
                }
              }
              else if (!localAndroidLauncher.placementBanner.loaded)
              {
                localAndroidLauncher.placementFallbackView.setVisibility(0);
              }
              else
              {
                // Same count-and-reload rule as the main banner, with its own counter.
                localAndroidLauncher.placementBanner.setVisibility(0);
                localAndroidLauncher.placementBannerCount += 1;
                if (localAndroidLauncher.placementBannerCount >= 8)
                {
                  localAndroidLauncher.placementBannerCount = 0;
                  localAndroidLauncher.placementBanner.reload();
                }
              }
            }
          }
          else {
            LauncherBridge.this.launcher.hideBanners();
          }
        }
      });
    }
  }
  
  /**
   * Returns at once when ads are removed. Negative input is clamped to 0 so the remainder is never
   * negative: -5 becomes 0 and picks case 0, while 7 gives 7 % 3 = 1. If the chosen network cannot
   * be used because the device is offline, nothing is shown and no other network is tried.
   */
  @Override
  public final void showRandomAd(int paramInt)
  {
    if (Progress.adsRemoved) {
      return;
    }
    if (paramInt < 0) {
      paramInt = 0;
    }
    // cycles through the three interstitial networks
    switch (paramInt % 3)
    {
    case 0: 
      if (isOnline())
      {
        AndroidLauncher.logEvent("ShowCB");
        this.launcher.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            LauncherBridge.this.launcher.showCbAd();
          }
        });
        return;
      }
      break;
    case 1: 
      if (isOnline())
      {
        AndroidLauncher.logEvent("ShowADMOB");
        this.launcher.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            LauncherBridge.this.launcher.showAdmobAd();
          }
        });
      }
      break;
    case 2: 
      if (isOnline())
      {
        AndroidLauncher.logEvent("showFBFull");
        this.launcher.runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            LauncherBridge.this.launcher.showFacebookAd();
          }
        });
      }
      break;
    }
  }
  
  /**
   * The form with an int third argument hands a one-shot booster to scheduleBoosterAfter; the
   * overload below, with two longs, schedules a repeating one.
   */
  @Override
  public final void scheduleNotification(int paramInt1, String paramString, int paramInt2, long paramLong)
  {
    this.booster.scheduleBoosterAfter(paramInt1, paramString, paramInt2, paramLong);
  }
  
  @Override
  public final void scheduleNotification(int paramInt, String paramString, long paramLong1, long paramLong2)
  {
    BoosterScheduler localBoosterScheduler = this.booster;
    localBoosterScheduler.scheduleBoosterRepeating(paramInt, paramString, paramLong1, paramLong2);
  }
  
  /**
   * Cancels both booster ids the scheduler tracks, then clears every notification this app has
   * posted.
   */
  @Override
  public final void onRefresh()
  {
    BoosterScheduler localBoosterScheduler = this.booster;
    localBoosterScheduler.cancelBooster(localBoosterScheduler.notifier.notifId);
    localBoosterScheduler.cancelBooster(localBoosterScheduler.notifier.notifIdRepeat);
    ((NotificationManager)localBoosterScheduler.context.getSystemService("notification")).cancelAll();
  }
}
