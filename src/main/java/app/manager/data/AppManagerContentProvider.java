/*
 * An abstract content provider over the two playlist tables, tied to a uri authority that
 * subclasses supply through getAuthority. The constructor maps the paths app_manager_player_file
 * and app_manager_player_resource under that authority to codes 999 and 998, and every operation
 * switches on that code to pick the table. onCreate opens one writable database that all later
 * calls use. Inserts act as upserts keyed on path or resource_id, and most failures are caught and
 * turned into null, -1 or a partial count.
 */
package app.manager.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.manager.init.Register;

public abstract class AppManagerContentProvider extends ContentProvider {

	private String authority;
	private UriMatcher uriMatcher;
	private DBOpenHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Only the bare table paths are registered, so a uri with a row id appended matches neither
	 * code; delete handles that form by stripping the last segment.
	 */
	public AppManagerContentProvider() {
		authority = getAuthority();
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "app_manager_player_file", 999);
		uriMatcher.addURI(authority, "app_manager_player_resource", 998);
	}
	
	public abstract String getAuthority();

	/**
	 * The helper is a process-wide singleton, so every provider instance shares one database.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = DBOpenHelper.getInstance(getContext());
		database = dbHelper.getWritableDatabase();
		return true;
	}

	/**
	 * The returned type is the matched path name itself; any other uri throws.
	 */
	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (uriMatcher.match(uri)) {
		case 999:
			type = "app_manager_player_file";
			break;
		case 998:
			type = "app_manager_player_resource";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	/**
	 * The caller's sortOrder is ignored; rows always come back ordered by sort_order ascending.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		try {
			switch (uriMatcher.match(uri)) {
			case 999:
				c = database.query(DBOpenHelper.TABLE_FILE_PLAYLIST, projection,
						selection, selectionArgs, null, null, "sort_order ASC");
				break;
			case 998:
				c = database.query(DBOpenHelper.TABLE_RESOURCE_PLAYLIST, projection,
						selection, selectionArgs, null, null, "sort_order ASC");
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
			}
		} catch (Exception err) {
			// any failure, an unsupported uri included, yields a null cursor
		}
		return c;
	}

	/**
	 * inserted counts each value handed to the loop, whether insertRow added a row, updated one or
	 * swallowed an error, so three values yield 3. An unmatched uri skips the insert but still
	 * counts.
	 */
	@Override
	public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
		int inserted = 0;
		Uri rowAffected;
		// All rows go in one transaction, which commits only if setTransactionSuccessful runs
		// before endTransaction.
		database.beginTransaction();
		try {
			rowAffected = null;
			for (ContentValues cv : values) {
				switch (uriMatcher.match(uri)) {
				case 999:
					rowAffected = insertRow(DBOpenHelper.TABLE_FILE_PLAYLIST, uri, cv);
					break;
				case 998:
					rowAffected = insertRow(DBOpenHelper.TABLE_RESOURCE_PLAYLIST, uri, cv);
					break;
				}
				inserted++;
			}
			database.setTransactionSuccessful();
		} catch (Exception err) {
			// the transaction is rolled back and the count so far is returned
		} finally {
			database.endTransaction();
		}
		return inserted;
	}

	/**
	 * Unlike bulkInsert, an unmatched uri throws here instead of being counted.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri rowAffected = null;
		switch (uriMatcher.match(uri)) {
		case 999:
			rowAffected = insertRow(DBOpenHelper.TABLE_FILE_PLAYLIST, uri, values);
			break;
		case 998:
			rowAffected = insertRow(DBOpenHelper.TABLE_RESOURCE_PLAYLIST, uri, values);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return rowAffected;
	}

	/**
	 * Updates the row that already holds the same path or resource id,
	 * otherwise inserts a new one and returns its uri.
	 */
	private Uri insertRow(String tableName, Uri uri, ContentValues cv) {
		Uri result = null;
		try {
			Cursor dataCursor = null;
			// Any table other than the file table is looked up by resource_id.
			if (tableName.equals(DBOpenHelper.TABLE_FILE_PLAYLIST))
				dataCursor = database.query(tableName,
						new String[] { "_id", "path" },
						"path=?", new String[] { String.valueOf(cv.getAsString("path")) },
						null, null, null);
			else {
				dataCursor = database.query(tableName,
						new String[] { "_id", "resource_id" },
						"resource_id=" + cv.getAsInteger("resource_id"), null, null,
						null, null);
			}
			// Only exactly one existing match is updated; zero or several matches insert a new
			// row. The update is given that row's _id, and no uri is returned for it.
			if (dataCursor.getCount() == 1 && dataCursor.moveToFirst()) {
				// The found _id is put into cv so update can build its "_id=" selection; cv is the
				// caller's object and keeps this key afterward.
				cv.put("_id", dataCursor.getLong(0));
				// The update count is not used, so an upsert that updates leaves result null.
				update(uri, cv, null, null);
				dataCursor.close();
			} else {
				dataCursor.close();
				// insertOrThrow throws on a constraint failure, such as a kept _id that already
				// exists, and the catch below turns that into a null uri.
				long rowId = database.insertOrThrow(tableName, null, cv);
				if (rowId >= 0) {
					switch (uriMatcher.match(uri)) {
					case 999:
						result = ContentUris.withAppendedId(Uri.parse("content://"
								+ Register.getInstance(null).getAuthority()
								+ "/app_manager_player_file"), rowId);
						break;
					case 998:
						result = ContentUris.withAppendedId(Uri.parse("content://"
								+ Register.getInstance(null).getAuthority()
								+ "/app_manager_player_resource"), rowId);
						break;
					}
				}
			}
		} catch (Exception err) {
			// failures yield a null uri
		}
		return result;
	}

	/**
	 * Returns the number of rows deleted, or -1 on failure or when the uri matches neither table.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int count = -1;
		try {
			Uri finalUri;
			String where = selection;
			String[] whereArgs = null;
			// Removing the last segment's text tests for a trailing row id: for
			// .../app_manager_player_file/5 the remainder matches and 5 becomes the id. For the
			// bare table uri the remainder matches nothing, and the uri is used as is.
			Uri valUri = Uri.parse(uri.toString().replace(uri.getLastPathSegment(), ""));
			if (uriMatcher.match(valUri) == UriMatcher.NO_MATCH)
				finalUri = uri;
			else {
				finalUri = valUri;
				// a uri ending in a row id deletes only that row
				if (where == null) {
					where = "_id=?";
					// A caller-supplied selection takes precedence over the id in the uri, and
					// whereArgs then stays null.
					whereArgs = new String[] { uri.getLastPathSegment() };
				}
			}
			switch (uriMatcher.match(finalUri)) {
			case 999:
				count = database.delete(DBOpenHelper.TABLE_FILE_PLAYLIST, where, whereArgs);
				break;
			case 998:
				count = database.delete(DBOpenHelper.TABLE_RESOURCE_PLAYLIST, where,
						whereArgs);
				break;
			}
		} catch (Exception err) {
			// failures yield -1
		}
		return count;
	}

	/**
	 * values must hold _id, since selection and selectionArgs are ignored and the row is picked by
	 * that key alone. insertRow calls this while already holding the provider's lock.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = -1;
		try {
			switch (uriMatcher.match(uri)) {
			case 999:
				count = database.update(DBOpenHelper.TABLE_FILE_PLAYLIST, values,
						"_id=" + values.getAsLong("_id"), null);
				break;
			case 998:
				count = database.update(DBOpenHelper.TABLE_RESOURCE_PLAYLIST, values,
						"_id=" + values.getAsLong("_id"), null);
				break;
			}
		} catch (Exception err) {
			// failures yield -1
		}
		return count;
	}

}
