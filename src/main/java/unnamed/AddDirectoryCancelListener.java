package unnamed;

import android.view.View;

import app.manager.dialogs.AddDirectoryDialog;

public class AddDirectoryCancelListener implements View.OnClickListener {

	final AddDirectoryDialog dialog;
	
	private AddDirectoryCancelListener(AddDirectoryDialog dialog){
		this.dialog = dialog;
	}
	
	public AddDirectoryCancelListener(AddDirectoryDialog dialog, AddDirectoryCancelListener ignored){
		this(dialog);
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
