/*
 * Runs the contextual action bar for the file list's selection, while the selection itself lives
 * in the FileFragment. Each time the mode is prepared, the menu is rebuilt from how many files are
 * selected and, for one file, from its MIME type. Item clicks are routed to delete confirmation,
 * select-all, rename, zip, share, open, the ringtone setters and the playlist and wallpaper
 * threads. Home supplies the menu inflater, content resolver, strings and dialogs. Ending the mode
 * clears the selection, rebinds the list and notifies Home.
 */
package com.ixbelix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;

import app.manager.io.FileUtils;

import com.ixbelix.activities.Home;
import com.ixbelix.dialogs.RenameFileDialog;
import com.ixbelix.fragments.FileFragment;

import java.io.File;

import unnamed.CancelDialogListener;
import unnamed.FolderDeleteListener;
import unnamed.PlaylistThread;
import unnamed.WallpaperThread;

import jui.dro.pol.R;

/**
 * allSelected keeps the outcome of the last select-all click and is reset whenever exactly one
 * file is selected.
 */
public class FileManagerActionMode implements ActionMode.Callback
{
	//this is unselecter mode.
	private boolean allSelected = false;
	
	//the menu inflater.
	private MenuInflater menuInflater;
	
	//file fragment as referance.
	private FileFragment fragment;
	
	//action choose activity;
	private Home home;
	
	//handler of the file manager action mode
	private Handler handler;
	
	public FileManagerActionMode(MenuInflater inflater, FileFragment fragment, Home home)
	{
		this.menuInflater = inflater;
		this.fragment = fragment;
		this.home = home;
		
		// The Handler is bound to the looper of the thread that builds this object, so work posted
		// through getHandler runs back on that thread.
		handler = new Handler();
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// appcompat's invalidate() is a no-op until the mode is started, so the first menu and title are made here.
		return onPrepareActionMode(mode, menu);
	}
	
	/**
	 * The menu is cleared and rebuilt on every call, so items left from an earlier selection count
	 * never linger; true tells the framework the menu changed.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		//prepare items.
		menu.clear();
		
		//check files selection count.
		int selected_count = fragment.getSeletedFiles().size();
		// Shows selected entries over all entries in the current folder, e.g. 3 selected out of 12
		// gives "3/12".
		mode.setTitle(String.format(selected_count + "/" + fragment.getCurrentFolders().size()));
		switch (selected_count)
		{
			// With nothing selected the mode ends, and finish() leads to onDestroyActionMode.
			case 0:
				mode.finish();
				break;
			// A folder gets main_menu; a file gets a menu chosen by its MIME type, with the
			// mime_type_action item's icon set to match.
			case 1:
				allSelected = false;
				if(((File) fragment.getSeletedFiles().get(0)).isDirectory())
				{
					home.getMenuInflater().inflate(R.menu.main_menu, menu);
				}else
				{
					// The extension is the text after the last '.' in the absolute path, e.g.
					// "/sdcard/a/song.mp3" gives "mp3"; with no dot, lastIndexOf returns -1 and
					// the whole path is looked up.
					String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(((File) fragment.getSeletedFiles().get(0)).getAbsolutePath().substring(((File) fragment.getSeletedFiles().get(0)).getAbsolutePath().lastIndexOf(".") + 1));
					
					// The checks run in order and the first match wins; only audio and image get
					// their own menus, while video, text, application, any other type and a failed
					// lookup all share two_item_prefs_menu.
					if(mime_type != null)
					{
						//set file icon.
						if(mime_type.contains("audio"))
						{
					    	home.getMenuInflater().inflate(R.menu.audio_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_music);
						}else if(mime_type.contains("video"))
						{
					    	home.getMenuInflater().inflate(R.menu.two_item_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_video);
						}else if(mime_type.contains("image"))
						{
					    	home.getMenuInflater().inflate(R.menu.three_item_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_image);
						}else if(mime_type.contains("text"))
						{
					    	home.getMenuInflater().inflate(R.menu.two_item_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_text);
						}else if(mime_type.contains("application"))
						{
					    	home.getMenuInflater().inflate(R.menu.two_item_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_binary);
						}else
						{
							home.getMenuInflater().inflate(R.menu.two_item_prefs_menu, menu);
					    	//set menu icon
							menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_unknown_type);
						}
					}else
					{
						home.getMenuInflater().inflate(R.menu.two_item_prefs_menu, menu);
				    	//set menu icon
						menu.findItem(R.id.mime_type_action).setIcon(R.drawable.ic_unknown_type);
					}
				}
				break;
			default:
				// With two or more selected, a delete-only menu is used when the fragment reports
				// only audio types, otherwise delete plus select-all.
				if(fragment.hasOnlyAudioMimeType())
					home.getMenuInflater().inflate(R.menu.only_delete_item_prefs_menu, menu);
				else
					home.getMenuInflater().inflate(R.menu.delete_select_all_prefs_menu, menu);
				break;
		}
		
		return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		// Stays false for any id not handled below, telling the framework the click was not
		// consumed.
		boolean action = false;
		
		switch (item.getItemId())
		{
			// Every selected file gets its own confirmation dialog, all shown at once; nothing is
			// deleted until a dialog's yes button runs its FolderDeleteListener.
			case R.id.delete_action:
				for(int i = 0; i < fragment.getSeletedFiles().size(); i++)
					confirmDelete((File) fragment.getSeletedFiles().get(i));
				
				action = true;
				break;
			case R.id.select_action:
				// The item toggles: with more than one but not every entry selected it selects
				// all, otherwise it clears all; e.g. 2 of 5 selects all five and keeps the mode
				// open, while 5 of 5 clears them and finishes the mode.
				allSelected = fragment.getSeletedFiles().size() > 1 && fragment.getSeletedFiles().size() < fragment.getCurrentFolders().size();
				for(int i = 0; i < fragment.getCurrentFolders().size(); i++)
				{
					((Folder) fragment.getCurrentFolders().get(i)).setSelected(allSelected);
					// Rows out of sight are not bound, so each file joins the selection here, as the adapter does.
					if(allSelected)
						fragment.getFileListener().fileChecked(new File(((Folder) fragment.getCurrentFolders().get(i)).getPath()));
				}
				
				// Rebinds the list so each row shows its new selected state; when clearing, the
				// selection list itself is emptied by onDestroyActionMode after finish().
				fragment.setAdapter();
				
				if(!allSelected)
					mode.finish();
				
				action = true;
				break;
			// Rename, share, open and the three ringtone items act on the first selected file
			// only.
			case R.id.rename_action:
				renameFile(mode, (File) fragment.getSeletedFiles().get(0));
				
				action = true;
				break;
			// Each selected file is zipped into its own archive in OTHER_DIRECTORY named after it,
			// e.g. "song.mp3" becomes "song.mp3.zip", each on its own thread; the mode stays open.
			case R.id.zip_action:
				for(int i = 0; i < fragment.getSeletedFiles().size(); i++)
				{
					String[] zip_file = new String[1];
					zip_file[0] = ((File) fragment.getSeletedFiles().get(i)).getAbsolutePath();
					
					final Compress compress = new Compress(zip_file, Constants.OTHER_DIRECTORY + "/" + ((File) fragment.getSeletedFiles().get(i)).getName() + ".zip");
					compress.zip();
				}
				action = true;
				break;
			case R.id.share_action:
				shareFile((File) fragment.getSeletedFiles().get(0));
				action = true;
				break;
			// The move item starts PlaylistThread and the copy item starts WallpaperThread, both
			// given this object and the mode.
			case R.id.move_action:
				startPlaylistTask(mode);
				action = true;
				break;
			case R.id.copy_action:
				startWallpaperTask(mode);
				action = true;
				break;
			case R.id.mime_type_action:
				openFile((File) fragment.getSeletedFiles().get(0));
				action = true;
				break;
			case R.id.set_as_ringtone_action:
				setAsRingtone((File) fragment.getSeletedFiles().get(0));
				action = true;
				break;
			case R.id.set_as_notification_action:
				setAsNotification((File) fragment.getSeletedFiles().get(0));
				action = true;
				break;
			case R.id.set_as_alarm_action:
				setAsAlarm((File) fragment.getSeletedFiles().get(0));
				action = true;
				break;
		}
		
		return action;
	}
	
	/**
	 * Sets the first selected file as wallpaper.
	 */
	private void startWallpaperTask(ActionMode mode)
	{
		WallpaperThread thread = new WallpaperThread(this, mode);
		thread.start();
	}
	
	/**
	 * Adds the selected files to the playlist.
	 */
	private void startPlaylistTask(ActionMode mode)
	{
		PlaylistThread thread = new PlaylistThread(this, mode);
		thread.start();
	}
	
	/**
	 * Opens rename action dialog.
	 */
	private void renameFile(ActionMode mode, File file)
	{
		// The rename dialog gets a Folder built from the file's name and absolute path, along with
		// the mode and fragment.
		Folder folder = new Folder(file.getName());
		folder.setPath(file.getAbsolutePath());
		
		RenameFileDialog dialog = new RenameFileDialog(home, mode, fragment, folder);
		dialog.show();
	}
	
	/**
	 * Sets audio as ringtone.
	 */
	private void setAsRingtone(File file)
	{
		// The ringtone, notification and alarm setters differ only in the type constant: each uses
		// the file's media store content uri from meta_data[0] and does nothing when the lookup
		// returns null.
		String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(home.getContentResolver(), file);
		if(meta_data != null)
			RingtoneManager.setActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE, Uri.parse(meta_data[0]));
	}
	
	/**
	 * Sets audio file as notification.
	 */
	private void setAsNotification(File file)
	{
		String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(home.getContentResolver(), file);
		if(meta_data != null)
			RingtoneManager.setActualDefaultRingtoneUri(home, RingtoneManager.TYPE_NOTIFICATION, Uri.parse(meta_data[0]));
	}
	
	/**
	 * Sets audio file as alarm sound.
	 */
	private void setAsAlarm(File file)
	{
		String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(home.getContentResolver(), file);
		if(meta_data != null)
			RingtoneManager.setActualDefaultRingtoneUri(home, RingtoneManager.TYPE_ALARM, Uri.parse(meta_data[0]));
	}
	
	/**
	 * Gets delete confirm from user.
	 */
	private void confirmDelete(File file)
	{
		// For a file the message names the media store's third field, falling back to the file
		// name; a folder uses its name, and a path that is neither keeps the empty title.
		String FILE_TITLE = "";
		
		if(file.isFile())
		{
			String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(home.getContentResolver(), file);
			if(meta_data != null)
	    		FILE_TITLE = meta_data[2];
	    	else FILE_TITLE = file.getName();
		}
		
		if(file.isDirectory())
			FILE_TITLE = file.getName();
		
		//creates new dialog object.
	    AlertDialog.Builder dialog = new AlertDialog.Builder(home)
				.setTitle(file.isDirectory() ? home.getString(R.string.delete_folder_confirm_title) : 
					home.getString(R.string.delete_file_confirm_title))
				.setMessage(String.format(home.getString(R.string.delete_file_confirm_message), FILE_TITLE))
				.setPositiveButton(R.string.yes, new FolderDeleteListener(this, file))
				.setNegativeButton(R.string.no, new CancelDialogListener(this))
				.setCancelable(true);
	    
	    // The yes handler gets this object and the file, and the no handler gets this object; the
	    // dialog can also be dismissed with back.
	    dialog.show();
	}
	
	/**
     * Opens operator of that file.
     */
    private void openFile(File file)
    {
    	AppUtils.executeFile(home, file);
    }
    
	/**
	 * Shares media file.
	 */
	private void shareFile(File file)
	{
		// Sends the media store content uri with its MIME type through a chooser titled by
		// meta_data[2]; a file with no media store entry is not shared, and any exception is
		// swallowed, so the user sees nothing.
		try
		{
			String[] meta_data = FileUtils.getFileMetaDataFromMediaStore(home.getContentResolver(), file);
			if(meta_data != null)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(meta_data[0]));
				intent.setType(meta_data[1]);
				home.startActivity(Intent.createChooser(intent, meta_data[2]));
			}
		} catch(Exception e)
		{
			
		}
	}

	/**
	 * Runs after finish() or when the user leaves the mode, so selection state is cleared and the
	 * list rebound on every exit path before Home is notified.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		//clear array list.
		fragment.clearSelectedFiles();
		//notify data.
		fragment.setAdapter();
		//close actions.
		home.closeFileManagerActionMode();
	}
	
	/**
	 * Returns the file fragment.
	 */
	public static FileFragment getFragment(FileManagerActionMode mode)
	{
		return mode.fragment;
	}
	
	/**
	 * Like getFragment, these static accessors expose the private home and handler to code holding
	 * this object.
	 */
	public static Home getHome(FileManagerActionMode mode)
	{
		return mode.home;
	}
	
	public static Handler getHandler(FileManagerActionMode mode)
	{
		return mode.handler;
	}
}
