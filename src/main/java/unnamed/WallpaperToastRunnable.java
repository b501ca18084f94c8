/*
 * Runs on the handler after the wallpaper has been set: it closes the action mode, then shows the
 * wallpaper-set toast with Home as its context.
 */
package unnamed;

import android.support.v7.view.ActionMode;
import android.widget.Toast;

import com.ixbelix.app.FileManagerActionMode;

import jui.dro.pol.R;

class WallpaperToastRunnable implements Runnable{
	/**
	 * Kept only so its mode field can reach Home.
	 */
	final WallpaperThread thread;
	private final ActionMode actionMode;
	
	WallpaperToastRunnable(WallpaperThread thread, ActionMode actionMode){
		this.thread = thread;
		this.actionMode = actionMode;
	}

	@Override
	public void run() {                    					    
		actionMode.finish();         	
    	
    	Toast toast = Toast.makeText(FileManagerActionMode.getHome(thread.mode), FileManagerActionMode.getHome(thread.mode).getResources().getString(R.string.app_manager_wallpaper_set), Toast.LENGTH_SHORT);
        toast.show();
	}
}
