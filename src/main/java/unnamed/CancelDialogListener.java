package unnamed;

import android.content.DialogInterface;

import com.ixbelix.app.FileManagerActionMode;

public class CancelDialogListener implements DialogInterface.OnClickListener{
	final FileManagerActionMode mode;
	
	/**
	 * Dialog button listener which takes no action
	 * @param mode instance of {@link FileManagerActionMode}
	 */
	public CancelDialogListener(FileManagerActionMode mode){
		this.mode = mode;
	}
	
	/**
	 * Button handler with no effect of its own; any closing of the dialog is left to the dialog
	 * itself.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		//do nothing
	}
}
