/*
 * Holds constants for the bookmarks data: the content URI under the downloader authority, the
 * column names matching the bookmarks table, and the sort order the provider applies. The private
 * constructor prevents instances.
 */
package com.ixbelix.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Bookmark implements BaseColumns {
	public static final String BOOKMARKS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.junkie.bookmarks";
	
	public static final String JUNKIE_BOOKMARKS = "bookmarks";
	/**
	 * The path segment "bookmarks" is the one JunkieContentProvider maps to code 996.
	 */
	public static final Uri JUNKIE_BOOKMARKS_URI = Uri.parse("content://" + DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY + "/" + JUNKIE_BOOKMARKS);
	
	public static final String COL_ID = "_id";
	public static final String COL_URL = "url";
	/**
	 * Bookmarks are listed by url in reverse alphabetical order.
	 */
	public static final String DEFAULT_SORT_ORDER = COL_URL + " DESC";
	
	private Bookmark() {}
}
