/*
 * Finishes an add-to-playlist request on the handler it is posted to: it clears the selection,
 * rebuilds the list, closes the action mode, shows a toast and opens the player.
 */
package unnamed;

import android.support.v7.view.ActionMode;
import android.widget.Toast;

import com.ixbelix.app.FileManagerActionMode;

import jui.dro.pol.R;

class PlaylistDoneRunnable implements Runnable{	
	/**
	 * Kept only so its mode can reach the fragment and Home.
	 */
	final PlaylistThread thread;
	private final ActionMode actionMode;

	PlaylistDoneRunnable(PlaylistThread thread, ActionMode actionMode){
		this.thread = thread;
		this.actionMode = actionMode;
	}
	
	@Override
	public void run() {
		FileManagerActionMode.getFragment(thread.mode).clearSelectedFiles();
		FileManagerActionMode.getFragment(thread.mode).setAdapter();
		actionMode.finish();   
		
		Toast toast = Toast.makeText(FileManagerActionMode.getFragment(thread.mode).getActivity(), FileManagerActionMode.getFragment(thread.mode).getActivity().getResources().getString(R.string.app_manager_playlist_updated), Toast.LENGTH_SHORT);
		toast.show();
		
		FileManagerActionMode.getHome(thread.mode).goToPlayer();
	}	
}
