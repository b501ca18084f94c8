/*
 * Constants describing downloaded-file records: the content URI, the column names used in the
 * files table, and the default ordering. The private constructor prevents instances.
 */
package com.ixbelix.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class File implements BaseColumns {
	public static final String FILES_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.junkie.files";
	
	/**
	 * This URI path segment differs from the table name "files"; JunkieContentProvider maps the
	 * path, code 999, to that table.
	 */
	public static final String JUNKIE_FILES = "junkie_files";
	public static final Uri JUNKIE_FILES_URI = Uri.parse("content://" + DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY + "/" + JUNKIE_FILES);
	
	public static final String COL_ID = "_id";
	public static final String COL_TITLE = "title";
	public static final String COL_URL = "url";
	public static final String COL_PATH = "path";
	/**
	 * Holds a millisecond timestamp; insertFile fills it with the current time when the caller
	 * omits it.
	 */
	public static final String COL_COMPLETION_TIME_STAMP = "time_stamp";
	public static final String COL_MEDIA_STORE_URI = "media_uri";
	
	public static final String COL_MIME_TYPE = "mime_type";
	/**
	 * Newest completed files come first because larger timestamps sort earlier.
	 */
	public static final String DEFAULT_SORT_ORDER = COL_COMPLETION_TIME_STAMP + " DESC";
	
	private File() {}
}
