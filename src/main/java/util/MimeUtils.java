package util;

import android.webkit.MimeTypeMap;

/**
 * File extensions and mime types, through the platform's MimeTypeMap.
 */
public class MimeUtils {

	/**
	 * Parameters such as ";charset=utf-8" are dropped first. Null for an unknown type.
	 */
	public static String guessExtensionFromMimeType(String mimeType) {
		if (mimeType == null) {
			return null;
		}
		int parameters = mimeType.indexOf(';');
		if (parameters >= 0) {
			mimeType = mimeType.substring(0, parameters);
		}
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.trim().toLowerCase());
	}

	/**
	 * True when the URL's path ends in any known extension, .html and .php included.
	 */
	public static boolean urlContainsExtension(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		return extension != null && extension.length() > 0 && MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase());
	}
}
