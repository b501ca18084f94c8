/*
 * Removes the first file whose path equals the given path from the service's file list, then
 * brings the stored playlist and playback in line. If entries remain, it fixes the current index,
 * renumbers sort orders, replaces the stored playlist and restarts the current track when the
 * removed one was current and playing. If the list becomes empty, it clears the stored playlist
 * and posts a stop to the service's handler. Nothing happens when no path matches.
 */
package unnamed;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.MusicPlayerService;
import app.manager.player.PlayerFile;

/**
 * A class that removes files from the file list.
 * 
 */
public class PlayerFileRemoveThread extends Thread {

	final MusicPlayerService service;
	private final String path;
	
	public PlayerFileRemoveThread(MusicPlayerService service, String path){
		this.service = service;
		this.path = path;
	}
	
	@Override
	public void run() {
		boolean wasCurrentTrack = false;

		// The size is read again on each pass, but the method returns after the first match, so
		// any later entries with the same path stay in the list.
		for(int i=0; i < MusicPlayerService.getFiles(service).size(); i++){
		
			PlayerFile check = MusicPlayerService.getFiles(service).get(i);
			if(check.getPath().equals(path)){
				MusicPlayerService.getFiles(service).remove(i);
				
				if(MusicPlayerService.getFiles(service).size() > 0){
	
						// If the removed entry was the last one, i now equals the new size and the
						// index wraps to 0; for example, removing index 3 of 4 gives index 0.
						wasCurrentTrack = check.getPath().equals(MusicPlayerService.getTrackLocation(service));
						// The entry that slid into the removed current track's slot is the next one.
						if(wasCurrentTrack) MusicPlayerService.setCurrentIndex(service, i < MusicPlayerService.getFiles(service).size() ? i : 0);

	
					MusicPlayerService.syncCurrentIndex(service, MusicPlayerService.getFiles(service));
					MusicPlayerService.syncPreviousIndex(service, MusicPlayerService.getFiles(service));
	
					// Sort orders become 0 to n-1 so the rewritten rows keep the list's order.
					for(int positionIndex = 0; positionIndex < MusicPlayerService.getFiles(service).size(); positionIndex++){
						MusicPlayerService.getFiles(service).get(positionIndex).setSortOrder(positionIndex);
					}
	
					
					// The stored playlist is cleared and then bulk-inserted from the in-memory
					// list, so it is replaced as a whole.
					PlaylistController.removeAllFiles(service.getContentResolver(), Register.getInstance().getFilePlaylistURI());
					PlaylistController.bulkInsertFiles(service.getContentResolver(), 
							MusicPlayerService.getFiles(service), Register.getInstance().getFilePlaylistURI());
	
					if(wasCurrentTrack && MusicPlayerService.getMediaPlayer(service) != null 
							&& MusicPlayerService.getMediaPlayer(service).isPlaying()){
	
						MusicPlayerService.playCurrent(service, MusicPlayerService.getFileList(service));
	
					}
					

					
	
				} else {
	
					// clear saved files
					PlaylistController.removeAllFiles(service.getContentResolver(), Register.getInstance().getFilePlaylistURI());

					// The stop is posted to the service's handler rather than called on this
					// thread.
					Runnable stop = new PlayerFileRemoveRunnable(this);
					
					MusicPlayerService.getHandler(service).post(stop);
					
				}
				
				return;
			}
		}

	}
}
