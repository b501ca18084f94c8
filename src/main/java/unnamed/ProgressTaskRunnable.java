package unnamed;

import android.os.AsyncTask;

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
		// It runs until cancelled: off the shared serial executor, where it would hold up every
		// other task of the process (the download service's start and resume).
		MusicPlayerService.getPlayerProgress(service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playerprogress);
	}
}
