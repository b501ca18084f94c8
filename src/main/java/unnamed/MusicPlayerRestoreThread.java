/*
 * Restores the music player on its own thread, choosing the work from the play mode saved on the
 * service. Each handled mode first marks the service initialized and stores is_playing as false.
 * File mode restores a track location from the saved resumeTrack value, or else from the first
 * file, and realigns the current and previous indexes. File and resource modes then install a new
 * MediaPlayer, while sound-manager mode rebuilds a SoundManager from the service's resources.
 */
package unnamed;

import android.media.MediaPlayer;

import app.manager.player.MusicPlayerService;
import app.manager.player.Play;
import app.manager.player.PlayerFile;
import app.manager.player.PlayerResource;
import app.manager.player.SoundManager;

import java.util.List;

/**
 * A class that reloads MusicPlayerService and prepares for playback
 * 
 * 
 */
public class MusicPlayerRestoreThread extends Thread {

	final MusicPlayerService service;
	
	public MusicPlayerRestoreThread(MusicPlayerService service){
		this.service=  service;
	}
	
	@Override
	public void run() {

		// if last play was through media player, reload files
		if (MusicPlayerService.getPlay(service).getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE) {

			// Writing is_playing as false means a restored session starts paused, and commit is
			// called at once so the flag is written before the reload work.
			MusicPlayerService.setInitialized(service, true);
			MusicPlayerService.getEditor(service).putBoolean("is_playing", false);
			MusicPlayerService.getEditor(service).commit();

			List<PlayerFile> files = MusicPlayerService.getFileList(service);
			String location = MusicPlayerService.getPreferences(service).getString("resumeTrack", null);

			// A saved resumeTrack takes priority, and the two sync calls then bring the current
			// and previous indexes in line with files for that location.
			if (location != null) {
				MusicPlayerService.setTrackLocation(service,location);
				MusicPlayerService.syncCurrentIndex(service, files);
				MusicPlayerService.syncPreviousIndex(service, files);
			}

			// This fallback runs only when nothing was saved, the service has no location yet and
			// the list has at least one entry; for example, with no resumeTrack and files [a, b],
			// playback is set to start at a, while a null or empty list leaves the location unset.
			if (location == null && MusicPlayerService.getTrackLocation(service) == null
					&& files != null && files.size() > 0) {

				MusicPlayerService.setTrackLocation(service, files.get(0).getPath());
				MusicPlayerService.syncCurrentIndex(service, files);
				MusicPlayerService.syncPreviousIndex(service, files);
				

			}

			// A fresh MediaPlayer replaces whatever the service held, and it is not prepared here.
			MusicPlayerService.setMediaPlayer(service, new MediaPlayer());
		}

		// if last play was through media player, reset player
		if (MusicPlayerService.getPlay(service).getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE) {

			MusicPlayerService.setInitialized(service, true);
			MusicPlayerService.getEditor(service).putBoolean("is_playing", false);
			MusicPlayerService.getEditor(service).commit();
			MusicPlayerService.setMediaPlayer(service, new MediaPlayer());
		}

		// if last play was through sound manager, reload sound manager
		if (MusicPlayerService.getPlay(service).getMode() == Play.Mode.SOUND_MANAGER) {

			MusicPlayerService.setInitialized(service, true);
			MusicPlayerService.getEditor(service).putBoolean("is_playing", false);
			MusicPlayerService.getEditor(service).commit();
			List<PlayerResource> playerResources = MusicPlayerService.getResources(service);
			// The SoundManager is sized by the resource count before the loop registers each
			// resource's ID and resource ID, so getResources must not return null here or size()
			// throws.
			MusicPlayerService.setSoundManager(service, 
					new SoundManager(MusicPlayerService.getSelf(service), playerResources.size()));
			for (PlayerResource playerResource : playerResources) {
				MusicPlayerService.getSoundManager(service).add(playerResource.getID(),
						playerResource.getResourceID());
			}

		}

	}

}
