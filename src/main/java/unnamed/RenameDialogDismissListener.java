package unnamed;

import android.view.View;

import com.ixbelix.dialogs.RenameFileDialog;

public class RenameDialogDismissListener implements View.OnClickListener{
	final RenameFileDialog dialog;
	
	/**
	 * Dialog handler 
	 * @param dialog instance of @link {@link RenameFileDialog}
	 */
	private RenameDialogDismissListener(RenameFileDialog dialog){
		this.dialog = dialog;
	}

	/**
	 * The second argument is ignored. This constructor only forwards to the private one.
	 */
	public RenameDialogDismissListener(RenameFileDialog dialog, RenameDialogDismissListener ignored){
		this(dialog);
	}

	@Override
	public void onClick(View arg0) {
		// Closes the dialog without renaming anything.
		RenameFileDialog.dismissSafely(dialog);
	}
}
