/*
 * Shuffles the service's file list in place on its own thread with a Fisher–Yates pass. It then
 * renumbers each entry's sort order to its new position and replaces the stored playlist with the
 * shuffled list. Finally it re-syncs the current and previous indexes so they follow tracks that
 * moved.
 */
package unnamed;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.MusicPlayerService;
import app.manager.player.PlayerFile;

import java.util.Random;

/**
 * A class that shuffles the saved files.
 * 
 *
 */
public class PlaylistShuffleThread extends Thread{
	
	final MusicPlayerService service;
	
	public PlaylistShuffleThread(MusicPlayerService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		
		Random r = new Random();

		for (int i = MusicPlayerService.getFiles(service).size() - 1; i >= 0; i--) {
			// rand falls in 0..i, so slot i swaps with itself or an earlier slot; with 3 files,
			// i=2 picks from 0..2, then i=1 picks from 0..1.
			int rand = r.nextInt(i + 1);

			PlayerFile temp = MusicPlayerService.getFiles(service).get(rand);

			MusicPlayerService.getFiles(service).set(rand, MusicPlayerService.getFiles(service).get(i));
			MusicPlayerService.getFiles(service).set(i, temp);

		}

		for (int i = 0; i < MusicPlayerService.getFiles(service).size(); i++) {
			MusicPlayerService.getFiles(service).get(i).setSortOrder(i);
		}


		PlaylistController.removeAllFiles(service.getContentResolver(), Register.getInstance().getFilePlaylistURI());
		PlaylistController.bulkInsertFiles(service.getContentResolver(), 
				MusicPlayerService.getFiles(service), Register.getInstance().getFilePlaylistURI());

		// Index sync runs after the reorder because the old indexes point at positions the shuffle
		// changed.
		MusicPlayerService.syncCurrentIndex(service, MusicPlayerService.getFiles(service));
		MusicPlayerService.syncPreviousIndex(service, MusicPlayerService.getFiles(service));
		

	}
}
