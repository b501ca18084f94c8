/*
 * Creates and upgrades the SQLite database that holds the downloads and chunks tables, shared
 * through one lazily built instance. onCreate builds both tables from the column constants in
 * Download and Chunk. onUpgrade drops both tables and recreates them, so every version bump
 * discards all saved rows. flushDB empties both tables but keeps the schema.
 */
package queue.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * An instance of <code>SQLiteOpenHelper</code> to represent the database for
 * the Download Manager<br />
 * There are two tables in the database created by this class - one called
 * {@value #TABLE_DOWNLOADS}, the other called {@value #TABLE_CHUNKS}
 * 
 * @see android.database.sqlite.SQLiteOpenHelper
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_DOWNLOADS = "downloads";
	public static final String TABLE_CHUNKS = Chunk.DOWNLOAD_MANAGER_CHUNKS;

	private static DBOpenHelper instance = null;

	private DBOpenHelper(Context context) {

		// This is version 1; raising it makes the framework call onUpgrade, which erases all
		// stored downloads and chunks.
		super(context, "jui.dro.pol_download_manager" + "_" + "db", null, 1);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls ignore their
	 * context argument and return the first instance.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {

		if (instance == null) {

			instance = new DBOpenHelper(context);
		}

		return instance;
	}

	private void createTables(SQLiteDatabase database) {

		// The uuid, path and working_path columns are unique and not null, so the database rejects
		// a second download with the same file path.
		String downloadDb = "create table " + TABLE_DOWNLOADS + " ("
				+ Download.COL_ID + " integer primary key autoincrement not null, "
				+ Download.COL_UUID + " string unique not null, "

				+ Download.COL_TITLE + " string, " + Download.COL_URL + " string, "
				+ Download.COL_PATH + " string unique not null, "
				+ Download.COL_WORKING_PATH + " string unique not null, "

				+ Download.COL_LENGTH + " long, " + Download.COL_COMMENCEMENT_TIME_STAMP
				+ " long, " + Download.COL_COMPLETION_TIME_STAMP + " long, "

				+ Download.COL_PRIORITY + " int, " + Download.COL_CHECKSUM + " string, "
				+ Download.COL_DELIMITER + " string, " + Download.COL_STATUS
				+ " int, " + Download.COL_EXTENSION + " string, " + Download.COL_CONTENT_TYPE + " int, " +

				Download.COL_RANGES + " int, " +

				Download.COL_ERROR + " int);";

		// A chunk's path is unique, but download_id is not, since many chunks share one download's
		// UUID.
		String chunksDb = "create table " + TABLE_CHUNKS + " (" + Chunk.COL_ID
				+ " integer primary key autoincrement not null, "
				+ Chunk.COL_DOWNLOAD_UUID + " string not null, " + Chunk.COL_PATH
				+ " string unique not null, " + Chunk.COL_BEGIN_RANGE + " long, "
				+ Chunk.COL_DOWNLOADED_LENGTH + " long, " + Chunk.COL_END_RANGE
				+ " long);";

		database.execSQL(downloadDb);
		database.execSQL(chunksDb);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		createTables(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.w(DBOpenHelper.class.getName(), "Upgrading database from version " 
				+ oldVersion + " to " + newVersion + ", which will destroy all old data");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
		db.execSQL("DROP TABLE IF EXISTS " + Chunk.DOWNLOAD_MANAGER_CHUNKS);
		
		onCreate(db);
	}
	
	/**
	 * To remove all entries from the downloads and chunks table
	 */
	public void flushDB() {
		
		// Opening the writable database may first create or upgrade it, which runs onCreate or
		// onUpgrade.
		SQLiteDatabase db = getWritableDatabase();
		
		db.execSQL("DELETE FROM " + TABLE_DOWNLOADS);
		db.execSQL("DELETE FROM " + TABLE_CHUNKS);
	}
}
