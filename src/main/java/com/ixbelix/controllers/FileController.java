/*
 * Reads and writes downloaded-file records through a ContentResolver against a caller-supplied
 * content URI. Each query asks for the seven columns in projection and wraps rows in JunkieFile
 * objects. saveFile converts a JunkieFile with toContentValues and inserts it. The remove methods
 * delete either by id or by the bare URI. After every write the method calls notifyChange on the
 * base URI so that observing cursors reload.
 */
package com.ixbelix.controllers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixbelix.app.JunkieFile;

import java.util.ArrayList;
import java.util.List;

public class FileController {
	
	/**
	 * Full column set of the files table; JunkieFile is constructed from cursors of exactly this
	 * shape.
	 */
	private static String[] projection = new String[] { "_id", "title", "url", "path", 
		"time_stamp", "mime_type", "media_uri" };
	
	public synchronized static JunkieFile getFileFromStorageByLocation(ContentResolver contentResolver, Uri uri, String location){
		String where = "path = ?";
		Cursor cursor = contentResolver.query(uri, projection, where , new String[] { location }, null);
		// The path column is unique in the files table, so at most one row can match a location;
		// no match yields null.
		JunkieFile file = cursor != null && cursor.moveToFirst() && !cursor.isClosed() ? new JunkieFile(cursor):null;
		if(cursor != null)
			cursor.close();
		
		return file;
	}
	
	public static List getFilesFromStorage(ContentResolver contentResolver, Uri uri){
		List files = new ArrayList();
		
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if(cursor != null && cursor.moveToFirst()) 
			do{
				// Rows come back in the provider's fixed order, newest time_stamp first.
				JunkieFile file = new JunkieFile(cursor);
				if(file != null)
					files.add(file);
				
			} while(cursor.moveToNext());
		if(cursor != null)
			cursor.close();
			
		return files;
	}
	
	public static Uri saveFile(JunkieFile file, ContentResolver contentResolver, Uri uri, boolean replaceExisting){
		ContentValues values = toContentValues(file, replaceExisting);
		Uri u = null;
		
		if(values != null) {
			// With JunkieContentProvider the result is null both for a null file and when an
			// existing row with the same _id is updated, since only a fresh insert returns a row
			// URI.
			u = contentResolver.insert(Uri.parse(uri.toString()), values);
			contentResolver.notifyChange(uri, null);
		}
		
		return u;
	}
	
	public static int removeFileFromStorage(ContentResolver contentResolver, Uri uri, JunkieFile file){
		// An id suffix such as base/12 limits the delete to row 12; the bare URI in
		// removeAllFilesFromStorage clears the table.
		int result =  contentResolver.delete(Uri.parse(uri.toString() + "/" + file.getID()), null, null);
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	public static int removeAllFilesFromStorage(ContentResolver contentResolver, Uri uri){
		int result =  contentResolver.delete(Uri.parse(uri.toString()), null, null);
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	private static ContentValues toContentValues(JunkieFile file, boolean replaceExisting){
		ContentValues values = new ContentValues();
		
		if(file != null) {
			// Including _id lets the provider find the existing row and update it rather than
			// insert a new one.
			if(replaceExisting)
				values.put("_id", file.getID());
			
			values.put("title", file.getTitle());
			values.put("url", file.getUrl());
			// The on-device location goes into the path column, which getFileFromStorageByLocation
			// searches and which must be unique and non-null.
			values.put("path", file.getSDCardLocation());
			values.put("time_stamp", file.getTimestamp());
			values.put("mime_type", file.getContentType().toString());
			values.put("media_uri", file.getMediaStoreURI());
			
		}
		else
			values = null;
		
		return values;
	}
}
