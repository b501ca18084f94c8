package unnamed;

import app.manager.player.MusicPlayerService;

/**
 * A thread that calls playPrevious with the service's file list.
 * 
 */
public class PlayPreviousThread extends Thread{

	final MusicPlayerService service;
	
	public PlayPreviousThread(MusicPlayerService service){
		this.service = service;
	}
	
	/**
	 * Runs playPrevious on this thread, using the file list read when it runs.
	 */
	@Override
	public void run() {
		MusicPlayerService.playPrevious(service, MusicPlayerService.getFileList(service));
	}
}
