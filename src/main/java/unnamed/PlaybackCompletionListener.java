package unnamed;

import android.media.MediaPlayer;

import app.manager.player.MusicPlayerService;

/**
 * Listens for completion of file playback
 * 
 */
public class PlaybackCompletionListener implements
		MediaPlayer.OnCompletionListener {

	final MusicPlayerService service;
	
	public PlaybackCompletionListener(MusicPlayerService service){
		this.service = service;
	}
		
	/**
	 * Hands the end of the track to the service.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		service.playComplete();
		

	}

}
