/*
 * Reads and writes bookmark rows through a ContentResolver, against whatever content URI the
 * caller passes, using only the _id and url columns. Lookups turn cursor rows into Bookmark
 * objects and close the cursor afterwards. Writes go through insert or delete and then call
 * notifyChange on the given URI so that observing cursors refresh. toContentValues builds the
 * column map that addBookmark inserts.
 */
package com.ixbelix.controllers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixbelix.app.Bookmark;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BookMarkController {
	/**
	 * Column list shared by both lookups, so any cursor handed to the Bookmark constructor carries
	 * only these two columns.
	 */
	private static String[] projection = new String[] { "_id", "url" };
	
	public synchronized static Bookmark getBookmarkByURL(ContentResolver contentResolver, Uri uri, String url){
		Bookmark bookmark = null;
		try {
			// Parsing first means a malformed string returns null without querying, and the match
			// uses the URL's own string form.
			URL checkUrl = new URL(url);
			String where = "url = ?";
			Cursor cursor = contentResolver.query(uri, projection, where , new String[] { checkUrl.toString() }, null);
			
			// Only the first matching row becomes a Bookmark; any further rows with the same url
			// are ignored.
			if(cursor != null && cursor.moveToFirst() && !cursor.isClosed()) 
				bookmark = new Bookmark(cursor);
			if(cursor != null)
				cursor.close();
			
		}
		catch (MalformedURLException e) {}
		
		return bookmark;
	}
	
	public static List getBookmarks(ContentResolver contentResolver, Uri uri){
		List bookmarks = new ArrayList();
		
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if(cursor != null && cursor.moveToFirst()) 
			do{
				Bookmark bookmark = new Bookmark(cursor);
				if(bookmark != null)
					bookmarks.add(bookmark);
				
			} while(cursor.moveToNext());
		if(cursor != null)
			cursor.close();
			
		return bookmarks;
	}
	
	public static Uri addBookmark(Bookmark bookmark, ContentResolver contentResolver, Uri uri, boolean replaceExisting){
		ContentValues values = toContentValues(bookmark, replaceExisting);
		Uri u = null;
		
		if(values != null) {
			// Returns null when the bookmark is null, because no insert is attempted.
			u = contentResolver.insert(Uri.parse(uri.toString()), values);
			contentResolver.notifyChange(uri, null);
		}
		
		return u;
	}
	
	public static int removeBookmark(ContentResolver contentResolver, Uri uri, Bookmark bookmark){
		// Appending the id, for example base/5, makes JunkieContentProvider delete only the row
		// with _id 5 instead of the whole table.
		int result =  contentResolver.delete(Uri.parse(uri.toString() + "/" + bookmark.getID()), null, null);
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	public static int removeAllBookmarks(ContentResolver contentResolver, Uri uri){
		// Passing the bare base URI with no selection deletes every bookmark row.
		int result =  contentResolver.delete(Uri.parse(uri.toString()), null, null);
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	private static ContentValues toContentValues(Bookmark bookmark, boolean replaceExisting){
		ContentValues values = new ContentValues();
		
		if(bookmark != null) {
			// With replaceExisting the current id travels in the values, and the provider's update
			// uses it to pick the row; without it the database assigns a new id.
			if(replaceExisting)
				values.put("_id", bookmark.getID());
			
			values.put("url", bookmark.getURL());
		}
		else
			values = null;
		
		return values;
	}
}
