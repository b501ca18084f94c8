/*
 * Builds a themed dialog for typing a new directory name under a given Folder. The layout id comes
 * from the Register singleton, and the OK and Cancel listeners are handed this dialog so they can
 * read the text, activity and folder back through the static accessors.
 */
package app.manager.dialogs;

import android.app.Dialog;
import android.app.manager.R;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.manager.activities.SDCardActivity;
import app.manager.init.Register;
import app.manager.io.Folder;

import unnamed.AddDirectoryCancelListener;
import unnamed.AddDirectoryOkListener;

public class AddDirectoryDialog extends Dialog{
	
	private SDCardActivity activity;
	private EditText editText;
	private Folder folder;
	
	public AddDirectoryDialog(Context context,SDCardActivity sdCardActivity,Folder folder) {
		super(context, R.style.Dialog_Transparent);
		// The context is what gets stored, not the separate activity argument, so it must be an
		// SDCardActivity or the cast throws; this constructor sets no window animation.
		this.activity=(SDCardActivity)context;
		this.folder=folder;			
	}
	
	public AddDirectoryDialog(Context c,Folder folder) {
		super(c,R.style.Dialog_Transparent);
		this.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
		this.activity=(SDCardActivity)c;
		this.folder=folder;
	}
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView must come before the findViewById calls below, or they return null.
		this.setContentView(Register.getInstance(activity).getAddDirectoryDialog());		
		
		final Button takeButtonOk=(Button)this.findViewById(R.id.dialog_ok);
		takeButtonOk.setOnClickListener(new AddDirectoryOkListener(this));
		
		final Button takeButtonCancel=(Button)this.findViewById(R.id.dialog_cancel);
		takeButtonCancel.setOnClickListener(new AddDirectoryCancelListener(this));
		
		editText=(EditText)this.findViewById(R.id.dialog_edit);
		
	}

	
	/**
	 * Returns null until onCreate has run, because the field is only assigned there.
	 */
	public static EditText getEditText(AddDirectoryDialog dialog){
		return dialog.editText;
	}
	
	public static SDCardActivity getActivity(AddDirectoryDialog dialog){
		return dialog.activity;
	}
	
	public static Folder getFolder(AddDirectoryDialog dialog){
		return dialog.folder;
	}
	
}
