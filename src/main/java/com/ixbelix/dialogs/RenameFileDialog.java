/*
 * Shows a rename prompt for one file or folder, and wires its two buttons to outside confirm and
 * dismiss listeners that each receive the dialog itself. The title and prompt depend on whether
 * the folder's path is a directory on disk. Those listeners reach the dialog's private state only
 * through the static accessors. Those accessors read fields set in the constructor and, for the
 * name field, in onCreate, so getNameField returns null until the dialog has been created.
 */
package com.ixbelix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelix.R;
import com.ixbelix.app.Folder;
import com.ixbelix.fragments.FileFragment;

import java.io.File;

import unnamed.RenameDialogConfirmListener;
import unnamed.RenameDialogDismissListener;

public class RenameFileDialog extends Dialog {
	
	private FileFragment fileFragment;
	private Folder folder;
	private EditText nameField;
	private ActionMode actionMode;
	
	public RenameFileDialog(Context context, ActionMode actionMode, FileFragment fileFragment, Folder folder) {
		super(context, R.style.Dialog);
		// The window animation style is written into the window's attributes during construction,
		// before the dialog is shown.
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		this.folder = folder;
		this.fileFragment = fileFragment;
		this.actionMode = actionMode;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_create_folder);
		
		// Set title
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_leftPrompt);
		// Both the title and the right prompt branch on this check; a path that does not exist on
		// disk counts as a file.
		File file = new File(folder.getPath());
		
		{
			if(file.isDirectory()) 
				dialogTitle.setText(fileFragment.getActivity().getResources().getString(R.string.menu_rename_folder) + ": " + folder.getTitle());
			else
				dialogTitle.setText(fileFragment.getActivity().getResources().getString(R.string.menu_rename_file) + ": " + folder.getTitle());
		}
		
		TextView rightPrompt = (TextView) findViewById(R.id.dialog_rightPrompt);
		
		{
			if(file.isDirectory())
				rightPrompt.setText(fileFragment.getActivity().getResources().getString(R.string.menu_rename_folder));
			else
				rightPrompt.setText(fileFragment.getActivity().getResources().getString(R.string.menu_rename_file));
		}
		
		Button confirm = (Button) findViewById(R.id.dialog_rightButton);
		// Each listener is handed this dialog, so it can read state and dismiss through the static
		// methods below.
		confirm.setOnClickListener(new RenameDialogConfirmListener(this));
		
		Button close = (Button) findViewById(R.id.dialog_leftButton);
		close.setOnClickListener(new RenameDialogDismissListener(this));
		
		nameField = (EditText) findViewById(R.id.dialog_createfolder_editfield);
	}
	
	/* Dismisses the dialog, ignoring any exception thrown while doing so */
	private void dismissDialog() {
		// Any exception thrown by dismiss is dropped here, so callers of dismissSafely never see
		// it.
		try {
			dismiss();
		} catch (Exception ex) {}
	}

	/**
	 * Static entry point to the private helper, for code holding only a reference to the dialog.
	 */
	public static void dismissSafely(RenameFileDialog dialog) {
		dialog.dismissDialog();
	}
	
	public static EditText getNameField(RenameFileDialog instance) {
		return instance.nameField;
	}
	
	public static Folder getFolder(RenameFileDialog instance) {
		return instance.folder;
	}
	
	public static FileFragment getFileFragment(RenameFileDialog instance) {
		return instance.fileFragment;
	}
	
	public static ActionMode getActionMode(RenameFileDialog instance) {
		return instance.actionMode;
	}
}
