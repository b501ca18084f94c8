package unnamed;

import android.content.DialogInterface;

import com.ixbelix.fragments.DownloadsFragment;

public class DialogDismissListener implements DialogInterface.OnClickListener{
	final DownloadsFragment fragment;
	/**
	 * Listener to dismiss a dialog
	 * @param fragment instance of {@link DownloadsFragment}
	 */
	public DialogDismissListener(DownloadsFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * Closes whichever dialog the button was pressed in.
	 */
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
