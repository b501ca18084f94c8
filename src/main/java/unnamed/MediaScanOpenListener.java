package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixbelix.app.AppUtils;
import com.ixbelix.fragments.DownloadsFragment;

import java.io.File;

/**
 * {@link MediaScannerConnection.MediaScannerConnectionClient} listener class for running files
 */
public class MediaScanOpenListener implements MediaScannerConnection.MediaScannerConnectionClient {
	final DownloadsFragment fragment;
	private final File file;
	
	/**
	 * Scans the given file and runs it once the scan is completed
	 * @param fragment instance of {@link DownloadsFragment}
	 * @param file instance of {@link File}
	 */
	public MediaScanOpenListener(DownloadsFragment fragment, File file){
		this.fragment = fragment;
		this.file = file;
	}
	
	/**
	 * Disconnects first, because the connection serves this one scan. It then opens the path the
	 * scanner reports, not the stored file.
	 */
	@Override
	public void onScanCompleted(String path, Uri arg1) {		
		DownloadsFragment.getMediaScanner(fragment).disconnect();
		
		AppUtils.executeFile(DownloadsFragment.getHome(fragment), new File(path));
	}

	/**
	 * Scanning can only start once the connection is up, so the request is sent here.
	 */
	@Override
	public void onMediaScannerConnected() {
		DownloadsFragment.getMediaScanner(fragment).scanFile(file.getAbsolutePath(), "*/*");
	} 
}
