/*
 * Sets the device wallpaper from the first selected file on a background thread. It then posts
 * WallpaperToastRunnable to the action mode's handler, which closes the action mode and shows a
 * toast.
 */
package unnamed;

import android.app.WallpaperManager;
import android.support.v7.view.ActionMode;

import com.ixbelix.app.AppUtils;
import com.ixbelix.app.FileManagerActionMode;

import java.io.File;
import java.io.IOException;

public class WallpaperThread extends Thread{
	final FileManagerActionMode mode;
	private final ActionMode actionMode;
	
	/**
	 * Thread which process a set wallpaper request
	 * @param mode instance of {@link FileManagerActionMode}
	 * @param actionMode instance of {@link ActionMode}
	 */
	public WallpaperThread(FileManagerActionMode mode, ActionMode actionMode) {
		this.mode = mode;
		this.actionMode = actionMode;
	}
	
	@Override
	public void run() {
		try{
			WallpaperManager manager = WallpaperManager.getInstance(FileManagerActionMode.getHome(mode));
			// Only element 0 of the selection is used, cast to File. If an IOException is thrown,
			// no runnable is posted, so this thread neither shows the toast nor finishes the
			// action mode.
			manager.setBitmap(AppUtils.decodeFile((File) FileManagerActionMode.getFragment(mode).getSeletedFiles().get(0)));
			
			Runnable stuffToDo = new WallpaperToastRunnable(this, actionMode);
	    	FileManagerActionMode.getHandler(mode).post(stuffToDo);
		} catch(IOException e){}
	}
}
