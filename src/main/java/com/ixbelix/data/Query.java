/*
 * Constants for the saved-queries content URI and its columns, used by JunkieContentProvider for
 * route code 998; the private constructor prevents instances.
 */
package com.ixbelix.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Query implements BaseColumns {
	public static final String QUERIES_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.junkie.queries";
	
	public static final String JUNKIE_QUERIES = "junkie_queries";
	/**
	 * The path "junkie_queries" is registered as code 998, which maps to the queries table.
	 */
	public static final Uri JUNKIE_QUERIES_URI = Uri.parse("content://" + DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY + "/" + JUNKIE_QUERIES);
	
	public static final String COL_ID = "_id";
	public static final String COL_QUERY = "query";
	
	/**
	 * Queries are listed by text in reverse alphabetical order.
	 */
	public static final String DEFAULT_SORT_ORDER = COL_QUERY + " DESC";
	
	private Query() {}
}
