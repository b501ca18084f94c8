package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Class that listens to media scanner
 * 
 */
public class MediaScanListener implements
		MediaScannerConnection.OnScanCompletedListener {

	/**
	 * Scan results are not acted on here.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {

	}
}
