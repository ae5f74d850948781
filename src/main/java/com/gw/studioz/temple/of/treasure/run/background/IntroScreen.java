/*
 * Plays a story intro as a series of pages. Each page's words are appended to shownText one at a
 * time on a timer, and sprite layers slide up or down between pages. update is a state machine
 * keyed by stage: stage picks the row of lines, decides which sprites move and when to advance.
 * render only draws whatever the back, mid, front and scroll sprites currently hold. The
 * constructor maps a chapter argument 0-3 to a starting page (0, 5, 8 or 13) with its sprites set
 * up, and taps, the continue button and the back key cut the sequence short or leave it.
 */
package com.gw.studioz.temple.of.treasure.run.background;

import com.framework.map.MapGestureHandler;
import com.framework.core.BaseScreen;
import com.engine.screen.Stage;
import com.engine.ui.Button;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.gw.studioz.temple.of.treasure.run.GameAssets;

public final class IntroScreen extends BaseScreen {
    /**
     * Shared asset holder that supplies the story page sprites, font, click sound, skip button
     * image and settings screen.
     */
    private GameAssets assets = GameAssets.instance;

    /**
     * Scratch vector reused by the three touch handlers, so no new vector is made per event.
     */
    private Vector3 touchPoint = new Vector3();
    /**
     * Index of the next word to take from lines[stage]. It is reset to 0 on each page change, and
     * a tap pushes it to the row length.
     */
    private int charIndex;
    /**
     * One row per page, indexed by stage. Each word carries its own trailing space or newline, and
     * the runs of spaces inside some words shift wrapped lines to the right. An empty row such as
     * {""} still costs one word tick before the hold time starts. There are 17 rows because update
     * reaches stages 0 to 16.
     */
    private String[][] lines = {
            {"Hi ", "Alex,\n ", "I ", "knew ", "that ", "you'll ", "find ", "this ", "map.\n ", "This ", "is ", "not ", "an ", "ordinary ", "map.\n ", "This ", "is ", "a ", "map ", "of ", "the ", "biggest ", "\n                       treasure ", "of ", "the ", "\n                         world. "},
            {"Go ", "to ", "my village. "},
            {"Find ", "that ", "old ", "guy.\n", "He ", "will ", "tell ", "you ", "the ", "way ", "to\n", "the ", "key ", "of ", "treasure. "},
            {"HELP: ", "Look ", "dacoits ", "are ", "on ", "the ", "\nway. ", "Keep ", "the ", "map ", "away ", "from ", "\nthem. "},
            {""},
            {"Well ", "I ", "knew ", "you'd ", "come. ", "\nGo ", "to ", "the ", "forest, ", "under ", "the ", "God ", "\nstatue, ", "there ", "is ", "a ", "key. "},
            {"HELP: ", "Jakie ", "Brown ", "& ", "Bruce ", "\nGreen ", "are ", "the ", "guards ", "of ", "\nthe ", "temple. ", "\nEvade ", "them. "},
            {""},
            {""},
            {"Looks ", "like, ", "I ", "got ", "\nthe ", "keys. "},
            {"Oh ", "What's ", "happening!!"},
            {"\n\nGo ", "to ", "the ", "end ", "\nof ", "the ", "desert, ", "You ", "\nwill ", "find ", "a ", "magical ", "well.", "\nWhich ", "is ", "a ", "secret ", "\nway ", "to ", "the ", "skies. "},
            {"HELP: ", "look ", "for ", "\nscorpians & ", "snakes. ", "They\n", "will ", "try ", "to ", "kill ", "you."},
            {"   Oh! ", "\nSo, ", "I ", "found ", "the ", "\nmagical ", "well. "},
            {" "},
            {"These ", "crows ", "& ", "dragons ", "will ", "try ", "\nto ", "kill ", "you. ", "Evade ", "them. "},
            {""}
    };

    /**
     * Text drawn this frame. It grows by concatenation and is emptied on every page change.
     */
    private String shownText = "";
    /**
     * Y positions in camera units for backSprite, scrollSprite (topScroll), midSprite and
     * frontSprite. update moves them 5 per frame toward 0 or -480 and copies each into its sprite
     * with setY. For example, a slide from 480 to 0 takes 96 frames. textX and textY are where
     * shownText is drawn.
     */
    float backScroll, topScroll, midScroll, frontScroll, textX, textY;
    /**
     * Drawn back, mid, front, then scroll, so scrollSprite covers the others. frontSprite is
     * placed at x 400 or 412, on the right half of the 800-wide view, and full pages sit at x 0.
     */
    private Sprite scrollSprite, frontSprite, midSprite, backSprite;
    private Button continueButton;
    private OrthographicCamera camera;
    /**
     * Seconds since the last word or page change. Each word resets it, so the hold thresholds
     * count from the last word shown.
     */
    float elapsed;
    /**
     * retry picks the menu over the level screen on exit. While introSeen is false, finishing a
     * chapter jumps to the game screen.
     */
    boolean retry, introSeen;
    /**
     * Current page. It indexes lines and the switch in update, and it is not the chapter number
     * passed to the constructor.
     */
    int stage;
    private MapGestureHandler tapListener;

    public IntroScreen(boolean retry, int stage, boolean introSeen) {
        this.retry = retry;
        this.introSeen = introSeen;
        continueButton = new Button(assets.skipButton, "continueButton");
        continueButton.setPosition(45, 30);
        // An 800x480 view centred at (400, 240) makes the world span x 0-800 and y 0-480. The
        // sprite positions, the 480 start values and the unproject calls all rely on this.
        camera = new OrthographicCamera(800, 480);
        camera.position.set(400, 240, 0);
        camera.update();
        tapListener = new MapGestureHandler() {
            @Override
            public boolean tap(float x, float y, int count, int button) {
                // A tap first appends all remaining words of the current page. elapsed is not
                // reset, so the page still changes only after its hold time has passed.
                while (charIndex < lines[IntroScreen.this.stage].length) {
                    shownText += lines[IntroScreen.this.stage][charIndex++];
                }
                assets.clickSound.play();
                // Puts each slide one step from its end, so the next update of a stage that checks
                // that value finishes the slide. For example, frontScroll 5 becomes 0 and
                // topScroll -475 becomes -480. Only the fields change here, and sprites move when
                // update calls setY.
                backScroll = 5;
                topScroll = -475;
                // Stage 11 steps the front panel by 250 and only while frontScroll > 250. Setting
                // 250 therefore makes that check fail, and the panel stays where it is.
                if (IntroScreen.this.stage != 11)
                    frontScroll = 5;
                else
                    frontScroll = 250;
                midScroll = -475;
                return super.tap(x, y, count, button);
            }
        };
        tapListener.init();
        // Each chapter starts on the first page of its part of the story, with sprites placed as
        // the earlier stages would have left them. For any argument other than 0-3, no case
        // matches.
        switch (stage) {
            case 0:
                // Chapter 0 starts with map page [0][0] full screen at y 0. backScroll is 480, but
                // backSprite is null until stage 3 assigns it.
                this.stage = stage;
                scrollSprite = assets.storyPages[0][0];
                scrollSprite.setPosition(0, 0);
                textX = 80;
                textY = 470;
                topScroll = 0;
                backScroll = 480;
                break;
            case 1:
                textX = 20;
                textY = 470;
                // Chapter 1 starts at page 5, past the empty page 4, matching the layout after
                // stage 4's swap: page [1][0] full screen and panel [1][1] already at y 0.
                // midScroll -485 is below -480, so stage 5's mid slide check fails and midSprite
                // is never moved or drawn differently.
                this.stage = 5;
                frontScroll = 0;
                midScroll = -485;
                midSprite = assets.storyPages[0][0];
                frontSprite = assets.storyPages[1][1];
                frontSprite.setPosition(400, frontScroll);
                scrollSprite = assets.storyPages[1][0];
                topScroll = 0;
                scrollSprite.setPosition(0, topScroll);
                backSprite = null;
                backScroll = 480;
                break;
            case 2:
                // Chapter 2 starts at page 8. backScroll still holds its default 0 at this point,
                // so the scroll page is placed at y 0, and the scroll and back slots both hold
                // page [2][0].
                this.stage = 8;
                scrollSprite = assets.storyPages[2][0];
                topScroll = 0;
                scrollSprite.setPosition(0, backScroll);
                backScroll = 0;
                backSprite = assets.storyPages[2][0];
                textX = 500;
                textY = 300;
                frontScroll = 0;
                midScroll = -480;
                midSprite = assets.storyPages[1][0];
                frontSprite = assets.storyPages[2][1];
                frontSprite.setPosition(412, frontScroll);
                break;
            case 3:
                // Chapter 3 starts at page 13 with every slide already at its end. mid is at -480,
                // front at 0, scroll at -480 and back at 0, so the checks in stages 13 and 14 all
                // fail and nothing moves while page 13 types.
                this.stage = 13;
                frontScroll = 0;
                midScroll = -480;
                midSprite = assets.storyPages[1][0];
                midSprite.setPosition(0, midScroll);
                frontSprite = assets.storyPages[3][0];
                frontSprite.setPosition(400, frontScroll);
                topScroll = -480;
                scrollSprite = assets.storyPages[2][0];
                scrollSprite.setPosition(0, topScroll);
                backSprite = assets.storyPages[3][1];
                backScroll = 0;
                backSprite.setPosition(0, backScroll);
                textX = 610;
                textY = 460;
                break;
        }
        // The shared settings screen is set inactive while this screen is built.
        assets.settingsScreen.setActive(false);
    }

    /**
     * retry and introSeen are both false, so finishing the chapter or pressing continue goes to
     * the game screen.
     */
    public IntroScreen(int stage) {
        this(false, stage, false);
    }

    @Override
    public boolean isPausable() {
        // Returning false reports that this screen is not pausable.
        return false;
    }

    @Override
    public void render(float delta) {
        clearScreen();
        // Sprites are drawn in the 800x480 camera space rather than raw screen pixels.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
            // Layer order: back, then mid, front and scroll, each skipped while null. A later
            // layer covers an earlier one where they overlap.
            if (backSprite != null)
                backSprite.draw(batch);
            if (midSprite != null)
                midSprite.draw(batch);
            if (frontSprite != null)
                frontSprite.draw(batch);
            if (scrollSprite != null)
                scrollSprite.draw(batch);
            // The button and text are drawn after all sprites, so the sliding pages never hide
            // them.
            continueButton.draw();
            assets.blackFont.draw(batch, shownText, textX, textY);
        batch.end();
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the intro without playing further: to the menu when retry is set, to the
        // level screen otherwise.
        if (retry) {
            MenuScreen menuScreen = new MenuScreen();
            Stage.instance.setScreen(menuScreen);
        } else {
            LevelScreen levelScreen = new LevelScreen();
            Stage.instance.setScreen(levelScreen);
        }
        // Returns true to report the back press as handled.
        return true;
    }

    @Override
    public boolean touchDown(int pointer) {
        // Gdx reports y from the top of the screen; unproject turns the point into camera
        // coordinates with y up.
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        boolean result = false;
        // The click sound plays on press. Any screen change waits for touchUp.
        if (continueButton.isPressed()) {
            assets.clickSound.play();
            result = true;
        }
        return result;
    }

    @Override
    public boolean touchDragged(int pointer) {
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        // Dragging returns whatever tryRelease returns for the continue button.
        return continueButton.tryRelease();
    }

    @Override
    public boolean touchUp(int pointer) {
        camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        boolean result = false;
        // Only a completed tap on the button, as the button reports it, switches screens.
        if (continueButton.isTapped()) {
            // A first viewing goes on to the game. Otherwise the screen returns the way onBackPressed
            // does: to the menu when retry is set, to the level screen when it is not.
            if (!introSeen) {
                GameScreen gameScreen = new GameScreen();
                Stage.instance.setScreen(gameScreen);
            } else if (retry) {
                MenuScreen menuScreen = new MenuScreen();
                Stage.instance.setScreen(menuScreen);
            }else {
                LevelScreen levelScreen = new LevelScreen();
                Stage.instance.setScreen(levelScreen);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onMouseMoved(int pointer) {
        // Defers to the base class handling.
        return super.onMouseMoved(pointer);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The tap gesture handler is hooked to this screen's input here rather than in the
        // constructor, so it takes effect when the screen is shown.
        tapListener.register(input);
    }

    // Types out the current page word by word, then slides in the next page.
    @Override
    public void update(float delta) {
        elapsed += delta;
        switch (stage) {
            case 0:
                // Page 0 adds a word every 0.5 s. After the last word, elapsed keeps growing until
                // it passes 2, so the page holds for 2 s.
                if (elapsed > 0.5f) {
                    if (charIndex < lines[0].length) {
                        shownText += lines[0][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // The next panel, [0][1], is placed at y 480, just above the view. Stage 1
                        // slides it down to 0.
                        frontSprite = assets.storyPages[0][1];
                        frontScroll = 480;
                        frontSprite.setPosition(400, frontScroll);
                    }
                }
                break;
            case 1:
                // From here on, words come every 0.3 s. Page 1 holds for 3.5 s after its last
                // word.
                if (elapsed > .3f) {
                    if (charIndex < lines[1].length) {
                        shownText += lines[1][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 3.5f) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // The old panel becomes the mid layer at y 0 and slides down to -480 in
                        // the next stage, while the new panel drops from 480 to 0.
                        midSprite = frontSprite;
                        frontScroll = 480;
                        frontSprite = assets.storyPages[0][2];
                        frontSprite.setPosition(400, frontScroll);
                        midScroll = 0;
                    }
                }
                // Slides run every frame regardless of the word timer, so a panel can still be
                // moving while text types.
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 2:
                if (elapsed > .3f) {
                    if (charIndex < lines[2].length) {
                        shownText += lines[2][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2.5f) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        midSprite = frontSprite;
                        frontScroll = 480;
                        frontSprite = assets.storyPages[0][3];
                        frontSprite.setPosition(400, frontScroll);
                        midScroll = 0;
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 3:
                if (elapsed > .3f) {
                    if (charIndex < lines[3].length) {
                        shownText += lines[3][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2.5f) {
                        // On a first viewing, chapter 0 ends here and the game screen is set. The
                        // rest of the block still runs and prepares a full-page swap: page [1][0]
                        // above the view at 480 and the scroll page at 0.
                        if (!introSeen) {
                            GameScreen gameScreen = new GameScreen();
                            Stage.instance.setScreen(gameScreen);
                        }
                        backSprite = assets.storyPages[1][0];
                        backScroll = 480;
                        backSprite.setPosition(0, backScroll);
                        topScroll = 0;
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // The text moves left for the following pages.
                        textX = 20;
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 4:
                if (elapsed > .3f) {
                    if (charIndex < lines[4].length) {
                        shownText += lines[4][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        // Page 4 ends by making the incoming page the top layer at y 0 and
                        // clearing backSprite. The break leaves before the slide checks, which
                        // would otherwise call setY on the now-null backSprite while backScroll is
                        // 480.
                        scrollSprite = backSprite;
                        topScroll = 0;
                        scrollSprite.setPosition(0, topScroll);
                        backSprite = null;
                        backScroll = 480;
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        frontScroll = 480;
                        midScroll = 0;
                        midSprite = frontSprite;
                        frontSprite = assets.storyPages[1][1];
                        frontSprite.setPosition(400, frontScroll);
                        break;
                    }
                }
                // Full-page swap: the top page slides from 0 down to -480 while the back page
                // comes down from 480 to 0. Both take 96 frames.
                if (topScroll > -480) {
                    topScroll -= 5;
                    scrollSprite.setY(topScroll);
                }
                if (backScroll > 0) {
                    backScroll -= 5;
                    backSprite.setY(backScroll);
                }
                break;
            case 5:
                if (elapsed > .3f) {
                    if (charIndex < lines[5].length) {
                        shownText += lines[5][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        frontScroll = 480;
                        midScroll = 0;
                        midSprite = frontSprite;
                        frontSprite = assets.storyPages[1][2];
                        frontSprite.setPosition(400, frontScroll);
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 6:
                if (elapsed > .3f) {
                    if (charIndex < lines[6].length) {
                        shownText += lines[6][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        // On a first viewing, chapter 1 ends here. When introSeen is set, play
                        // continues into chapter 2's pages.
                        if (!introSeen) {
                            GameScreen gameScreen = new GameScreen();
                            Stage.instance.setScreen(gameScreen);
                        }
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // Prepares stage 7's full-page swap to page [2][0]: the back layer starts
                        // above the view and the top layer at 0.
                        backSprite = assets.storyPages[2][0];
                        backScroll = 480;
                        backSprite.setPosition(0, backScroll);
                        topScroll = 0;
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 7:
                if (elapsed > .3f) {
                    if (charIndex < lines[7].length) {
                        shownText += lines[7][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // The text moves to the right-hand area used by pages 8-12.
                        textX = 500;
                        textY = 300;
                        frontScroll = 480;
                        midScroll = 0;
                        midSprite = frontSprite;
                        frontSprite = assets.storyPages[2][1];
                        frontSprite.setPosition(412, frontScroll);
                    }
                }
                if (topScroll > -480) {
                    topScroll -= 5;
                    scrollSprite.setY(topScroll);
                }
                if (backScroll > 0) {
                    backScroll -= 5;
                    backSprite.setY(backScroll);
                }
                break;
            case 8:
                if (elapsed > .3f) {
                    // Page 8 is an empty row, so after one empty word it only holds for 2 s while
                    // the panel slides from stage 7 finish.
                    if (charIndex < lines[8].length) {
                        shownText += lines[8][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 9:
                // Stage 9 has no slide code. The panel [2][2] placed at y 480 here stays just
                // above the view through stage 10.
                if (elapsed > .3f) {
                    if (charIndex < lines[9].length) {
                        shownText += lines[9][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        frontScroll = 480;
                        midScroll = 0;
                        midSprite = frontSprite;
                        frontSprite = assets.storyPages[2][2];
                        frontSprite.setPosition(412, frontScroll);
                    }
                }
                break;
            case 10:
                if (elapsed > .3f) {
                    if (charIndex < lines[10].length) {
                        shownText += lines[10][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        frontScroll = 480;
                        midScroll = 0;
                        // Stage 10 places [2][2] at 480 again and leaves midSprite as it was.
                        frontSprite = assets.storyPages[2][2];
                        frontSprite.setPosition(412, frontScroll);
                    }
                }
                break;
            case 11:
                if (elapsed > .3f) {
                    if (charIndex < lines[11].length) {
                        shownText += lines[11][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        // Clearing frontSprite hides the front layer. The old back page becomes
                        // the top layer, and page [2][3] waits above the view for stage 12's swap.
                        frontSprite = null;
                        scrollSprite = backSprite;
                        backSprite = assets.storyPages[2][3];
                        backScroll = 480;
                        backSprite.setPosition(0, backScroll);
                        topScroll = 0;
                    }
                }
                // The front panel drops in steps of 250. For example, 480 becomes 230, then 230 >
                // 250 fails and it stops.
                if (frontScroll > 250) {
                    frontScroll -= 250;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 12:
                if (elapsed > .3f) {
                    if (charIndex < lines[12].length) {
                        shownText += lines[12][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 3) {
                        // On a first viewing, chapter 2 ends here. Either way, the block then sets
                        // up both a panel slide and a full-page swap for chapter 3.
                        if (!introSeen) {
                            GameScreen gameScreen = new GameScreen();
                            Stage.instance.setScreen(gameScreen);
                        }
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                        frontScroll = 480;
                        midScroll = 0;
                        frontSprite = assets.storyPages[3][0];
                        frontSprite.setPosition(400, frontScroll);
                        textX = 610;
                        textY = 460;
                        backScroll = 480;
                        topScroll = 0;
                        // The top layer takes the current back page, and page [3][1] waits at 480.
                        // Stage 13 does not move them, so this swap runs in stage 14.
                        scrollSprite = backSprite;
                        backSprite = assets.storyPages[3][1];
                        backSprite.setPosition(0, backScroll);
                    }
                }
                if (topScroll > -480) {
                    topScroll -= 5;
                    scrollSprite.setY(topScroll);
                }
                if (backScroll > 0) {
                    backScroll -= 5;
                    backSprite.setY(backScroll);
                }
                break;
            case 13:
                if (elapsed > .3f) {
                    if (charIndex < lines[13].length) {
                        shownText += lines[13][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 3) {
                        stage++;
                        charIndex = 0;
                        elapsed = 0;
                        shownText = "";
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 14:
                if (elapsed > .3f) {
                    if (charIndex < lines[14].length) {
                        shownText += lines[14][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        stage++;
                        // Page 15's text goes low on the right, at (450, 100), and panel [3][2]
                        // drops in.
                        shownText = "";
                        charIndex = 0;
                        elapsed = 0;
                        textX = 450;
                        textY = 100;
                        frontScroll = 480;
                        midScroll = 0;
                        midSprite = frontSprite;
                        frontSprite = assets.storyPages[3][2];
                        frontSprite.setPosition(400, frontScroll);
                    }
                }
                if (topScroll > -480) {
                    topScroll -= 5;
                    scrollSprite.setY(topScroll);
                }
                if (backScroll > 0) {
                    backScroll -= 5;
                    backSprite.setY(backScroll);
                }
                break;
            case 15:
                if (elapsed > .3f) {
                    if (charIndex < lines[15].length) {
                        shownText += lines[15][charIndex++];
                        elapsed = 0;
                    } else if (elapsed > 2) {
                        // On a first viewing, chapter 3 ends here. Otherwise the final stage
                        // plays.
                        if (!introSeen) {
                            GameScreen gameScreen = new GameScreen();
                            Stage.instance.setScreen(gameScreen);
                        }
                        stage++;
                        charIndex = 0;
                        shownText = "";
                        elapsed = 0;
                        midSprite = frontSprite;
                        midScroll = 0;
                        scrollSprite = backSprite;
                        topScroll = 0;
                        // backSprite [3][3] is not positioned here. Stage 16's first step calls
                        // setY(475), so from then on it follows backScroll.
                        backSprite = assets.storyPages[3][3];
                        backScroll = 480;
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }
                if (frontScroll > 0) {
                    frontScroll -= 5;
                    frontSprite.setY(frontScroll);
                }
                break;
            case 16:
                // Stage 16 types nothing. Once elapsed passes 2, it leaves for the game or the
                // level screen. elapsed is not reset here, and the three slides keep running until
                // then.
                if (elapsed > 2) {
                    if (!introSeen) {
                        GameScreen gameScreen = new GameScreen();
                        Stage.instance.setScreen(gameScreen);
                    } else {
                        LevelScreen levelScreen = new LevelScreen();
                        Stage.instance.setScreen(levelScreen);
                    }
                }
                if (midScroll > -480) {
                    midScroll -= 5;
                    midSprite.setY(midScroll);
                }

                if (topScroll > -480) {
                    topScroll -= 5;
                    scrollSprite.setY(topScroll);
                }
                if (backScroll > 0) {
                    backScroll -= 5;
                    backSprite.setY(backScroll);
                }
                break;
        }
    }

}
