package unnamed;

import android.support.v7.view.ActionMode;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.io.FileUtils;
import app.manager.player.Play;
import app.manager.player.Play.Action;
import app.manager.player.PlayerFile;
import app.manager.utils.Player;

import com.ixbelix.app.FileManagerActionMode;
import com.ixbelix.app.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistThread extends Thread{
	final FileManagerActionMode mode;
	private final ActionMode actionMode;
	
	/**
	 * Thread which process a add to playlist request
	 * @param mode instance of {@link FileManagerActionMode}
	 * @param actionMode instance of {@link ActionMode}
	 */
	public PlaylistThread(FileManagerActionMode mode, ActionMode actionMode){
		this.mode = mode;
		this.actionMode = actionMode;
	}
	
	/**
	 * Collects the selected entries that are existing plain files, bulk-inserts them into the
	 * playlist, starts playback, then posts the UI cleanup.
	 */
	@Override
	public void run() {
		List<Folder> folders = FileManagerActionMode.getFragment(mode).getCurrentFolders();
		List<PlayerFile> files = new ArrayList<PlayerFile>();

		for(int i=0; i<folders.size(); i++){
			if(folders.get(i).isSelected()){
		    	File file = new File(folders.get(i).getPath());
		    	
		        if(file.exists() && file.isFile()){	        	
	        		PlayerFile playerFile = new PlayerFile();
	        		// The title is index 2 of the media store metadata, or "" when the lookup
	        		// returns null.
	        		String[] fileMetaData = FileUtils.getFileMetaDataFromMediaStore(FileManagerActionMode.getHome(mode).getContentResolver(), file);
	        		
	        		playerFile.setTitle(fileMetaData != null ? fileMetaData[2] : "");
	        		playerFile.setPath(file.getAbsolutePath());
	        		// The sort order is the position in the folder list, not in files, so gaps are
	        		// kept: selected rows 1 and 4 get 1 and 4.
	        		playerFile.setSortOrder(i);
	        		files.add(playerFile);
		        }
			}
		}
		
		//add files to playlist
		PlaylistController.bulkInsertFiles(FileManagerActionMode.getHome(mode).getContentResolver(), files, Register.getInstance().getFilePlaylistURI());
		// The player service caches the playlist: it reloads it on PURGE_CACHE.
		Player.sendPlayerBroadcast(FileManagerActionMode.getHome(mode), null, "jui.dro.pol.PURGE_CACHE_ACTION");
		
		//dispatch player broadcast
		if(files.size() > 0){
			Play play = new Play();
			play.setAction(Action.INIT_PLAY);
			// The first collected file is played; a selection without an existing file plays
			// nothing.
			play.setCurrentTrack(files.get(0).getPath());
			// This action string must match the one the player listens for.
			Player.sendPlayerBroadcast(FileManagerActionMode.getHome(mode), play, "jui.dro.pol.PLAY_ACTION");
		}
		
		Runnable stuffToDo = new PlaylistDoneRunnable(this, actionMode);
    	FileManagerActionMode.getHandler(mode).post(stuffToDo);
	}
	
}
