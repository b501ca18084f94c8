/*
 * Binder callback stub that receives download progress and forwards it to the downloads fragment
 * of Home.
 */
package unnamed;

import com.ixbelix.activities.Home;

import manager.Download;
import manager.DownloadListener;

public class HomeDownloadListener extends manager.DownloadListener.Stub
	{
		final Home home;

		public HomeDownloadListener(Home home)
		{
			this.home = home;
		}

		@Override
		public void setDownloadProgress(Download download)
		{
			// Every progress update goes straight to the fragment.
			Home.getDownloadsFragment(home).setProgress(download);
		}

	}
