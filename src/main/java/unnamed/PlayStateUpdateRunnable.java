package unnamed;

import app.manager.player.MusicPlayerService;

/**
 * A runnable that updates the play state of the service.
 * 
 *
 */
public class PlayStateUpdateRunnable implements Runnable{
	
	final MusicPlayerService service;
	
	public PlayStateUpdateRunnable(MusicPlayerService service){
		this.service = service;
	}

	/**
	 * Posted so that the service's play state is refreshed on the handler.
	 */
	@Override
	public void run() {
		MusicPlayerService.updatePlayState(service);
		
	}}
