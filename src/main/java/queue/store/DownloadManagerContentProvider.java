/*
 * Exposes two SQLite tables, downloads and chunks, through a content provider whose URIs are built
 * from an authority that concrete subclasses supply. Every query, insert, delete and update first
 * matches the URI to one of two type codes and then works on the writable database opened once in
 * onCreate. Inserts act as upserts: a row whose _id already exists is rewritten through update
 * instead. Deleting a download also removes its chunks. Queries register notification URIs from
 * Constants, and delete fires those URIs, so open cursors learn of removals.
 */
package queue.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import manager.Constants;

public abstract class DownloadManagerContentProvider extends ContentProvider {

    /**
     * Codes the matcher returns for the two paths the constructor registers; every operation
     * switches on them.
     */
    static final int DOWNLOAD_TYPE = 999;
    static final int CHUNK_TYPE = 998;

    // Uri matcher
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Field initializers run before the constructor body, so the authority is ready for addURI.
     * The subclass's getAuthority runs during this class's construction, before the subclass's own
     * fields are set, so it must not rely on them.
     */
    private String authority = getAuthority();

    /**
     * Opened in onCreate and shared by every operation below for the provider's lifetime.
     */
    private SQLiteDatabase database;

    // Opens an instance of the DBOpenHelper
    private DBOpenHelper dbHelper;

    public abstract String getAuthority();

    /**
     * Registers <authority>/download and <authority>/chunks, then stores the same authority in
     * Constants so the notification URIs used below point back at this provider.
     */
    public DownloadManagerContentProvider() {
        uriMatcher.addURI(authority, "download", DOWNLOAD_TYPE);
        uriMatcher.addURI(authority, "chunks", CHUNK_TYPE);

        Constants.setAuthority(authority);
    }

    @Override
    public boolean onCreate() {
        // The helper comes from a shared getInstance call, and a single writable handle is kept
        // rather than one opened per call.
        dbHelper = DBOpenHelper.getInstance(getContext());
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the bare table-like names "chunks" or "download" rather than MIME strings.
        switch (uriMatcher.match(uri)) {
            case CHUNK_TYPE:
                return "chunks";
            case DOWNLOAD_TYPE:
                return "download";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {

            // An unmatched URI throws inside the try, the empty catch swallows it, and the caller
            // gets a null cursor.
            switch (uriMatcher.match(uri)) {

                case DOWNLOAD_TYPE:
                    // The caller's sortOrder is not used: downloads always come newest
                    // commencement_time_stamp first.
                    cursor = database.query("downloads", projection, selection,
                            selectionArgs, null, null, "commencement_time_stamp DESC");
                    // Binding the cursor to the download URI lets delete's notifyChange reach
                    // anyone watching this cursor.
                    cursor.setNotificationUri(this.getContext().getContentResolver(), Constants.getDownloadURI());
                    break;
                case CHUNK_TYPE:
                    cursor = database.query("chunks", projection, selection,
                            selectionArgs, null, null, "download_id DESC");
                    cursor.setNotificationUri(this.getContext().getContentResolver(), Constants.getChunkURI());
                    break;
                default: {
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
                }

            }
        } catch (Exception e) {
        }
        return cursor;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        Uri uriToReturn = null;

        // Insert all rows within a single transaction
        database.beginTransaction();

        try{

            for (ContentValues cv : values) {
                uriToReturn = null;
                switch (uriMatcher.match(uri)) {
                    case CHUNK_TYPE: {
                        uriToReturn = insertChunk(uri, cv);
                        break;
                    }
                    case DOWNLOAD_TYPE: {
                        uriToReturn = insertDownload(uri, cv);
                        break;
                    }
                    default: {
                    }
                }
                // Counts each value processed, including rows that were updated instead of
                // inserted, rows whose insert returned null, and rows under an unmatched URI.
                numInserted++;
            }

            database.setTransactionSuccessful();

            // Transaction over

        } catch(Exception e) {

        } finally {
            database.endTransaction();
        }

        return numInserted;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        switch (uriMatcher.match(uri)) {
            case CHUNK_TYPE: {
                _uri = insertChunk(uri, values);
                break;
            }
            case DOWNLOAD_TYPE: {
                _uri = insertDownload(uri, values);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
        return _uri;
    }

    private Uri insertDownload(Uri uri, ContentValues values) {
        Uri uriToReturn = null;
        String[] projection = {"_id", "_id" };
        try {
            // Upsert check: when _id is absent the selection is "_id = NULL", which SQL never
            // matches, so such values always go to the insert branch.
            String id = values.getAsString("_id");
            Cursor c = database.query("downloads",
                    projection, (id == null) ? "_id = NULL" : "_id = ?",
                    (id == null) ? null : new String[] { id }, null, null, null);
            if (c.getCount() == 1 && c.moveToFirst()) {
                // Existing row: update locates it by the _id in values, and this path returns a
                // null URI.
                this.update(uri, values, null, null);
                c.close();
            } else {
                c.close();
                // New downloads without a start time get the current epoch millis, which the
                // download query sorts on.
                if(!values.containsKey("commencement_time_stamp")) {
                    values.put("commencement_time_stamp", System.currentTimeMillis());
                }
                long downloadId = database.insertOrThrow("downloads", null, values);
                if (downloadId >= 0) {
                    // Called from insert or bulkInsert, the URI already matched DOWNLOAD_TYPE, so
                    // the row id is appended to the download URI, e.g. row 12 gives <download
                    // URI>/12.
                    switch (uriMatcher.match(uri)) {
                        case DOWNLOAD_TYPE: {
                            uriToReturn = ContentUris.withAppendedId(Constants.getDownloadURI(), downloadId);
                            break;
                        }
                        default: uriToReturn = null;
                    }
                }
            }
        } catch(Exception e) {
        }
        return uriToReturn;
    }

    private Uri insertChunk(Uri uri, ContentValues values) {
        Uri uriToReturn = null;
        String[] projection = {"_id", "_id" };
        try {
            String id = values.getAsString("_id");
            Cursor c = database.query("chunks",
                    projection, (id == null) ? "_id = NULL" : "_id = ?",
                    (id == null) ? null : new String[] { id }, null, null, null);
            // Same upsert rule as insertDownload, but chunks get no timestamp.
            if (c.getCount() == 1 && c.moveToFirst()) {
                this.update(uri, values, null, null);
                c.close();
            } else {
                c.close();
                long downloadId = database.insertOrThrow("chunks", null, values);
                if (downloadId >= 0) {
                    switch (uriMatcher.match(uri)) {
                        case CHUNK_TYPE: {
                            uriToReturn = ContentUris.withAppendedId(Constants.getChunkURI(), downloadId);
                            break;
                        }
                        default: uriToReturn = null;
                    }
                }
            }
        } catch(Exception e) {
            e.getMessage();
        }
        return uriToReturn;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsAffected = -1;
        try {
            // Strips the last path segment to tell an item URI from a type URI. For example,
            // .../chunks/7 becomes .../chunks/, which still matches, so only row 7 is deleted.
            // .../chunks becomes the bare authority, which does not match.
            Uri tempUri = Uri.parse(uri.toString().replace(uri.getLastPathSegment(), ""));

            boolean lastSegmentContainsType = false;
            if(uriMatcher.match(tempUri) == UriMatcher.NO_MATCH) {
                lastSegmentContainsType = true;
                tempUri = uri;
            }

            // Item URIs replace the caller's selection with "_id=?" bound to the stripped segment.
            // Type URIs keep the caller's selection and args unchanged.
            String[] selectionArgValues = (lastSegmentContainsType) ? selectionArgs
                    : new String[] { uri.getLastPathSegment() };
            switch (uriMatcher.match(tempUri)) {
                case CHUNK_TYPE: {
                    rowsAffected = database.delete("chunks", (lastSegmentContainsType) ? selection : "_id=?", selectionArgValues);
                    break;
                }
                case DOWNLOAD_TYPE: {
                    // Chunks are removed for download URIs too: those of the downloads the
                    // selection takes (all with none), found by uuid while their rows are still there
                    String selectionArg = (lastSegmentContainsType) ? selection : "_id=?";
                    // Chunks must go first because the subquery reads uuid from download rows that
                    // the next line removes.
                    database.delete("chunks", (selectionArg == null) ? null
                            : "download_id IN (SELECT uuid FROM downloads WHERE " + selectionArg + ")", selectionArgValues);
                    rowsAffected = database.delete("downloads", selectionArg, selectionArgValues);
                    getContext().getContentResolver().notifyChange(Constants.getDownloadURI(), null);
                    break;
                }
                default: {
                    // Unmatched URIs return -1 here, skipping the chunk notification below.
                    return rowsAffected;
                }
            }

            // Reached for both types, because a download delete also removes chunks.
            getContext().getContentResolver().notifyChange(Constants.getChunkURI(), null);
        } catch (Exception e) {
        }
        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int rowsAffected = -1;
        try {
            // Rows are picked only by the _id inside values; selection and selectionArgs are not
            // used. If _id is missing the clause becomes "_id=null", which matches no row.
            switch (uriMatcher.match(uri)) {
                case CHUNK_TYPE: {
                    rowsAffected = database.update("chunks", values,
                            "_id="
                                    + values.getAsLong("_id"), null);
                    break;
                }
                case DOWNLOAD_TYPE: {
                    rowsAffected = database.update("downloads", values,
                            "_id="
                                    + values.getAsLong("_id"), null);
                    break;
                }
                default: {
                }
            }
        } catch (Exception e) {
        }
        return rowsAffected;
    }

}
