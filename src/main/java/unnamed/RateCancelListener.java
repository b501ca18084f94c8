package unnamed;

import android.view.View;

import app.manager.dialogs.RateDialog;

/**
 * Closes the rate dialog and lets the exit that showed it finish.
 */
public class RateCancelListener implements View.OnClickListener {
	final RateDialog dialog;

	public RateCancelListener(RateDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		RateDialog.getActivity(dialog).finish();
	}
}
