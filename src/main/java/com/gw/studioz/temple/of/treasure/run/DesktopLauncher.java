/*
 * Starts the game in a desktop window.
 */
package com.gw.studioz.temple.of.treasure.run;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: opens the game in an 800 by 480 window.
 */
public final class DesktopLauncher
{
  public static void main(String[] args)
  {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    // The window title is the game class's simple name.
    config.setTitle(TreasureGame.class.getSimpleName());
    config.setWindowedMode(800, 480);
    // Here the game is built without a bridge, unlike on Android.
    new Lwjgl3Application(new TreasureGame(), config);
  }
}
