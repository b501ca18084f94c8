package unnamed;

import android.view.View;

import com.ixbelix.dialogs.RenameFileDialog;

public class RenameDialogDismissListener implements View.OnClickListener{
	final RenameFileDialog dialog;
	
	/**
	 * Dialog handler 
	 * @param dialog instance of @link {@link RenameFileDialog}
	 */
	public RenameDialogDismissListener(RenameFileDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// Closes the dialog without renaming anything.
		RenameFileDialog.dismissSafely(dialog);
	}
}
