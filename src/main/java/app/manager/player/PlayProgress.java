/*
 * Carries a MediaPlayer and its MusicPlayerService together; startProgressTimer fills both and
 * hands the holder to ProgressTaskRunnable.
 */
package app.manager.player;

import android.media.MediaPlayer;

public class PlayProgress {

	private MusicPlayerService service;
	private MediaPlayer player;

	public void setService(MusicPlayerService service){
		this.service = service;
	}

	public MusicPlayerService getService(){
		return service;
	}

	public void setPlayer(MediaPlayer player){
		this.player = player;
	}

	public MediaPlayer getPlayer(){
		return player;
	}
}
