/*
 * Polls a MediaPlayer on a background thread every half second while it plays, broadcasting its
 * position, length, and elapsed and remaining times as formatted text. Each broadcast also saves
 * those values and the service's track location to the default shared preferences for resuming
 * later. The task runs until it is cancelled; cancelProgressUpdate cancels it and resets the
 * stored values to zero.
 */
package app.manager.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AsyncPlayerProgess extends AsyncTask<PlayProgress, Integer, Void> {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * The service is the context for the preferences, so getService must return non-null when the
	 * task is built.
	 */
	public AsyncPlayerProgess(PlayProgress playProgress){
		preferences = PreferenceManager.getDefaultSharedPreferences(playProgress.getService());
		editor = preferences.edit();
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected Void doInBackground(PlayProgress... playProgress) {
		MediaPlayer mp = null;
		MusicPlayerService service = null;
		int offset = 0;
		int duration = 0;
		if(playProgress[0].getPlayer() != null) mp = playProgress[0].getPlayer();
		if(playProgress[0].getService() != null) service = playProgress[0].getService();
		
		try {
			if(mp != null && mp.isPlaying()){
				offset = mp.getCurrentPosition();
				duration = mp.getDuration();
				// offset and duration are not updated inside the loop, so cancellation is what
				// ends it; exceptions inside are swallowed and polling continues.
				while(offset < duration && !isCancelled()){
					try {
						if(mp != null && mp.isPlaying()){
							String startTime = null;
							String endTime = null;
							// Worked example: at 125000 ms, minutes is 2 and seconds is 5; seconds
							// under 10 take the %02d branch, giving "2:05".
							int minutes = mp.getCurrentPosition() / 1000 / 60;
							int seconds = mp.getCurrentPosition() / 1000 % 60;
							if(seconds >= 10){
								startTime = String.format("%d:%d", minutes, seconds);
							} else {
								startTime = String.format("%d:%02d", minutes, seconds);
							}
							
							// Remaining time: with a 200000 ms duration at 125000 ms, diff is
							// 75000 ms, shown as "1:15".
							int diff = (mp.getDuration() - mp.getCurrentPosition());
							minutes = diff / 1000 / 60;
							seconds = diff / 1000 % 60;
							if(seconds >= 10){
								endTime = String.format("%d:%d", minutes, seconds);
							} else {
								endTime = String.format("%d:%02d", minutes, seconds);
							}
							broadcastProgress(mp.getCurrentPosition(), mp.getDuration(), startTime, endTime, service);
						}
						// A cancel interrupts the sleep, and the loop then ends.
						Thread.sleep(500);
					} catch(Exception e){}
				}
			}
		} catch(Exception e){}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected void onPreExecute() {
	}
	
	/**
	 * Brodcast the progress of playing music file. This method needs to know
	 * the current progress, total progress and text formatted to show the user
	 * @param current
	 * @param full
	 * @param startTime
	 * @param endTime
	 * @param service
	 */
	private void broadcastProgress(int current, int full, String startTime, String endTime, MusicPlayerService service) {
		// Receivers match on the action string and read the four extras by key; the same keys are
		// written to preferences below.
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("progress", current);
		bundle.putInt("duration", full);
		bundle.putString("startTime", startTime);
		bundle.putString("endTime", endTime);
		in.putExtras(bundle);
		in.setAction("jui.dro.pol.PLAY_PROGRESS_ACTION");
		service.sendBroadcast(in);
		
		// Preferences are written only when the service has a track location, so the saved
		// progress is stored together with the track it belongs to.
		if(service.getTrackLocation() != null) {
			editor.putString("resumeTrack", service.getTrackLocation());
			editor.putInt("progress", current);
			editor.putInt("duration", full);
			editor.putString("startTime", startTime);
			editor.putString("endTime", endTime);
			editor.commit();
		}
	}
	
	/**
	 * Cancels the task and sets all played music time values to zero/00:00 in the preferences
	 */
	public void cancelProgressUpdate(){
		// cancel(true) allows the running sleep to be interrupted, so the polling loop ends
		// promptly.
		this.cancel(true);
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("progress", 0);
		bundle.putInt("duration", 0);
		bundle.putString("startTime", "00:00");
		bundle.putString("endTime", "00:00");
		in.putExtras(bundle);
		in.setAction("jui.dro.pol.PLAY_PROGRESS_ACTION");
		
		// The stored times are reset to zero, while resumeTrack keeps its last value.
		editor.putInt("progress", 0);
		editor.putInt("duration", 0);
		editor.putString("startTime", "00:00");
		editor.putString("endTime", "00:00");
		editor.commit();
	}

}
