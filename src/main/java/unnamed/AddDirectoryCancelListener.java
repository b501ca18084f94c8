/*
 * Dismisses the given AddDirectoryDialog when clicked, and does nothing else.
 */
package unnamed;

import android.view.View;

import app.manager.dialogs.AddDirectoryDialog;

public class AddDirectoryCancelListener implements View.OnClickListener {

	final AddDirectoryDialog dialog;
	
	public AddDirectoryCancelListener(AddDirectoryDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
