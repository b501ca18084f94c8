/*
 * Constants for a history content URI with url and time_stamp columns and newest-first ordering;
 * the private constructor prevents instances.
 */
package com.ixbelix.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class History implements BaseColumns {
	public static final String HISTORY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.junkie.history";
	
	public static final String JUNKIE_HISTORY = "history";
	public static final Uri JUNKIE_HISTORY_URI = Uri.parse("content://" + DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY + "/" + JUNKIE_HISTORY);
	
	public static final String COL_ID = "_id";
	public static final String COL_URL = "url";
	public static final String COL_TIME_STAMP = "time_stamp";
	
	/**
	 * Descending timestamps put the most recent entry first.
	 */
	public static final String DEFAULT_SORT_ORDER = COL_TIME_STAMP + " DESC";
	
	private History() {}
}
