package app.manager.io;

import android.os.Environment;

/**
 * Storage paths. The action strings are the top-level Constants$Actions$* classes beside this one.
 */
public class Constants {

	/**
	 * The root of the external storage; the player stops when it is gone.
	 */
	public static final String SD_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
}
