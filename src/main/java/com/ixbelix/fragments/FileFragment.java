/*
 * Browses the file system as a list, one directory at a time, starting from a directory path kept
 * in the default shared preferences. Each listing takes a directory's children, drops any whose
 * path contains ".dat" or "working_directory_", wraps the rest as Folder items in the shared
 * folders list, and setAdapter wraps that list in a new FoldersAdapter. onCreate must run before
 * onCreateView, which reads the preferences, and onCreateView must run before
 * setCurrentRootFolderPath or a click, which need the list and the path text. One FileListener,
 * created in onCreate, holds the selected files that clearSelectedFiles and hasOnlyAudioMimeType
 * read.
 */
package com.ixbelix.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelix.activities.Home;
import com.ixbelix.adapters.FoldersAdapter;
import com.ixbelix.app.Constants;
import com.ixbelix.app.FileListener;
import com.ixbelix.app.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jui.dro.pol.R;

public class FileFragment extends ListFragment {
	
	// Instance fields
	
	private Folder currentRootFolder;
	/**
	 * Only read by addFolderItem, which inserts nothing while this is null.
	 */
	private Folder lastFolder;
	
	private Home home;
	
	private FoldersAdapter adapter;
	
	private View view;
	
	private TextView pathText;
	private TextView emptyView;
	
	/**
	 * Raw list of Folder items; each adapter gets this same instance, and the listing methods
	 * clear and refill it in place. It stays null until onCreateView runs.
	 */
	private List folders;
	
	private Animation animation;
	
	private SharedPreferences preferences;
	
	private FileListener fileListener;
	
	private File rootFile;

	/**
	 * Set only through setHomeActivity; the other methods use home, which onCreate takes from the
	 * attached activity.
	 */
	public Home m_homeActivity;

	public String getTitle() {
		return getActivity().getResources().getString(R.string.fragment_file_manager_title);
	}

	// Get the default root directory from shared preferences
	
	public String getRootDirectory() {	
		// Falls back to Constants.APP_DIRECTORY when the preference is unset; needs preferences
		// from onCreate and an attached activity.
		return this.preferences.getString(this.getActivity().getResources().getString(R.string.preference_downloads_app_directory_key), Constants.APP_DIRECTORY);
	}
	
	// Get the currently selected folder
	
	public Folder getCurrentRootFolder() {
		return this.currentRootFolder;	
	}
	
	// Set a reference to the home activity
	
	public void setHomeActivity(Home homeActivity) {
		this.m_homeActivity = homeActivity;
	}
		
	// Update the contents of the listview with the newly selected root folder

	public void setCurrentRootFolderPath(String path) {

		// Needs onCreateView to have run, since folders and pathText are null before it; the path
		// text shows the path exactly as passed, not made absolute.
		File f = new File(path);
		this.folders.clear();
		this.pathText.setText(path);
		
		File[] children = f.listFiles();
		
		// A missing or unreadable folder has no listing and is shown empty.
		for(int i = 0; children != null && i < children.length; i++) {
			// The test is a substring match on the whole path, not just the extension, so for
			// example "/music/my.data/a.mp3" is hidden because ".dat" occurs in a parent folder
			// name.
			if (!children[i].getPath().contains(".dat") && !children[i].getPath().contains("working_directory_")) {
				Folder dir = new Folder(children[i].getName());
				dir.setPath(children[i].getPath());
				this.folders.add(dir);
			}
		}
		
		// Set even when the listing failed, so the current folder can name a directory that showed
		// nothing.
		this.currentRootFolder = new Folder(f.getName());
		this.currentRootFolder.setPath(f.getPath());

		this.setAdapter();
	}
	
	@Override
	public void onCreate(Bundle b) {
		
		super.onCreate(b);

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		// The host activity must be Home, or this cast throws.
		this.home = (Home) getActivity();
		// Each adapter built later gets this one listener, so the selection outlives each
		// re-listing.
		this.fileListener = new FileListener(this.home);
		
		this.animation = AnimationUtils.loadAnimation(this.home, R.anim.fade_in);

	}
	
	public void setAdapter() {
		
		try {
			
			// The empty view fades in again on every rebuild that finds no entries.
			if (this.folders == null || this.folders.size() <= 0) {
				this.emptyView.setVisibility(View.VISIBLE);
				this.emptyView.startAnimation(this.animation);
			}
			else {
				this.emptyView.setVisibility(View.GONE);
			}

			this.adapter = new FoldersAdapter(getActivity(), folders, fileListener);
			setListAdapter(this.adapter);
			
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		home.setActionBarTitle(this.getTitle());
	}
	
	public List getSeletedFiles() {
		return this.fileListener.getSeletedFiles();
	}
	
	public List<Folder> getCurrentFolders() {
		return this.folders;
	}
	
	public FileListener getFileListener() {
		return this.fileListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstance) {        
    		  
		this.view = inf.inflate(R.layout.fragment_file_manager, null);
		this.pathText = (TextView) this.view.findViewById(R.id.file_manager_path);
		this.emptyView = (TextView) this.view.findViewById(R.id.file_manager_empty);
		
		try {
			
			if (this.getRootDirectory() != null) {
				
				this.folders = new ArrayList();
				this.rootFile = new File(this.getRootDirectory());
				
					// When the root is missing or not a directory, folders stays empty, no adapter
					// is set and the path text keeps its layout value.
					if (this.rootFile.exists() && this.rootFile.isDirectory()) {
						
						this.currentRootFolder = new Folder(this.rootFile.getName());
						this.currentRootFolder.setPath(rootFile.getPath());
						
						this.pathText.setText(this.rootFile.getAbsolutePath());
						
						File[] children = this.rootFile.listFiles();
						
						for(int i = 0; children != null && i < children.length; i++) {
							if (!children[i].getPath().contains(".dat") && !children[i].getPath().contains("working_directory_")) {
								Folder dir = new Folder(children[i].getName());
								dir.setPath(children[i].getPath());
								this.folders.add(dir);
							}
						}
						
						this.setAdapter();

					}
				
			}

		}
		catch (Throwable t) {
			t.printStackTrace();
		}
    	    
        return this.view;
        
    }
	
	// Clear all the selected files from the file fragment
	
	public void clearSelectedFiles() {
		// Resets both the listener's list and each shown folder's own selected flag.
		this.fileListener.getSeletedFiles().clear();
		for(Object f: this.folders) {
			((Folder)f).setSelected(false);
		}
	}
	
	/**
	 * Returns true only if every selected entry is a regular file whose extension maps to a MIME
	 * type containing "audio", and true for an empty selection. The extension is what follows the
	 * last dot, e.g. "/m/a.mp3" gives "mp3", which MimeTypeMap maps to an audio type; a path with
	 * no dot gives lastIndexOf -1, so the whole path is looked up. Selected items are cast to
	 * File.
	 */
	public boolean hasOnlyAudioMimeType() {
		
		boolean result = true;
		
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		
		for(int i = 0; i < this.getSeletedFiles().size(); i++) {
			
			File f = (File) this.getSeletedFiles().get(i);
			
			if (f.isFile()) {
				
				String extension = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf(".")+1);
				String type = mime.getMimeTypeFromExtension(extension);

				if (type != null) {
					
					if (type.contains("audio")) {
						result = true;
					}
					else {
						result = false;
						break;
					}

				}
				else {
					result = false;
					break;
				}

			}
			else {
				result = false;
				break;
			}			

		}
		
		return result;
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		// Positions index folders directly, so the list must match what the adapter shows.
		Folder item = (Folder) this.folders.get(position);

		File f = new File(item.getPath());
		// Null for a regular file or an unreadable directory, which decides below whether the
		// listing changes.
		File[] files = f.listFiles();
		
		// A directory becomes the current folder; any selection is cleared and the action mode
		// restarted, otherwise the action mode is closed.
		if(f.isDirectory()) {	
			
			this.currentRootFolder = item;

				// If files are selected, clear the selection and restart the file manager action mode
				
				if (this.fileListener.getSeletedFiles().size() > 0) {
					
					this.clearSelectedFiles();
					this.home.runFileManagerActionMode();
					
				}
				else {
					
					this.home.closeFileManagerActionMode();
					
				}
			
		}
							
		// A file leaves the shown entries and the path text unchanged.
		if (files != null) {
		
			this.folders.clear();
			this.pathText.setText(item.getPath());
			
			for(int i = 0; i < files.length; i++) {
				if (!files[i].getPath().contains(".dat") && !files[i].getPath().contains("working_directory_")) {
					Folder dir = new Folder(files[i].getName());
					dir.setPath(files[i].getPath());
					this.folders.add(dir);
				}
			}	

		}
		
		// Runs for files too, rebuilding the adapter over the unchanged list.
		this.setAdapter();
		
	}
	
	/**
	 * Matches entries by path and rebuilds the adapter after each removal.
	 */
	public void removeFolderItem(Folder folder) {
		
		for(int i = 0; i < this.folders.size(); i++) {
			if (((Folder)this.folders.get(i)).getPath().equals(folder.getPath())) {
				this.folders.remove(i);
				this.setAdapter();
			}
		}

	}
	
	/**
	 * Inserts only when lastFolder is set and the entry at index 0 has its path; e.g. folders [A,
	 * B] with A matching become [A, new, B].
	 */
	public void addFolderItem(Folder folder) {
		
		if (this.lastFolder != null) {
			
			for(int i = 0; i < this.folders.size(); i++) {
				
				if (((Folder)this.folders.get(i)).getPath().equals(this.lastFolder.getPath())) {
					if (i == 0) {
						this.folders.add(i+1, folder);
						this.setAdapter();
					}
				}
				
			}
			
		}

	}

}
