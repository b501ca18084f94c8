package unnamed;

import android.content.DialogInterface;

import com.ixbelix.app.FileManagerActionMode;
import com.ixbelix.app.Folder;

import java.io.File;

public class FolderDeleteListener implements DialogInterface.OnClickListener{
	final FileManagerActionMode mode;
	private final File file;
	
	/**
	 * Listener which is invoked when a delete file/folder: folder, request is made
	 * @param mode instance of {@link FileManagerActionMode}
	 * @param file instance of {@link File}
	 */
	public FolderDeleteListener(FileManagerActionMode mode, File file){
		this.mode = mode;
		this.file = file;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// Does nothing if the path no longer exists.
		if(file.exists()){
        	// A Folder with the same name and path is built so removeFolderItem can match the list
        	// entry. The entry is removed before the file is deleted.
        	Folder folder = new Folder(file.getName());
        	folder.setPath(file.getPath());
        	FileManagerActionMode.getFragment(mode).removeFolderItem(folder);	        	
        	        	
        	org.apache.commons.io.FileUtils.deleteQuietly(file);
        	// Drops the file from the listener's tracked files before the action mode is run
        	// again.
        	FileManagerActionMode.getFragment(mode).getFileListener().removeUnCheckedFile(file);
        	        	
        	//handle action mode        	
        	FileManagerActionMode.getHome(mode).runFileManagerActionMode();
        }
	}
}
