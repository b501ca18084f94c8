package app.manager.io;

import android.app.manager.R;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers shared by the download screens, the file manager and the player.
 */
public class FileUtils {

	/**
	 * Returns the folder stored under the download directory preference, or the fallback when
	 * none is stored. The folder is not created here.
	 */
	public static File getApplicationDefaultDirectory(Context context, String fallback) {
		String key = context.getResources().getString(R.string.preference_downloads_app_directory_key);
		return new File(PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback));
	}

	/**
	 * Renders a byte count as a readable size, in units of 1000 when si is true, else of 1024.
	 */
	public static String toFileSize(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
	}

	/**
	 * Looks the file up in the media store. Returns {content uri, mime type, title}, or null when
	 * the media store holds no row for its path.
	 */
	public static String[] getFileMetaDataFromMediaStore(ContentResolver resolver, File file) {
		Uri files = MediaStore.Files.getContentUri("external");
		String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE };
		Cursor cursor = resolver.query(files, projection, MediaStore.MediaColumns.DATA + " = ?", new String[] { file.getAbsolutePath() }, null);
		if (cursor == null)
			return null;
		try {
			if (!cursor.moveToFirst())
				return null;
			String mime = cursor.getString(1);
			Uri base = files;
			if (mime != null && mime.startsWith("audio/"))
				base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			else if (mime != null && mime.startsWith("video/"))
				base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			else if (mime != null && mime.startsWith("image/"))
				base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return new String[] { ContentUris.withAppendedId(base, cursor.getLong(0)).toString(), mime, cursor.getString(2) };
		} finally {
			cursor.close();
		}
	}
}
