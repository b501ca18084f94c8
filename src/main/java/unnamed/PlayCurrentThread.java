package unnamed;

import app.manager.player.MusicPlayerService;

/**
 * A thread that calls playCurrent with the service's file list.
 * 
 *
 */
public class PlayCurrentThread extends Thread{
	
	final MusicPlayerService service;
	
	public PlayCurrentThread(MusicPlayerService service){
		this.service = service;
	}

	/**
	 * Runs playCurrent on this thread, using the file list read when it runs.
	 */
	@Override
	public void run() {
		MusicPlayerService.playCurrent(service, MusicPlayerService.getFileList(service));
	}
}
