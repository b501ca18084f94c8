package queue.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import manager.ChunkDownload;

/**
 * A facade around the <code>Content Provider</code>, for retrieving and
 * updating data in the underling <code>SQLite</code> database
 * 
 * @see android.content.ContentProvider
 * @see android.database.sqlite.SQLiteDatabase
 * 
 */
public class ChunkController {

	/**
	 * Both queries use this projection, so every cursor handed to ChunkDownload carries these six
	 * columns.
	 */
	private static String[] columns = { Chunk.COL_ID, Chunk.COL_DOWNLOAD_UUID,
			Chunk.COL_PATH, Chunk.COL_BEGIN_RANGE, Chunk.COL_END_RANGE,
			Chunk.COL_DOWNLOADED_LENGTH };

	/**
	 * To retrieve a <code>ChunkDownload</code> from persistent storage
	 * 
	 * @param contentResolver
	 *            A reference to the content resolver
	 * @param location
	 *            The location path of the <code>ChunkDownload</code>, in disk
	 *            storage
	 * @return <code>null</code> if the <code>ChunkDownload</code> isn't found
	 * @see manager.ChunkDownload
	 */
	public static synchronized ChunkDownload getChunkByLocation(
			ContentResolver contentResolver, Uri filesUri, String location) {

		ChunkDownload thisChunk = null;

		// The path column is unique in the schema, so at most one row matches. Null is returned
		// when the cursor is null or empty.
		Cursor cursor = contentResolver.query(filesUri, columns, Chunk.COL_PATH
				+ " = ?", new String[] { location }, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				if (!cursor.isClosed()) {

					thisChunk = new ChunkDownload(contentResolver, cursor);
				}
			}
			cursor.close();
		}

		return thisChunk;
	}

	/**
	 * To return all the <code>ChunkDownload</code> instances associated with a
	 * single <code>Download</code> from persistent storage
	 * 
	 * @param contentResolver
	 *            A reference to the content resolver
	 * @param download
	 *            The <code>Download</code> instance to which the returned
	 *            <code>ChunkDownlod</code> instances belong to (if any exist)
	 * @return the list of <code>ChunkDownload</code> instances
	 * @see manager.ChunkDownload
	 */
	public static List getChunksByDownload(ContentResolver contentResolver,
			Uri filesUri, manager.Download download) {

		ChunkDownload thisChunk = null;
		List chunks = new ArrayList();

		// The UUID is passed as a bound string argument, so it is compared with the stored string
		// value.
		Cursor cursor = contentResolver.query(filesUri, columns,
				Chunk.COL_DOWNLOAD_UUID + " = ?",
				new String[] { String.valueOf(download.getUUID()) }, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				do {

					thisChunk = new ChunkDownload(contentResolver, cursor);

					if (thisChunk != null) {

						// Each chunk is linked to the caller's Download instance rather than to
						// one loaded from storage.
						thisChunk.setDownload(download);

						chunks.add(thisChunk);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// The list is empty, never null, when no row matches or the query returns no cursor.
		return chunks;
	}

	/**
	 * To save a <code>ChunkDownload</code> to persistent storage
	 * 
	 * @param toSave
	 *            The <code>ChunkDownload</code> to save
	 * @param contentResolver
	 *            A reference to the content resolver
	 * @param filesUri
	 *            The <code>Uri</code> to use to insert data
	 * @param withID
	 *            whether to include a value for <code>ID</code> field <br />
	 *            Commonly set to <code>true</code> only in the event the
	 *            <code>ID</code> field value wants to be set manually by
	 *            external code
	 * @return the <code>Uri</code> associated with the resource being inserted,
	 *         <code>null</code> if the operation was unsuccessful
	 * @see manager.ChunkDownload
	 */
	public static Uri addChunk(ChunkDownload toSave,
			ContentResolver contentResolver, Uri filesUri, boolean withID) {

		Uri result = null;

		ContentValues values = toContentValues(toSave, withID);

		// Values are null only for a null chunk; then nothing is inserted and null is returned.
		if (values != null) {

			result = contentResolver.insert(Uri.parse(filesUri.toString()), values);

			// Observers of filesUri are notified after each insert.
			contentResolver.notifyChange(filesUri, null);
		}

		return result;
	}

	/**
	 * To remove a <code>ChunkDownload</code> instance from persistent
	 * storage<br />
	 * The <code>ChunkDownload</code> instance is identified with its storage
	 * ID. The file on disk associated with the download is not removed
	 * 
	 * @param contentResolver
	 *            The <code>ContentResolver</code> object to use to remove the
	 *            instance
	 * @param deleteUri
	 *            The <code>Uri</code> to use to delete the entry
	 * @param toDelete
	 *            The <code>ChunkDownload</code> instance to remove
	 * @see manager.ChunkDownload
	 * @return <code>0</code> if the operation is unsuccessful
	 */
	public static int removeChunkFromStorage(ContentResolver contentResolver,
			Uri deleteUri, ChunkDownload toDelete) {

		// The row is addressed by appending the storage ID as a path segment; for ID 7 the target
		// is deleteUri followed by "/7".
		int deleteResult = contentResolver.delete(Uri.parse(deleteUri.toString()
				+ "/" + toDelete.getStorageID()), null, null);

		// The notification is sent even when no row was deleted.
		contentResolver.notifyChange(deleteUri, null);

		return deleteResult;
	}

	/**
	 * To convert a given <code>ChunkDownload</code> instance to
	 * <code>ContentValues</code> instance
	 * 
	 * @param chunk
	 *            The <code>ChunkDownload</code> instance to convert
	 * @param withID
	 *            whether to include a value for <code>ID</code> field<br />
	 *            Commonly set to <code>true</code> only in the event the
	 *            <code>ID</code> field value wants to be set manually by
	 *            external code
	 * 
	 * @see android.content.ContentValues
	 * @see manager.ChunkDownload
	 * @return the <code>ContentValues</code> instance<br />
	 *         <code>null</code> if the <code>ChunkDownlaod</code> parameter is
	 *         <code>null</code>
	 */
	private static ContentValues toContentValues(ChunkDownload chunk,
			boolean withID) {

		ContentValues values = new ContentValues();

		if (chunk != null) {

			// Without an ID, the autoincrement primary key assigns one on insert.
			if (withID) {

				values.put(Chunk.COL_ID, chunk.getStorageID());
			}

			// The chunk must already have a Download set; its UUID ties this row to that download.
			values.put(Chunk.COL_DOWNLOAD_UUID, chunk.getDownload().getUUID());
			values.put(Chunk.COL_BEGIN_RANGE, chunk.getBeginRange());
			values.put(Chunk.COL_END_RANGE, chunk.getEndRange());
			values.put(Chunk.COL_PATH, chunk.getChunkFilePath());
			values.put(Chunk.COL_DOWNLOADED_LENGTH, chunk.getDownloaded());

		} else {

			values = null;
		}

		return values;
	}
}
