/*
 * Screen with no input or drawing whose only job is to tick a BoosterTimer. update recomputes the
 * hh:mm:ss countdown to the timer's notifyTime about once a second. Once that time passes, it
 * stops the timer and hands the elapsed time to handleElapsed. pause suspends these updates, and
 * resume reloads the timer from stored dates.
 */
package com.quameza;

import com.game.core.Prefs;
import com.engine.screen.Screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

public final class BoosterScreen extends Screen {
	private boolean paused;
	public BoosterTimer timer;
	
	public static BoosterScreen instance;
	
	public static BoosterScreen getInstance(){
		return instance;
	}
	
	public BoosterScreen(String notifText, BoosterListener callbackNotif){
		this.timer = new BoosterTimer(notifText, callbackNotif);
	}
	@Override
	public final boolean touchDown(int pointer) {
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer) {
		return false;
	}

	@Override
	public final boolean touchUp(int pointer) {
		return false;
	}

	@Override
	public final void dispose() {

	}

	@Override
	public final void render(float deltaTime) {

	}

	@Override
	public final boolean isTouchable() {
		return false;
	}

	@Override
	public final void update(float deltaTime) {
		if(paused)
			return;
		
		if(timer.timerRunning){
			// Recomputes only when more than 1000 ms have passed since the last refresh, then
			// moves that reference to now.
			if(TimeUtils.millis() - timer.currentTime > 1000){
				timer.currentTime = TimeUtils.millis();
				
				// Calculate hh/mm/ss here
				long seconds = (timer.notifyTime - TimeUtils.millis())/1000;
				timer.hours = timer.minutes = timer.seconds = 0;
				if(seconds >= 3600){
					timer.hours =  (int) seconds / 3600;
					seconds = seconds % 3600;
				}
				if(seconds >= 60){
					timer.minutes = (int) seconds / 60;
					seconds = (int) seconds % 60;
				}
				timer.seconds = (int) seconds;
				
				
				// Each part is zero-padded to two digits; 100 hours or more print in full.
				timer.hoursText = "00";
				if(timer.hours < 10)
					timer.hoursText = "0" + timer.hours;
				else
					timer.hoursText = "" + timer.hours;
				
				timer.minutesText = "0" + timer.minutes;
				if(timer.minutes < 10)
					timer.minutesText = "0" + timer.minutes;
				else
					timer.minutesText = "" + timer.minutes;
				
				timer.secondsText = "0" + timer.seconds;
				if(timer.seconds < 10)
					timer.secondsText = "0" + timer.seconds;
				else
					timer.secondsText = "" + timer.seconds;
				
				if(timer.timerLogEnabled)
					Gdx.app.log("GBAlarm", "hh:mm:ss = " + timer.hoursText + ":" + timer.minutesText + ":" + timer.secondsText);
				timer.timeText = timer.hoursText + ":" + timer.minutesText + ":" + timer.secondsText;
			}
			
			// Checked every frame, not only on the once-a-second refresh. timerRunning is cleared
			// before handleElapsed, which may start it again through resume. With no stored last
			// played date the default is now, giving 0 elapsed.
			if(TimeUtils.millis() > timer.notifyTime){
				timer.timerRunning = false;
				timer.log("outpassed");
				long last = Prefs.getLong(BoosterTimer.SETTINGS_LAST_PLAYED_DATE,TimeUtils.millis());
				long elapsedSince = TimeUtils.millis() - last;
				timer.handleElapsed(elapsedSince);
			}
		}
	}

	@Override
	public final void pause() {
		paused = true;
	}

	@Override
	public final void resume() {
		// Lets the timer recompute the streak and countdown from stored dates, since time may have
		// passed while paused.
		paused = false;
		timer.resume();
	}

}
