package unnamed;

import com.ixbelix.fragments.DownloadsFragment;

public class DownloadManagerRunnable implements Runnable{

	final DownloadsFragment fragment;
	
	/**
	 * Runnable which opens the download manager
	 * @param fragment instance of {@link DownloadsFragment}
	 */
	public DownloadManagerRunnable(DownloadsFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * Only asks the fragment's Home to show the download manager.
	 */
	@Override
	public void run() {		
		DownloadsFragment.getHome(fragment).goToDownloadManager();
	}
	
	
}
