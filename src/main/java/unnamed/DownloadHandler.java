package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixbelix.fragments.DownloadsFragment;

import manager.Download;

public class DownloadHandler extends Handler{
	final DownloadsFragment fragment;
	
	/**
	 * Handler for {@link Download} updates
	 * @param fragment instance of {@link DownloadsFragment}
	 * @param looper instance of {@link Looper}
	 */
	public DownloadHandler(DownloadsFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		// Updates are applied only while the fragment is attached; later messages are dropped.
		if(fragment.isAdded()){
			// The sender must put the Download in the message data under "Download".
			Download d = (Download)msg.getData().get("Download");
			DownloadsFragment.onDownloadUpdated(fragment, d);
		}
	}
}
