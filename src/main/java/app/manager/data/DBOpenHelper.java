/*
 * Shared SQLiteOpenHelper that owns the playlist database and its two tables. getInstance creates
 * the helper on the first call and returns the same one afterward, so later context arguments are
 * ignored. onCreate and onUpgrade both build the tables through createTables. Any version change
 * drops both tables first, losing their rows.
 */
package app.manager.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jui.dro.pol_frangipan_db";
	// Database table
	public static final String TABLE_FILE_PLAYLIST = "file_playlist";
	public static final String TABLE_RESOURCE_PLAYLIST = "resource_playlist";

	/**
	 * Raising this number makes the next open run onUpgrade, which discards all playlist data.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context);
		}
		return instance;
	}

	/**
	 * Create the tables in the Database
	 * 
	 * @param database
	 *            the database
	 */
	private void createTables(SQLiteDatabase database) {
		// Each table gets an autoincrementing _id, which the provider's row uris and delete-by-id
		// rely on.
		database.execSQL("create table " + TABLE_FILE_PLAYLIST
				+ " (_id integer primary key autoincrement not null, title string, "
				+ "path string, sort_order long);");
		database.execSQL("create table " + TABLE_RESOURCE_PLAYLIST
				+ " (_id integer primary key autoincrement not null, resource_id string, "
				+ "sort_order long);");		
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		createTables(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DBOpenHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESOURCE_PLAYLIST);
		createTables(db);
	}

	/**
	 * Empties both tables but keeps their schema; it writes straight to the database, so no
	 * content observer is notified.
	 */
	public void flushDB() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_FILE_PLAYLIST);
		db.execSQL("DELETE FROM " + TABLE_RESOURCE_PLAYLIST);
	}

}
