package com.ixbelix.app;

import android.os.Environment;

/**
 * The app's folders on external storage and its package name.
 */
public class Constants {

	public static final String APP_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JunkieDownloader";
	public static final String APPLICATIONS_DIRECTORY = APP_DIRECTORY + "/Applications";
	public static final String MUSIC_DIRECTORY = APP_DIRECTORY + "/Music";
	public static final String VIDEO_DIRECTORY = APP_DIRECTORY + "/Video";
	public static final String IMAGES_DIRECTORY = APP_DIRECTORY + "/Images";
	public static final String DATA_DIRECTORY = APP_DIRECTORY + "/Data";
	public static final String DOCUMENTS_DIRECTORY = APP_DIRECTORY + "/Documents";
	public static final String OTHER_DIRECTORY = APP_DIRECTORY + "/Other";

	/**
	 * The package name the app is installed under.
	 */
	public static String One() {
		return "jui.dro.pol";
	}
}
