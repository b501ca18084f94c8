/*
 * Content provider over the SQLite tables from DBOpenHelper, routing three URI paths to the files,
 * queries and bookmarks tables by integer code. onCreate opens one writable database that every
 * later call shares. Most entry points are synchronized on the provider instance. Reads attach a
 * notification URI so that cursors refresh when the controllers or delete call notifyChange.
 * Inserts for files and bookmarks first look for an existing row and route to update when exactly
 * one is found. Errors are generally caught and turned into null or -1 instead of thrown.
 */
package com.ixbelix.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class JunkieContentProvider extends ContentProvider {
	
	/**
	 * Codes 999, 998 and 996 are the route keys used by every switch below; any other path matches
	 * NO_MATCH.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DBOpenHelper dbHelper;
	private SQLiteDatabase database;
	
	static{
		uriMatcher.addURI(DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY, "junkie_files", 999);
		uriMatcher.addURI(DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY, "junkie_queries", 998);
		uriMatcher.addURI(DBOpenHelper.JUNKIE_DOWNLOADER_AUTHORITY, "bookmarks", 996);
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = DBOpenHelper.getInstance(getContext());
		// Opened once here and reused, so every operation in this class works on the same database
		// handle.
		database = dbHelper.getWritableDatabase();
		
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		// Returns the matched path constant rather than the MIME type constants from the contract
		// classes; an unknown URI throws here, unlike in query.
		String table = null;
		
		switch(uriMatcher.match(uri)){
			case 999:
				table = File.JUNKIE_FILES;
				break;
				
			case 998:
				table = Query.JUNKIE_QUERIES;
				break;
			
			case 996:
				table = Bookmark.JUNKIE_BOOKMARKS;
				break;
			
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return table;
	}

	@Override
	synchronized public Cursor query(Uri uri, String[] projection, String where, String[] whereValues, String sortOrder) {
		Cursor result = null;
		
		try{
			switch(uriMatcher.match(uri)){
				case 999:
					// The caller's sortOrder is not used; each table always uses its contract
					// class's DEFAULT_SORT_ORDER.
					result = database.query(DBOpenHelper.TABLE_FILES, projection, where, whereValues, null, null, File.DEFAULT_SORT_ORDER);
					// Registering the notification URI lets this cursor observe the notifyChange
					// calls the controllers make after writes.
					result.setNotificationUri(getContext().getContentResolver(), File.JUNKIE_FILES_URI);
					break;
				case 998:
					result = database.query(DBOpenHelper.TABLE_QUERIES, projection, where, whereValues, null, null, Query.DEFAULT_SORT_ORDER);
					result.setNotificationUri(getContext().getContentResolver(), Query.JUNKIE_QUERIES_URI);
					break;
				case 996:
					result = database.query(DBOpenHelper.TABLE_BOOKMARKS, projection, where, whereValues, null, null, Bookmark.DEFAULT_SORT_ORDER);
					result.setNotificationUri(getContext().getContentResolver(), Bookmark.JUNKIE_BOOKMARKS_URI);
					break;
				default:
					// This exception, and any database error, is caught below, so an unknown URI
					// yields a null cursor.
					throw new IllegalArgumentException("Unsupported URI: " + uri);
			}
		}
		catch (Exception e){
			result = null;
		}
		
		return result;
	}

	@Override
	synchronized public int bulkInsert(Uri uri, ContentValues[] values) {
		int x = 0;
		
		// All rows share one transaction, so the whole batch commits or rolls back together.
		database.beginTransaction();
		
		try {
			for(ContentValues v : values){
				Uri u = null;
				
				switch(uriMatcher.match(uri)){
					case 999:
						u = insertFile(DBOpenHelper.TABLE_FILES, uri, v);
						break;
					case 998:
						u = insertQuery(DBOpenHelper.TABLE_QUERIES, uri, v);
						break;
					case 996:
						u = insertBookmark(DBOpenHelper.TABLE_BOOKMARKS, uri, v);
						break;
					default: 
						break;
				}	

				// Counts every element visited, including ones whose insert returned null or whose
				// URI matched no route; after an exception it is the number reached before the
				// failure.
				x++;
			}
			
			// Reached only if the loop completes; otherwise endTransaction rolls the batch back.
			database.setTransactionSuccessful();
		} 
		catch (Exception e) {} 
		finally{ 
			database.endTransaction();
		}
		
		return x;
	}
	
	@Override
	synchronized public Uri insert(Uri uri, ContentValues values) {
		Uri u = null;
		
		switch(uriMatcher.match(uri)){
			case 999:
				u = insertFile(DBOpenHelper.TABLE_FILES, uri, values);
				break;
			case 998:
				u = insertQuery(DBOpenHelper.TABLE_QUERIES, uri, values);
				break;
			case 996:
				u = insertBookmark(DBOpenHelper.TABLE_BOOKMARKS, uri, values);
				break;
			default: 
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		
		return u;
	}
	
	/**
	 * Acts as an upsert by _id: with an existing id it updates that row and returns null,
	 * otherwise it inserts and returns base/newId. Any failure, such as a duplicate path, yields
	 * null.
	 */
	private Uri insertFile(String table, Uri uri, ContentValues values){
		Uri u = null;
		
		try {
			String[] proj = {File.COL_ID, File.COL_ID};
			String id = values.getAsString(File.COL_ID);
			// A missing id is sent as an empty string, which matches no integer _id, so such
			// values always take the insert branch.
			Cursor c = database.query(table, proj, File.COL_ID + "=?", new String[] { id == null ? "" : id }, null, null, null);
			
			if(c.getCount() == 1 && c.moveToFirst()){
				update(uri, values, null, null);
				c.close();
			}
			else{
				c.close();
				
				// Filling in the current time keeps the newest-first ordering meaningful for
				// callers that omit time_stamp.
				if(!values.containsKey(File.COL_COMPLETION_TIME_STAMP))
					values.put(File.COL_COMPLETION_TIME_STAMP, System.currentTimeMillis());
				
				long newRecordID = database.insertOrThrow(table, null, values);
			
				if(newRecordID >= 0) {
					switch(uriMatcher.match(uri)){
						case 999:
							u = ContentUris.withAppendedId(File.JUNKIE_FILES_URI, newRecordID);
							break;
						default: 
							u = null;
							break;
					}	
				}
			}
		} 
		catch (Exception e) {}
		
		return u;
	}
	
	private Uri insertQuery(String table, Uri uri, ContentValues values){
		Uri u = null;
		
		try {
			// Inserts unconditionally; duplicates are kept out by QueryController.AddQuery
			// checking first.
			long newRecordID = database.insertOrThrow(table, null, values);
			
			if (newRecordID >= 0)
				switch(uriMatcher.match(uri)){
					case 998:
						u = ContentUris.withAppendedId(Query.JUNKIE_QUERIES_URI, newRecordID);
						break;
					default: 
						break;
				}	
		} 
		catch (Exception e) {}
		
		return u;
	}
	
	/**
	 * Matches on url rather than _id: exactly one stored row with the same url sends the values to
	 * update, which selects its row by the _id in values; otherwise a new row is inserted.
	 */
	private Uri insertBookmark(String table, Uri uri, ContentValues values){
		Uri u = null;
		
		try {
			String[] proj = {Bookmark.COL_URL, Bookmark.COL_URL};
			Cursor c = database.query(table, proj, Bookmark.COL_URL + "=?", new String[] { values.getAsString(Bookmark.COL_URL) }, null, null, null);
			
			if(c.getCount() == 1 && c.moveToFirst()){
				update(uri, values, null, null);
				c.close();
			}
			else{
				c.close();
				long newRecordID = database.insertOrThrow(table, null, values);
			
				if(newRecordID >= 0) {
					switch(uriMatcher.match(uri)){
						case 996:
							u = ContentUris.withAppendedId(Bookmark.JUNKIE_BOOKMARKS_URI, newRecordID);
							break;
						default: 
							u = null;
							break;
					}	
				}
			}
		} 
		catch (Exception e) {}
		
		return u;
	}
	
	@Override
	synchronized public int delete(Uri uri, String where, String[] whereValues) {
		// Stays -1 when the database throws, which callers receive as the delete count.
		int result = -1;
		boolean useFullPathTest = false;
		
		try {
			// Strip the last segment to detect a single-record uri (base path + id)
			Uri testUri = Uri.parse(uri.toString().replace(uri.getLastPathSegment(), ""));
			
			// No match means the caller passed the bare base URI, so the original URI is used and
			// the whole-table form applies.
			if(uriMatcher.match(testUri) == UriMatcher.NO_MATCH){
				testUri = uri;
				useFullPathTest = true;
			}
				
			switch(uriMatcher.match(testUri)){
				case 999:
					where = useFullPathTest ? null : File.COL_ID + "=?";
					result = database.delete(DBOpenHelper.TABLE_FILES, where, useFullPathTest ? null : new String[] { uri.getLastPathSegment() });
					getContext().getContentResolver().notifyChange(File.JUNKIE_FILES_URI, null);
					break;
					
				case 998:
					// Queries always use the caller's own selection, whether or not an id is
					// appended.
					result = database.delete(DBOpenHelper.TABLE_QUERIES, where, whereValues);
					getContext().getContentResolver().notifyChange(Query.JUNKIE_QUERIES_URI, null);
					break;
					
				case 996:
					// A single-record uri deletes that id only; control then falls into the default
					// case.
					result = database.delete(DBOpenHelper.TABLE_BOOKMARKS, useFullPathTest ? where : Bookmark.COL_ID + "=?", useFullPathTest ? null : new String[] { uri.getLastPathSegment() });
					getContext().getContentResolver().notifyChange(Bookmark.JUNKIE_BOOKMARKS_URI, null);
					
				default:
					break;
			}
		} 
		catch (Exception e) {}
		

		return result;
	}

	/**
	 * Not synchronized itself, but insertFile and insertBookmark call it while the lock held by
	 * insert or bulkInsert is still in place.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereValues) {
		int result = -1;
		
		try {
			switch(uriMatcher.match(uri)){
				case 999:
					// The row is chosen by the _id inside values; the caller's where and
					// whereValues are ignored, and -1 is returned on error or for an unmatched
					// URI.
					result = database.update(DBOpenHelper.TABLE_FILES, values, File.COL_ID + "=" + values.getAsLong(File.COL_ID), null);
					break;
					
				case 998:
					result = database.update(DBOpenHelper.TABLE_QUERIES, values, Query.COL_ID + "=" + values.getAsLong(Query.COL_ID), null);
					break;
					
					
				case 996:
					result = database.update(DBOpenHelper.TABLE_BOOKMARKS, values, Bookmark.COL_ID + "=" + values.getAsLong(Bookmark.COL_ID), null);
					
				default:
					break;
			}
		} 
		catch (Exception e) {}
		

		return result;
	}

}
