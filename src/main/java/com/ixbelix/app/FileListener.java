package com.ixbelix.app;

import com.ixbelix.activities.Home;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected files, kept unique by path. Every check change asks Home to refresh the
 * action mode.
 */
public class FileListener implements IFileListener
{
	//callback activity.
	private Home home;
	
	//selected files.
	private List selectedFiles;
	
	public FileListener(Home home)
	{
		this.home = home;
		selectedFiles = new ArrayList();
	}
	
	public List getSeletedFiles()
	{
		return selectedFiles;
	}
	
	@Override
	public void fileChecked(File file)
	{
		addCheckedFile(file);
		// The list is updated first so that the action mode refresh sees the new selection.
		home.runFileManagerActionMode();
	}
	
	@Override
	public void fileUnChecked(File file)
	{
		removeUnCheckedFile(file);
		home.runFileManagerActionMode();
	}
	
	public void addCheckedFile(File file)
	{
		//start modify files array.
		if(selectedFiles.size() != 0)
		{
			//add the file only if no file with the same path is selected.
			boolean addable = true;
			// Paths are compared as strings, so the same file reached through two different path
			// strings is counted twice.
			for(int i = 0; i < selectedFiles.size(); i++)
			{
				if(((File) selectedFiles.get(i)).getPath().equals(file.getPath()))
				{
					//this file is exists.
					addable = false;
				}
			}
			
			if(addable)
				selectedFiles.add(file);
		}else selectedFiles.add(file);
	}
	
	public void removeUnCheckedFile(File file)
	{
		// Only the first match is removed; because adding keeps paths unique, there is at most
		// one.
		for(int i = 0; i < selectedFiles.size(); i++)
		{
			if(((File) selectedFiles.get(i)).getPath().equals(file.getPath()))
			{
				//remove thas file.
				selectedFiles.remove(i);
				break;
			}
		}
	}
}
