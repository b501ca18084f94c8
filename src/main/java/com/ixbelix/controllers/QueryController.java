/*
 * Keeps a list of distinct query strings in a content provider table with _id and query columns.
 * AddQuery first asks GetQuery whether the same text is already stored and inserts only when it is
 * not. Reads return plain strings rather than objects. Every write calls notifyChange on the given
 * URI.
 */
package com.ixbelix.controllers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class QueryController {
	private static String[] projection = new String[] { "_id", "query" };
	
	/**
	 * Returns the stored text of the first row equal to query, or null when there is none;
	 * AddQuery relies on the null to detect new text.
	 */
	public synchronized static String GetQuery(ContentResolver contentResolver, Uri uri, String query){
		String q = null;
		String where = "query = ?";
		Cursor cursor = contentResolver.query(uri, projection, where , new String[] { query }, null);
			
		if(cursor != null && cursor.moveToFirst() && !cursor.isClosed()) 
			q = cursor.getString(cursor.getColumnIndex("query"));
		if(cursor != null)
			cursor.close();

		return q;
	}
	
	public static List GetQueries(ContentResolver contentResolver, Uri uri){
		List queries = new ArrayList();
		
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if(cursor != null && cursor.moveToFirst()) 
			do{
				// Order follows the provider's default, query text descending, so "zoo" comes
				// before "apple".
				queries.add(cursor.getString(cursor.getColumnIndex("query")));
			} while(cursor.moveToNext());
		if(cursor != null)
			cursor.close();
			
		return queries;
	}
	
	public static Uri AddQuery(String query, ContentResolver contentResolver, Uri uri){
		ContentValues values = toContentValues(query);
		Uri u = null;
		
		if(values != null) { 
			Uri insertUri = Uri.parse(uri.toString());
			// This check-then-insert keeps duplicates out: adding "cats" twice stores one row and
			// returns null the second time. Insert failures are swallowed and also give null.
			if(GetQuery(contentResolver, uri, query) == null)
				try {
					u = contentResolver.insert(insertUri, values);
					contentResolver.notifyChange(uri, null);
				} 
				catch (Exception e) {}
		}
		
		return u;
	}
	
	public static int RemoveAllQueries(ContentResolver contentResolver, Uri uri){
		int result =  contentResolver.delete(Uri.parse(uri.toString()), null, null);
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	public static int RemoveQuery(ContentResolver contentResolver, Uri uri, String query){
		// Deletes every row whose text equals query, not just one, using the base URI with a
		// selection.
		int result =  contentResolver.delete(Uri.parse(uri.toString()), "query = ?", new String[] { query });
		contentResolver.notifyChange(uri, null);
		
		return result;
	}
	
	private static ContentValues toContentValues(String query){
		ContentValues values = new ContentValues();
		
		// A null query gives null values, so AddQuery skips both the lookup and the insert.
		if(query != null) 
			values.put("query", query);
		else
			values = null;
		
		return values;
	}

}
