/*
 * Draws a settings overlay held in one SettingsMenu and routes back presses and touches through
 * it. The overlay has a scrolling menu of buttons, a sound panel with a slider, a credits popup
 * and a paged tutorial viewer. Every handler checks these layers in the same order: sound panel,
 * credits popup, tutorial viewer, menu buttons, and the circle button alone when the scroller is
 * closed. touchDown only plays click sounds, touchDragged releases buttons through tryRelease, and
 * touchUp performs the actions. All methods share the world field and do nothing while the screen
 * is inactive.
 */
package com.gw.studioz.temple.of.treasure.run.screen;

import com.framework.layout.Layout;
import com.game.core.Prefs;
import com.framework.core.Progress;
import com.engine.screen.Screen;
import com.engine.screen.Stage;
import com.engine.ui.Slider;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.quameza.BoosterScreen;
import com.quameza.BoosterTimer;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.TreasureGame;
import com.gw.studioz.temple.of.treasure.run.ads.AdBannerHelper;
import com.gw.studioz.temple.of.treasure.run.background.IntroScreen;
import com.gw.studioz.temple.of.treasure.run.background.MenuScreen;
import com.gw.studioz.temple.of.treasure.run.background.settings.CreditsPopup;
import com.gw.studioz.temple.of.treasure.run.background.settings.PageViewer;
import com.gw.studioz.temple.of.treasure.run.background.settings.SettingsMenu;
import com.gw.studioz.temple.of.treasure.run.background.settings.SoundSettings;

public final class GameScreen extends Screen {
	/**
	 * Created with the screen and never reassigned in this class, so layout, render and every
	 * handler read and change the same menu flags.
	 */
	public SettingsMenu world = new SettingsMenu();

	@Override
	public final void layout() {
		SettingsMenu menu = world;
		Layout.align(menu.circleButton, Layout.Anchor.RIGHT, Layout.Anchor.BOTTOM);

		SoundSettings sound = menu.soundSettings;
		Layout.align(sound.group, Layout.Anchor.CENTER, Layout.Anchor.CENTER);
		// The fifth argument makes the slider centre inside the sound group rather than on the
		// whole stage.
		Layout.align(sound.slider, Layout.Anchor.CENTER, Layout.Anchor.CENTER, sound.group);

		CreditsPopup credits = menu.creditsPopup;
        Layout.align(credits.creditsGroup, Layout.Anchor.CENTER, Layout.Anchor.CENTER);
        
        // Centred like the group, then shifted by 0 in x and 30 in y.
        Layout.align(credits.creditsText, Layout.Anchor.CENTER, Layout.Anchor.CENTER,
        		  0.0F, 30.0F);
		// Button placement depends on the current page, which is why touchUp calls this again
		// after each page change.
		menu.pageViewer.layoutButtons();

		Layout.align(menu.menuGroup, Layout.Anchor.RIGHT, Layout.Anchor.BOTTOM);
		// startX and startY are where render draws the booster countdown text: the stage centre in
		// x minus 115, and the top edge in y with a -20 offset.
		menu.startX = Layout.coordinate(Layout.Anchor.CENTER, Stage.width, Stage.width, 0);
		menu.startX = menu.startX - 115;
		menu.startY = Layout.coordinate(Layout.Anchor.TOP, Stage.height, Stage.height, -20);
	}

	@Override
	public final void update(float delta) {
		if (active) {
			SettingsMenu menu = world;
			Vector3 touchPoint = stage.touchPoint;

			// The scroller and both panels get update every frame whether or not they are open.
			menu.scroller.update(delta);

			SoundSettings sound = menu.soundSettings;
			sound.panel.update(delta);
			if (sound.panel.open) {
				Slider slider = sound.slider;
				// The knob follows the touch only while the touch is inside the track and the
				// current value is still within min..max.
				if (slider.track.contains(touchPoint) && slider.value >= slider.min && slider.value <= slider.max) {
					// map the touch x onto the track as a 0..1 value
					slider.value = (touchPoint.x - slider.track.getBounds().x) / slider.track.getBounds().width;
					slider.applyValue();
				}
			}

			menu.creditsPopup.okPanel.update(delta);
		}
	}

	@Override
	public final void render(float delta) {
		if (active) {
			SettingsMenu menu = world;
			SpriteBatch batch = stage.batch;

			// The backdrop is drawn before the scroller so the menu appears over it.
			if (menu.scroller.open) {
				menu.assets.backdrop.draw(batch);
			}

			menu.scroller.draw();
			menu.circleButton.draw();

			if (menu.soundSettings != null) {
				SoundSettings sound = menu.soundSettings;

				// The backdrop is drawn before the panel and only while it is open. The slider
				// parts below are drawn after the panel so they sit on top of it.
				if (sound.panel.open) {
					sound.assets.backdrop.draw(batch, 0.5F);
				}

				sound.panel.draw();

				if (sound.panel.open) {
					Slider slider = sound.slider;
					slider.track.draw();
					if (slider.knob != null) {
						// The knob x scales the 0..1 value by the track width divided by the knob
						// scale, then adds the offset. For example, value 0.5, width 200, scale 2
						// and offset 10 give 0.5 * 100 + 10 = 60.
						slider.knob.drawAt(slider.value * (slider.track.getBounds().width / slider.knob.scale) + slider.offset);
					}
					slider.fill.draw();
				}

				CreditsPopup credits = menu.creditsPopup;

  		        // Same order as the sound panel: backdrop first, then the panel, then its text
  		        // only while open.
  		        if (credits.okPanel.open) {
		          credits.assets.backdrop.draw(batch, 0.5F);
		        }

  		        credits.okPanel.draw();

		        if (credits.okPanel.open) {
		          credits.creditsText.draw();
		        }
			}

			if (menu.scroller.open) {
				// Shows the booster total plus one as the day, so a total of 2 reads "Day 3
				// booster in " followed by the timer's timeText.
				menu.assets.font.draw(batch, "Day "+ (BoosterScreen.instance.timer.getBoosterTotal()+1) +" booster in " + BoosterScreen.instance.timer.timeText, menu.startX, menu.startY);
			}

			PageViewer pages = menu.pageViewer;
			// A true settingDisabled means the tutorial viewer is showing. It is drawn last so it
			// covers everything else.
			if (pages.settingDisabled) {
				pages.assets.backdrop.draw(batch, 0.5F);
				pages.assets.tutorialPopUp.draw(batch);
				// tutorialPages has two rows indexed by pageIndex, and both rows are drawn for the
				// current page.
				pages.assets.tutorialPages[0][pages.pageIndex].draw(batch);
				pages.assets.tutorialPages[1][pages.pageIndex].draw(batch);

				pages.closeButton.draw();
				// pageIndex runs 0..9; next is hidden on the last page and back on the first,
				// matching the guards in touchDown and touchUp.
				if (pages.pageIndex < 9) {
					pages.nextButton.draw();
				}
				if (pages.pageIndex > 0) {
					pages.backButton.draw();   
				}
			}
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (active) {
			SettingsMenu menu = world;
			// Each press closes only the topmost open layer, so the overlay unwinds one layer per
			// press.
			boolean consumed = false;

			if (menu.soundSettings != null && menu.soundSettings.panel.open) {
				menu.soundSettings.panel.close();
				consumed = true;
			}
			
			else {
				// Closing the credits popup uses up the press, so the menu under it stays open.
				if(menu.creditsPopup != null && menu.creditsPopup.okPanel.open) {
					menu.creditsPopup.okPanel.close();
					consumed = true;
				}
				
				else if (menu.pageViewer.settingDisabled) {
					// Same reset as the tutorial close button in touchUp: back to page 0, and the
					// ad call gets true because settingDisabled has just become false.
					menu.pageViewer.pageIndex = 0;
					menu.pageViewer.settingDisabled = false;
					GameState.getInstance().adManager.showAd(!menu.pageViewer.settingDisabled, "setting");
					consumed = true;
				}

				else if (menu.scroller.open) {
					// With only the scroller open, this makes the same openSettings call that the
					// circle button makes in touchUp.
					menu.openSettings();
					consumed = true;
				}
			}

			// Returning false when nothing was open lets the back press reach whatever handles it
			// next.
			return consumed;
		}

		return false;
	}

	@Override
	public final boolean touchDown(int pointer) {
		if (active) {
			SettingsMenu menu = world;
			boolean consumed = false;

			// touchDown only plays the click sound; the actions themselves run in touchUp. Checks
			// follow the same layer order as onBackPressed.
			if (menu.scroller.open) {
				if (menu.soundSettings != null && menu.soundSettings.panel.open) {
					SoundSettings sound = menu.soundSettings;

					if (!sound.panel.locked) {
						if (sound.musicButton.isPressed()) {
							sound.assets.clickSound.play();
						}
						else if (sound.effectButton.isPressed()) {
							sound.assets.clickSound.play();
						}
						else if (sound.closeButton.isPressed()) {
							sound.assets.clickSound.play();
						}
						else if (sound.creditButton.isPressed()) {
							sound.assets.clickSound.play();
						}
						else if (!sound.slider.fill.isPressed() && sound.vibrateButton.isPressed()) {
							sound.assets.clickSound.play();
						}
					}

					// consumed is set even when the panel is locked or no button matched, so an
					// open panel absorbs every touch.
					consumed = true;
				}
				else if (menu.creditsPopup != null && menu.creditsPopup.okPanel.open) {
					CreditsPopup credits = menu.creditsPopup;

					if (!credits.okPanel.locked) {
						if (credits.okButton.isPressed()) {
							credits.assets.clickSound.play();
						}
					}

					consumed = true;
				}
				else if (menu.pageViewer.settingDisabled) {
					PageViewer pages = menu.pageViewer;

					if (pages.closeButton.isPressed()) {
						pages.assets.clickSound.play();
					}
					else if (pages.pageIndex < 9 && pages.nextButton.isPressed()) {
						pages.assets.clickSound.play();
					}
					else if (pages.pageIndex > 0 && pages.backButton.isPressed()) {
						pages.assets.clickSound.play();
					}

					consumed = true;
				}
				else if (!menu.scroller.locked) {
					if (menu.settingsButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.rateButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.moreGameButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.helpButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.fbButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.circleButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
					else if (menu.storyButton.isPressed()) {
						menu.assets.clickSound.play();
						consumed = true;
					}
				}
			}
			else if (menu.circleButton.isPressed()) {
				menu.assets.clickSound.play();
				consumed = true;
			}

			// While the menu is open every touch is reported as handled, even when no control
			// matched.
			if (consumed || world.scroller.open) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		if (active) {
			SettingsMenu menu = world;
			boolean consumed = false;

			if (menu.scroller.open) {
				// The open sound panel absorbs drags without releasing any of its buttons.
				if (menu.soundSettings.panel.open) {
					consumed = true;
				}
				else if (menu.creditsPopup.okPanel.open) {
					CreditsPopup credits = menu.creditsPopup;

					if (!credits.okPanel.locked) {
						credits.okButton.tryRelease();
					}

					consumed = true;
				}
				else if (menu.pageViewer.settingDisabled) {
					PageViewer pages = menu.pageViewer;

					// Close, next and back are tried in turn, and the chain stops at the first
					// tryRelease that returns true.
					if (pages.settingDisabled &&
							!pages.closeButton.tryRelease() &&
							!pages.nextButton.tryRelease()) {
						pages.backButton.tryRelease();
					}

					consumed = true;
				}
				else if (!menu.scroller.locked) {

					// Buttons are tried one at a time, and the first successful tryRelease ends
					// the chain.
					if (menu.settingsButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.rateButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.moreGameButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.helpButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.fbButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.circleButton.tryRelease()) {
						consumed = true;
					}
					else if (menu.storyButton.tryRelease()) {
						consumed = true;
					}
				}
			}
			else if (menu.circleButton.tryRelease()) {
				consumed = true;
			}

			if (consumed || world.scroller.open) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		if (active) {
			SettingsMenu menu = world;
			boolean consumed = false;

			if (menu.scroller.open) {
				if (menu.soundSettings.panel.open) {
					SoundSettings sound = menu.soundSettings;
					if (!sound.panel.locked) {
						if (sound.musicButton.isTapped()) {
							// The sprite is picked from Progress.soundEnabled read after the
							// toggle, so it shows the state the setter left behind.
							GameState.setSoundEnabled(!Progress.soundEnabled);
							sound.musicButton.setRegion(Progress.soundEnabled ? sound.onSprite : sound.offSprite);
							sound.musicButton.refresh();
							sound.assets.homeMusic.play();
						}
						else if (sound.effectButton.isTapped()) {
							// The new flag is stored under BOOSTER_NOTIFICATION before the timer
							// is told. Turning it on schedules a notification, and turning it off
							// calls refreshListener. The sprite then reads the flag back rather
							// than using the local value.
							boolean enabled = !BoosterTimer.isNotificationEnabled();
							BoosterTimer boosterTimer = BoosterScreen.instance.timer;
							Prefs.putBoolean("BOOSTER_NOTIFICATION", enabled);
							if(enabled) {
								boosterTimer.scheduleNotification();
							} else {
								boosterTimer.refreshListener();
							}
							sound.effectButton.setRegion(BoosterTimer.isNotificationEnabled() ? sound.onSprite : sound.offSprite);
							sound.effectButton.refresh();
						}
						else if (sound.vibrateButton.isTapped()) {
							GameState app = sound.app;
							// The in-memory flag flips first, and its new value is what gets
							// stored and what picks the sprite.
							app.canVibrate = !app.canVibrate;
							Prefs.putBoolean("CAN_VIVRATE", app.canVibrate);
							sound.vibrateButton.setRegion(sound.app.canVibrate ? sound.onSprite : sound.offSprite);
							sound.vibrateButton.refresh();
						}
						else if (sound.closeButton.isTapped()) {
							sound.panel.close();
						}
						else if (sound.creditButton.isTapped()) {
							// The sound panel closes and the credits panel is toggled through
							// sound.parent, which hands control from one layer to the next in a
							// single tap.
							sound.panel.close();
							sound.parent.okPanel.toggle();
						}
					}

					consumed = true;
				}
				else if(menu.creditsPopup.okPanel.open) {
					CreditsPopup credits = menu.creditsPopup;
					if (!credits.okPanel.locked) {
						if (credits.okButton.isTapped()) {
							credits.okPanel.close();
						}
					}

					consumed = true;
				}
				else if (menu.pageViewer.settingDisabled) {
					PageViewer pages = menu.pageViewer;

					if (pages.closeButton.isTapped()) {
						pages.pageIndex = 0;
						pages.settingDisabled = false;
						AdBannerHelper adManager = GameState.getInstance().adManager;
						adManager.showAd(!pages.settingDisabled,"setting");
					}
					else if (pages.nextButton.isTapped()) {
						// The same 0..9 bounds as render and touchDown. layoutButtons runs only
						// when the page actually changes.
						if (pages.pageIndex < 9) {
							pages.pageIndex++;
							pages.layoutButtons();
						}
					}
					else if (pages.backButton.isTapped()) {
						if (pages.pageIndex > 0) {
							pages.pageIndex--;
							pages.layoutButtons();
						}
					}

					consumed = true;
				}
				else if (!menu.scroller.locked) {
					if (menu.fbButton.isTapped()) {
						TreasureGame.services.likeOnFacebook();

						consumed = true;
					}
					else if (menu.rateButton.isTapped()) {
						menu.assets.rateDialog.setActive(true);
						consumed = true;
					}
					else if (menu.moreGameButton.isTapped()) {
						AdBannerHelper adManager = GameState.getInstance().adManager;
						adManager.showInterstitial(true);
						consumed = true;
					}
					else if (menu.helpButton.isTapped()) {
						menu.pageViewer.disableSetting();
						consumed = true;
					}
					else if (menu.settingsButton.isTapped()) {
						menu.soundSettings.panel.toggle();
						consumed = true;
					}
					else if (menu.circleButton.isTapped()) {
						menu.openSettings();
						consumed = true;
					}
					else if(menu.storyButton.isTapped()) {
						// The intro screen's first argument is true when the current play screen
						// is a MenuScreen.
						Stage.instance.setScreen(new IntroScreen(Stage.playScreen instanceof MenuScreen,0, true));
						consumed = true;
					}
				}
			}
			else if (menu.circleButton.isTapped()) {
				menu.openSettings();
				consumed = true;
			}

			if (consumed) {
				return true;
			}

			else if (world.scroller.open) {
				world.openSettings();

				return true;
			}
		}

		return false;
	}

	public GameScreen(){
		SettingsMenu menu = world;
		// Gives the circle button its own copy of its current position vector.
		menu.circleButton.setPosition(menu.circleButton.getPosition().cpy());
	}

	@Override
	public final void setActive(boolean active) {
		// super runs first so this.active holds the new state, and refresh runs only when the
		// screen becomes active.
		super.setActive(active);
		if (this.active) {
			refresh();
		}
	}
}
