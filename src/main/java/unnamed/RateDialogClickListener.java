/*
 * On click, sets the rate preference to 1 and runs the dialog's rate action only while the stored
 * value is still 0; every click dismisses the dialog.
 */
package unnamed;

import android.view.View;

import app.manager.dialogs.RateDialog;

/**
 * Class that is executed on rate dialog click.
 * 
 *
 */
public class RateDialogClickListener implements View.OnClickListener {

	final RateDialog dialog;
	
	public RateDialogClickListener(RateDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {

		if (dialog.app_preferences.getInt("rate", 0) == 0) {
			dialog.editor.putInt("rate", 1);
			dialog.editor.commit();
			RateDialog.getRate(dialog).runNow();
		}

		dialog.dismiss();

	}

}
