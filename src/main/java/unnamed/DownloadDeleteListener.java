package unnamed;

import android.content.DialogInterface;

import com.ixbelix.app.JunkieFile;
import com.ixbelix.fragments.DownloadsFragment;

public class DownloadDeleteListener implements DialogInterface.OnClickListener{
	final DownloadsFragment fragment;
	private final JunkieFile file;
	
	/**
	 * Listener to cancel (delete) downloads from Download Manager
	 * @param fragment instance of {@link DownloadsFragment}
	 * @param file instance of {@link JunkieFile}
	 */
	public DownloadDeleteListener(DownloadsFragment fragment, JunkieFile file){
		this.fragment = fragment;
		this.file = file;
	}
	
	/**
	 * Dialog button that cancels, and so deletes, the download of the file bound when this
	 * listener was built.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DownloadsFragment.cancelDownload(fragment, file);
	}
}
