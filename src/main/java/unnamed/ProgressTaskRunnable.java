package unnamed;

import app.manager.player.AsyncPlayerProgess;
import app.manager.player.MusicPlayerService;
import app.manager.player.PlayProgress;

/**
 * Creates and executes an Async task for updating playback progress
 * 
 * 
 */
public class ProgressTaskRunnable implements Runnable {

	final MusicPlayerService service;
	private final PlayProgress playerprogress;

	public ProgressTaskRunnable(MusicPlayerService service,
			PlayProgress playerprogress) {
		this.service = service;
		this.playerprogress = playerprogress;
	}

	@Override
	public void run() {
		// A new progress task replaces the stored one on every run before it is executed, with the
		// same progress object given to both.
		MusicPlayerService.setPlayerProgress(service, new AsyncPlayerProgess(
				playerprogress));
		MusicPlayerService.getPlayerProgress(service).execute(playerprogress);
	}
}
