/*
 * Renames the file or directory a RenameFileDialog was opened for, using the name typed into the
 * dialog. A file keeps its extension, while a directory takes the typed name exactly as entered.
 * On success the matching entries in the fragment's current folder list are updated in place, the
 * list is redrawn, the selection is cleared, the action mode is finished and the dialog is
 * dismissed. On failure a toast appears and the dialog stays open. An empty name does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.ixbelix.app.Folder;
import com.ixbelix.dialogs.RenameFileDialog;

import java.io.File;

import jui.dro.pol.R;

public class RenameDialogConfirmListener implements View.OnClickListener{
	final RenameFileDialog dialog;
	
	/**
	 * Dialog handler to rename a selected file
	 * @param dialog instance of @link {@link RenameFileDialog}
	 */
	public RenameDialogConfirmListener(RenameFileDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// This is the old path; list entries are matched against it further down, so it must not
		// change before then.
		File file = new File(RenameFileDialog.getFolder(dialog).getPath());        		
		String title = RenameFileDialog.getNameField(dialog).getText().toString();	
		
		if(!title.equals("")){
			if(file.exists() && file.isFile()){
        		// keep the original extension, if the file has one
        		String fileName = file.getName();
        		int extensionIndex = fileName.lastIndexOf(".");
        		// The extension starts at the last dot. "song.mp3" renamed to "track" becomes
        		// "track.mp3", and "a.tar.gz" renamed to "b" becomes "b.gz". ".bashrc" renamed to
        		// "x" becomes "x.bashrc", since the dot sits at index 0. A name with no dot gets
        		// no extension.
        		String newFilePath = file.getParent()+"/"+title+(extensionIndex >= 0 ? fileName.substring(extensionIndex) : "");
        		
        		File newFile = new File(newFilePath);
        						        
        		// renameTo signals failure by returning false, and that result picks between the
        		// update branch and the toast.
        		if(file.renameTo(newFile)){
        			for(int j=0; j < RenameFileDialog.getFileFragment(dialog).getCurrentFolders().size(); j++){
    		    		Folder tempFolder = RenameFileDialog.getFileFragment(dialog).getCurrentFolders().get(j);
    		    		// The loop does not break, so every entry with the old path is updated.
    		    		if(tempFolder.getPath().equals(RenameFileDialog.getFolder(dialog).getPath())){
    		    			// The title is the new file name, kept extension included.
    		    			tempFolder.setTitle(newFile.getName());
    		    			tempFolder.setPath(newFile.getAbsolutePath());
    		    		}
    		    	}
        			
        			if(RenameFileDialog.getFileFragment(dialog) != null){
        				RenameFileDialog.getFileFragment(dialog).setAdapter();
        			    RenameFileDialog.getFileFragment(dialog).clearSelectedFiles();
        			    RenameFileDialog.getActionMode(dialog).finish();
        			}
        			
        		    // The dialog is dismissed only after a successful rename.
        		    RenameFileDialog.dismissSafely(dialog);
        		} else {			    		            		    
        			Toast toast = Toast.makeText(RenameFileDialog.getFileFragment(dialog).getActivity(), RenameFileDialog.getFileFragment(dialog).getActivity().getResources().getString(R.string.app_manager_file_rename_error), Toast.LENGTH_SHORT);
        		    toast.show();
        		}
        	}
        	// After a successful file rename the old path is gone, so at most one of the two
        	// branches runs for a given click.
        	if(file.exists() && file.isDirectory()){
        		String newFolderPath = file.getParent()+"/"+title;
        		
        		File newFolder = new File(newFolderPath);
        						        
        		if(file.renameTo(newFolder)){        	        							    							     	        		        		
        			for(int j=0; j < RenameFileDialog.getFileFragment(dialog).getCurrentFolders().size(); j++){
    		    		Folder tempFolder = RenameFileDialog.getFileFragment(dialog).getCurrentFolders().get(j);
    		    		if(tempFolder.getPath().equals(RenameFileDialog.getFolder(dialog).getPath())){
    		    			// A directory's title is the typed text itself, with no extension
    		    			// handling.
    		    			tempFolder.setTitle(title);
    		    			tempFolder.setPath(newFolder.getAbsolutePath());
    		    		}
    		    	}
        			
                    if(RenameFileDialog.getFileFragment(dialog) != null){
        				RenameFileDialog.getFileFragment(dialog).setAdapter();
        			    RenameFileDialog.getFileFragment(dialog).clearSelectedFiles();
        			    RenameFileDialog.getActionMode(dialog).finish();        			   
        			}
        		    
        		    RenameFileDialog.dismissSafely(dialog);        		   
        		} else {			    		            		    
        			Toast toast = Toast.makeText(RenameFileDialog.getFileFragment(dialog).getActivity(), RenameFileDialog.getFileFragment(dialog).getActivity().getResources().getString(R.string.app_manager_file_rename_error), Toast.LENGTH_SHORT);
        		    toast.show();
        		}
        	}
		}   
	}		
}
