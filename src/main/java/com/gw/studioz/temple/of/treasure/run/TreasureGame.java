/*
 * libGDX game entry point: it stores the platform callback in a static field for the rest of the
 * game, sets the game's prefix and name in Progress, and starts on the splash screen.
 */
package com.gw.studioz.temple.of.treasure.run;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.framework.core.BaseGame;
import com.framework.core.BaseScreen;
import com.framework.core.Progress;
import com.gw.studioz.temple.of.treasure.run.background.SplashScreen;
import com.gw.studioz.temple.of.treasure.run.ads.AdCallback;
import com.gw.studioz.temple.of.treasure.run.ads.PlatformBridge;

public final class TreasureGame
  extends BaseGame
{
  public static AdCallback services;
  
  /**
   * Without an argument, a PlatformBridge serves as the callback.
   */
  public TreasureGame()
  {
    this(new PlatformBridge());
  }
  
  public TreasureGame(AdCallback paramAdCallback)
  {
    super(paramAdCallback);
    services = paramAdCallback;
    setGameIdentity();
  }
  
  public static void setGameIdentity()
  {
    Progress.gamePrefix = "tr";
    Progress.gameName = "TreasureRun";
  }
  
  @Override
  public final BaseScreen createScreen()
  {
    return new SplashScreen();
  }
  
  @Override
  public final void create()
  {
    // The shared SpriteBatch is set before super.create(), so it already exists for anything that
    // runs there.
    BaseScreen.batch = new SpriteBatch();
    super.create();
  }
}
