/*
 * Builds the Android activity: a RelativeLayout with the game view first and two bottom banner
 * slots above it, each holding a banner and a fallback image. It also creates three interstitials,
 * which the show methods display. LauncherBridge gets the activity so the game can reach these
 * views and methods. All four banner views start hidden, and every interstitial shares one close
 * callback that exits the app only when exitRequested is set.
 */
package com.gw.studioz.temple.of.treasure.run;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adnetwork.BannerView;
import com.adnetwork.InterstitialAd;
import com.analytics.Analytics;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.framework.ads.Platform;

import java.util.Map;

/**
 * Android start: the game view fills the screen, with two bottom banner slots over it (the main one
 * centred, the placement one on the left), each with a fallback view shown while its banner has no ad.
 * LauncherBridge drives them. BoosterDayReciever's notifications open this activity.
 */
public class AndroidLauncher
  extends AndroidApplication
{
  /**
   * Set just before the exit ad is shown: when that ad closes, the app exits.
   */
  public static boolean exitRequested;
  /**
   * The banners and fallback views are public so the bridge can change their visibility.
   */
  public BannerView mainBanner;
  public BannerView placementBanner;
  public View mainFallbackView;
  public View placementFallbackView;
  public int mainBannerCount;
  public int placementBannerCount;
  private InterstitialAd cbAd;
  private InterstitialAd admobAd;
  private InterstitialAd facebookAd;
  /**
   * Passed to every interstitial's show, so whichever one closes after an exit request ends the
   * app.
   */
  private final Runnable adClosed = new Runnable()
  {
    @Override
    public final void run()
    {
      if (AndroidLauncher.exitRequested) {
        AndroidLauncher.this.exit();
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    RelativeLayout layout = new RelativeLayout(this);
    // The view is added first, so views added later draw over the game.
    View gameView = initializeForView(new TreasureGame(new LauncherBridge(this)), config);
    layout.addView(gameView);
    
    // The banners are 320 by 50 density-independent pixels; at density 2 that is 640 by 100
    // pixels.
    float density = getResources().getDisplayMetrics().density;
    int bannerWidth = (int)(320.0F * density);
    int bannerHeight = (int)(50.0F * density);
    this.mainBanner = new BannerView(this);
    this.mainFallbackView = createFallbackView();
    this.placementBanner = new BannerView(this);
    this.placementFallbackView = createFallbackView();
    // Each banner and its fallback share the same slot, and the fallback is added second, so it
    // draws on top when both are visible. Only their visibility decides which one shows.
    layout.addView(this.mainBanner, bannerParams(bannerWidth, bannerHeight, RelativeLayout.CENTER_HORIZONTAL));
    layout.addView(this.mainFallbackView, bannerParams(bannerWidth, bannerHeight, RelativeLayout.CENTER_HORIZONTAL));
    layout.addView(this.placementBanner, bannerParams(bannerWidth, bannerHeight, RelativeLayout.ALIGN_PARENT_LEFT));
    layout.addView(this.placementFallbackView, bannerParams(bannerWidth, bannerHeight, RelativeLayout.ALIGN_PARENT_LEFT));
    // Everything starts hidden, so nothing appears until the game asks for it.
    hideBanners();
    setContentView(layout);
    
    this.cbAd = new InterstitialAd("CB");
    this.admobAd = new InterstitialAd("ADMOB");
    this.facebookAd = new InterstitialAd("FB");
  }
  
  private View createFallbackView()
  {
    ImageView fallbackView = new ImageView(this);
    // The fallback shows the app icon.
    fallbackView.setImageResource(R.drawable.ic_launcher);
    fallbackView.setContentDescription(getString(R.string.app_name));
    return fallbackView;
  }
  
  /**
   * Pins a view to the bottom of the layout, plus one horizontal rule: centred or at the left
   * edge.
   */
  private static RelativeLayout.LayoutParams bannerParams(int width, int height, int rule)
  {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(rule);
    return params;
  }
  
  public static void logEvent(String event)
  {
    // The event is logged with null parameters.
    Analytics.logEvent(event, null);
  }
  
  public static void logEvent(String event, Map<String, String> parameters)
  {
    Analytics.logEvent(event, parameters);
  }
  
  /**
   * Hides both banners and both fallback views.
   */
  public final void hideBanners()
  {
    this.mainBanner.setVisibility(View.GONE);
    this.mainFallbackView.setVisibility(View.GONE);
    this.placementBanner.setVisibility(View.GONE);
    this.placementFallbackView.setVisibility(View.GONE);
  }
  
  /**
   * The house full ad is a game-side unit, so it is shown on the GL thread.
   */
  public final void showGbFullAd()
  {
    postRunnable(new Runnable()
    {
      @Override
      public final void run()
      {
        Platform.getInstance().fullAd.setVisible(true);
      }
    });
  }
  
  public final void showCbAd()
  {
    // Each show method passes the shared adClosed callback.
    this.cbAd.show(this.adClosed);
  }
  
  public final void showAdmobAd()
  {
    this.admobAd.show(this.adClosed);
  }
  
  public final void showFacebookAd()
  {
    this.facebookAd.show(this.adClosed);
  }
}
