package app.manager.utils;

import android.content.Context;
import android.content.Intent;

import app.manager.player.MusicPlayerService;
import app.manager.player.Play;

/**
 * Sends commands to MusicPlayerService.
 */
public class Player {

	/**
	 * Starts MusicPlayerService with the action and the Play under Play.Keys.PLAY. A null Play
	 * adds no extras, so the service keeps its own Play.
	 */
	public static void sendPlayerBroadcast(Context context, Play play, String action){
		Intent intent = new Intent(action);
		intent.setClass(context, MusicPlayerService.class);

		if(play != null){
			intent.putExtra(Play.Keys.PLAY, play);
		}

		context.startService(intent);
	}
}
