/*
 * Owns the SQLite database behind JunkieContentProvider and holds one shared instance per process.
 * It creates the files, queries and bookmarks tables on first open. Any version change drops and
 * recreates them, and flushDB empties them while keeping the schema. The table and authority
 * constants here are referenced by the provider and the contract classes.
 */
package com.ixbelix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static DBOpenHelper instance;
	public static final String JUNKIE_DOWNLOADER_AUTHORITY =  "com.ixbelix.downloader.authority";
	public static final String TABLE_FILES = "files";
	public static final String TABLE_QUERIES = "queries";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	
	private static final String DATABASE = "junkie_downloader_db";
	/**
	 * Raising this number triggers onUpgrade, which wipes all stored rows.
	 */
	private static final int VERSION = 2;
	
	private DBOpenHelper(Context context){
		super(context , DATABASE, null, VERSION);
	}
	
	/**
	 * Only the first caller's context is used; later calls return the same helper and ignore their
	 * argument.
	 */
	public static synchronized DBOpenHelper getInstance(Context context){
		if(instance == null)
			instance = new DBOpenHelper(context);

		return instance;
	}
	
	private void createTables(SQLiteDatabase db){
		// path is unique and not null, so inserting a second file with the same path throws from
		// insertOrThrow, and a file without a path is rejected.
		db.execSQL("create table " + TABLE_FILES + 
				" (_id integer primary key autoincrement not null," +				
				" title string," +
				" url string," +
				" path string unique not null," +
				" time_stamp long," +
				" media_uri string," +
				" mime_type string);");
		
		db.execSQL("create table " + TABLE_QUERIES + 
				" (_id integer primary key autoincrement not null," +				
				" query string);"); 
		
		db.execSQL("create table " + TABLE_BOOKMARKS + 
				" (_id integer primary key autoincrement not null," +				
				" url string);");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DBOpenHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		
		
		// Dropping all three tables before createTables avoids "table already exists" errors, at
		// the cost of every stored row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES);		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUERIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
		
		createTables(db);
	}
	
	/**
	 * Clears every row of the three tables but keeps their structure and autoincrement
	 * definitions.
	 */
	public void flushDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("DELETE FROM " + TABLE_FILES);		
		db.execSQL("DELETE FROM " + TABLE_QUERIES);
		db.execSQL("DELETE FROM " + TABLE_BOOKMARKS);
	}

}
