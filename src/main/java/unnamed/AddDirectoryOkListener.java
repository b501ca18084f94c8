package unnamed;

import android.view.View;

import app.manager.activities.SDCardActivity;
import app.manager.dialogs.AddDirectoryDialog;
import app.manager.io.Folder;

import java.io.File;

/**
 * Creates the typed directory under the dialog's folder and shows it in the picker's tree.
 */
public class AddDirectoryOkListener implements View.OnClickListener {

	final AddDirectoryDialog dialog;
	
	public AddDirectoryOkListener(AddDirectoryDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		final Folder folder = AddDirectoryDialog.getFolder(dialog);
		new File(folder.getPath(), AddDirectoryDialog.getEditText(dialog).getText().toString()).mkdir();
		SDCardActivity.refreshFolder(AddDirectoryDialog.getActivity(dialog), folder);
		dialog.dismiss();
	}
}
