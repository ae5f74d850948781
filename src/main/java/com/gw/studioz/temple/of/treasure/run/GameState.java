/*
 * Keeps the player's saved progress (coins, best score, stars per level, highest unlocked level,
 * tutorial flags, sound, volume, vibration, play and completion counts, last map position) and
 * writes most changes back to Prefs. init() builds the single instance, and its constructor loads
 * every value from Prefs; getInstance() returns that instance and gives null until init() has run.
 * Each persisting mutator updates the field in memory first and then saves the same key, so memory
 * and storage stay in step. Sound, volume, rating, completions and the ads flag are static fields
 * of the Progress superclass, handled here through static methods.
 */
package com.gw.studioz.temple.of.treasure.run;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.game.core.Prefs;
import com.framework.core.Progress;
import com.gw.studioz.temple.of.treasure.run.background.LevelScreen;
import com.gw.studioz.temple.of.treasure.run.ads.AdBannerHelper;
import com.gw.studioz.temple.of.treasure.run.ui.BobbingSprite;

import java.util.ArrayList;
import java.util.HashMap;

public final class GameState
  extends Progress
{
  public static final String GAME_PREF_NAME = "TreasureRun";
  public static final String MISSING_MSG = "Come and find the treasure. Missing You !!! ";
  public static final int NOTIF_ID = 191919;
  public static final int FIRST_DAY = 1;
  public static final long DAY_DIFF = 86400000L;
  /**
   * Single shared instance; null until init() is called.
   */
  private static GameState instance;
  private final int maxStars = 4;
  public long totalCoins;
  private long highScore;
  /**
   * Best star count per level, indexed 0 to 19 and loaded from keys STAR_0 to STAR_19.
   */
  public int[] starCounts;
  public final int MAX_LEVEL_COUNT = 20;
  public int canPlayLevel;
  public int currentLevel;
  public BobbingSprite player;
  public Vector2 playerPosition = new Vector2();
  private boolean isGuest = true;
  public int worldIndex;
  public ArrayList<BobbingSprite> items = new ArrayList();
  private final String guestId = "#";
  /**
   * Account id read from ME_ID, where "#" is the guest value; it also prefixes the saved position
   * keys, so each id keeps its own last position.
   */
  private String meId = "#";
  /**
   * true means the tutorial at that index is still to be shown; all ten default to true until
   * markTutorialSeen clears them.
   */
  public boolean[] tutorialShown;
  public int lastLevel = -100;
  public String lastReferrer = "";
  public int noOfPlay;
  public boolean canVibrate;
  public String[] labels;
  public HashMap<Integer, BobbingSprite> levelsById;
  public AdBannerHelper adManager = new AdBannerHelper();
  private LevelScreen notifier;
  
  /**
   * Runs when the class is first loaded, so the prefix and name in Progress are set before the
   * constructor opens the preferences.
   */
  static
  {
    TreasureGame.setGameIdentity();
  }
  
  private GameState()
  {
    // The Prefs object is not kept; every read below uses Prefs' static getters.
    new Prefs("TreasureRun");
    this.totalCoins = Prefs.getLong("TOTAL_COINS", 0L);
    this.highScore = Prefs.getLong("HIGH_SCORE", 0L);
    this.starCounts = new int[20];
    this.canPlayLevel = Prefs.getInt("CAN_PLAY_LEVEL");
    this.currentLevel = this.canPlayLevel;
    this.tutorialShown = new boolean[10];
    rated = Prefs.getBoolean("RATED", false);
    for (int i = 0; i < this.tutorialShown.length; i++) {
      this.tutorialShown[i] = Prefs.getBoolean("SHOW_TUT_" + i, true);
    }
    for (int j = 0; j < this.starCounts.length; j++) {
      this.starCounts[j] = Prefs.getInt("STAR_" + j);
    }
    soundOn = (soundEnabled = Prefs.getBoolean("CAN_PLAY_SOUND", true));
    volume = Prefs.getFloat("VOLUME_LEVEL", 1.0F);
    this.canVibrate = Prefs.getBoolean("CAN_VIVRATE", true);
    completions = Prefs.getInt("NO_OF_COMPLETION");
    this.noOfPlay = Prefs.getInt("NO_OF_PLAY");
    // This runs once per launch, so it counts the launches.
    launchCount = ++this.noOfPlay;
    Prefs.putInt("NO_OF_PLAY", launchCount);
    this.meId = Prefs.getString("ME_ID", "#");
    this.labels = new String[3];
    this.levelsById = new HashMap();
    if (this.meId.equals("#"))
    {
      this.isGuest = true;
      if (this.notifier != null) {
        LevelScreen.doNothing();
      }
    }
    // The player sprite is built from the loaded id and unlocked level, then offset by (-20, 20).
    this.player = new BobbingSprite(this.meId, "Me", this.canPlayLevel);
    this.player.setOffset(-20.0F, 20.0F);
    // Key names include the id, so a guest reads "#PLAYER_LAST_POS_X"; the position defaults to
    // (0, 0).
    this.playerPosition.set(Prefs.getFloat(this.meId + "PLAYER_LAST_POS_X", 0.0F), Prefs.getFloat(this.meId + "PLAYER_LAST_POS_Y", 0.0F));
  }
  
  public static GameState getInstance()
  {
    return instance;
  }
  
  public static void init()
  {
    instance = new GameState();
  }
  
  /**
   * paramInt1 is the star count and paramInt2 the level index (0 to 19). Only a better result
   * below 4 is kept: with 1 stored, 3 is saved, while 0, 1 or 4 change nothing.
   */
  public final void updateStars(int paramInt1, int paramInt2)
  {
    if ((paramInt1 > this.starCounts[paramInt2]) && (paramInt1 < 4))
    {
      this.starCounts[paramInt2] = paramInt1;
      Prefs.putInt("STAR_" + paramInt2, paramInt1);
    }
  }
  
  /**
   * Setting the flag to false stops that tutorial from showing again, and the flag is saved under
   * SHOW_TUT_ plus the index.
   */
  public final void markTutorialSeen(int paramInt)
  {
    this.tutorialShown[paramInt] = false;
    Prefs.putBoolean("SHOW_TUT_" + paramInt, this.tutorialShown[paramInt]);
  }
  
  public static void setVolume(float paramFloat)
  {
    volume = paramFloat;
    Prefs.putFloat("VOLUME_LEVEL", volume);
  }
  
  public final void addCoins(long paramLong)
  {
    this.totalCoins += paramLong;
    // Refreshes the coin label, so GameAssets.instance must exist before coins are added;
    // spendCoins below saves the total without touching the label.
    GameAssets.instance.totalCoinText.setText(this.totalCoins + "");
    Prefs.putLong("TOTAL_COINS", this.totalCoins);
  }
  
  public final void spendCoins(long paramLong)
  {
    this.totalCoins -= paramLong;
    Prefs.putLong("TOTAL_COINS", this.totalCoins);
  }
  
  public static void incrementCompletions()
  {
    completions += 1;
    Prefs.putInt("NO_OF_COMPLETION", completions);
  }
  
  public static void setAdsEnabled(boolean paramBoolean)
  {
    adsEnabled = paramBoolean;
  }
  
  public final void vibrateIfEnabled()
  {
    if (this.canVibrate) {
      Gdx.input.vibrate(100);
    }
  }
  
  public static void setSoundEnabled(boolean paramBoolean)
  {
    soundOn = (soundEnabled = paramBoolean);
    Prefs.putBoolean("CAN_PLAY_SOUND", soundEnabled);
  }
  
  /**
   * All four must hold: ads enabled (LauncherBridge.isOnline sets this from the network state),
   * never rated, dialog not yet shown, and current level 4 or higher.
   */
  public final boolean canShowRateDialog()
  {
    return (adsEnabled) && (!rated) && (!rateDialogShown) && (this.currentLevel > 3);
  }
  
  public static void markRated()
  {
    rated = true;
    Prefs.putBoolean("RATED", rated);
  }
  
  /**
   * Worlds hold five levels each, so level 12 gives world 2 by integer division. Neither value is
   * saved.
   */
  public final void setCurrentLevel(int paramInt)
  {
    this.worldIndex = (paramInt / 5);
    this.currentLevel = paramInt;
  }
  
  /**
   * Inclusive: with canPlayLevel 3, level 3 and every level below it are open, and level 4 is not.
   */
  public final boolean isLevelUnlocked(int paramInt)
  {
    return paramInt <= this.canPlayLevel;
  }
  
  /**
   * Only ever raises the unlocked level; unlocking an earlier level leaves both the field and the
   * saved key unchanged.
   */
  public final void unlockLevel(int paramInt)
  {
    if (paramInt > this.canPlayLevel)
    {
      this.canPlayLevel = paramInt;
      Prefs.putInt("CAN_PLAY_LEVEL", this.canPlayLevel);
    }
  }
  
  public final void updateHighScore(long paramLong)
  {
    if (paramLong > this.highScore)
    {
      this.highScore = paramLong;
      Prefs.putLong("HIGH_SCORE", this.highScore);
    }
  }
  
  /**
   * Saved under keys prefixed by the current id, so each id has its own saved position.
   */
  public final void setPlayerPosition(float paramFloat1, float paramFloat2)
  {
    this.playerPosition.set(paramFloat1, paramFloat2);
    Prefs.putFloat(this.meId + "PLAYER_LAST_POS_X", this.playerPosition.x);
    Prefs.putFloat(this.meId + "PLAYER_LAST_POS_Y", this.playerPosition.y);
  }
}
