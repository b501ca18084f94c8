package unnamed;

import app.manager.player.MusicPlayerService;

/**
 * Stops playback after the file list is empty.
 * 
 * 
 */
class PlayerFileRemoveRunnable implements Runnable{
	
	final PlayerFileRemoveThread thread;
	
	PlayerFileRemoveRunnable(PlayerFileRemoveThread thread){
		this.thread = thread;
	}

	@Override
	public void run() {
		// Runs on the service handler and stops playback once the file list is empty.
		MusicPlayerService.stopPlayback(MusicPlayerService.getSelf(thread.service));
		
	}}
