package queue.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import manager.DownloadException;
import manager.DownloadFactory;

/**
 * A facade around the <code>Content Provider</code>, for retrieving and
 * updating data associated with downloaded resources in the underling
 * <code>SQLite</code> database
 * 
 * @see android.content.ContentProvider
 * @see android.database.sqlite.SQLiteDatabase
 * 
 */
public class DownloadController {

	/**
	 * All four reads use this projection, so the factory receives cursors carrying exactly these
	 * columns.
	 */
	private static String[] columns = { Download.COL_ID, Download.COL_UUID, Download.COL_TITLE,
			Download.COL_URL, Download.COL_PATH, Download.COL_WORKING_PATH, Download.COL_LENGTH,
			Download.COL_COMMENCEMENT_TIME_STAMP, Download.COL_COMPLETION_TIME_STAMP, Download.COL_PRIORITY,
			Download.COL_CHECKSUM, Download.COL_DELIMITER, Download.COL_EXTENSION, Download.COL_CONTENT_TYPE,
			Download.COL_STATUS, Download.COL_ERROR, Download.COL_RANGES};

	/**
	 * To retrieve the <code>Download</code> stored on disk at the given
	 * location
	 * 
	 * @param ctx
	 *            A reference to the context
	 * @param filesUri
	 *            The <code>Uri</code> to use to get the download
	 * @param path
	 *            The location path of the download resource we're looking for
	 * @return <code>null</code> if the resource isn't found or can't be
	 *         created
	 */
	public static synchronized manager.Download getDownloadStorageByLocation(Context ctx, Uri filesUri,
			String path) {

		manager.Download thisDownload = null;

		DownloadFactory factory = new DownloadFactory();

		// Path is unique in the schema, so at most one row matches; only the first row is read.
		Cursor cursor = ctx.getContentResolver().query(filesUri, columns, Download.COL_PATH + " = ?",
				new String[] { path }, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				if (!cursor.isClosed()) {

					try {

						thisDownload = factory.createDownload(ctx, new URL(cursor.getString(cursor.getColumnIndex(Download.COL_URL))).getProtocol().toLowerCase(), cursor);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (DownloadException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}

		return thisDownload;
	}
	
	/**
	 * To retrieve the <code>Download</code> stored with the given ID
	 * 
	 * @param ctx
	 *            A reference to the context
	 * @param filesUri
	 *            The <code>Uri</code> to use to get the download
	 * @param id
	 *            The ID of the download resource we're looking for
	 * @return <code>null</code> if the resource isn't found or can't be
	 *         created
	 */
	public static synchronized manager.Download getDownloadByID(Context ctx, Uri filesUri,
			int id) {

		manager.Download thisDownload = null;

		DownloadFactory factory = new DownloadFactory();

		// The int ID is inlined into the selection; id 5 gives "_id = 5".
		Cursor cursor = ctx.getContentResolver().query(filesUri, columns, Download.COL_ID + " = " + id, null, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				if (!cursor.isClosed()) {

					try {

						thisDownload = factory.createDownload(ctx, new URL(cursor.getString(cursor.getColumnIndex(Download.COL_URL))).getProtocol().toLowerCase(), cursor);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (DownloadException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}

		return thisDownload;
	}
	
	/**
	 * A convenience method for querying the DB to get a Download whose UUID
	 * matches the given id
	 * 
	 * @param ctx the Context to use for getting the ContentResolver etc.
	 * @param filesUri the Uri of the Download Manager's ContentProvider
	 * @param id the UUID that will be used to query the DB
	 * @return <code>null</code> if any error occurs in retrieving the Download
	 */
	public static synchronized manager.Download getDownloadByUUID(Context ctx, Uri filesUri, String id) {

		manager.Download thisDownload = null;

		DownloadFactory factory = new DownloadFactory();

		// This matches the download UUID column; a chunk's download_id value finds its owning
		// download.
		Cursor cursor = ctx.getContentResolver().query(filesUri, columns, Download.COL_UUID + " = ?", new String[] { id }, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				if (!cursor.isClosed()) {

					try {

						thisDownload = factory.createDownload(ctx, new URL(cursor.getString(cursor.getColumnIndex(Download.COL_URL))).getProtocol().toLowerCase(), cursor);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (DownloadException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}

		return thisDownload;
	}

	/**
	 * To return all the <code>Download</code> instances saved to disk
	 * 
	 * @param ctx
	 *            The context to use to create the download instances
	 * @param filesUri
	 *            The <code>Uri</code> to use to retrieve the downloads
	 * @return The list of downlaod instances currently on disk (if any)
	 */
	public static List getDownloads(Context ctx, Uri filesUri) {

		List downloads = new ArrayList();

		manager.Download thisDownload = null;

		DownloadFactory factory = new DownloadFactory();

		Cursor cursor = ctx.getContentResolver().query(filesUri, columns, null, null, null);

		if (cursor != null) {

			if (cursor.moveToFirst()) {

				if (!cursor.isClosed()) {

					do {

						try {

							// A row whose URL is malformed or whose download can't be built is
							// skipped; the remaining rows are still read.
							thisDownload = factory.createDownload(ctx, new URL(cursor.getString(cursor.getColumnIndex(Download.COL_URL))).getProtocol().toLowerCase(), cursor);

							if (thisDownload != null) {

								downloads.add(thisDownload);
							}

						} catch (MalformedURLException e) {
							
							e.printStackTrace();
						} catch (DownloadException e) {
							e.printStackTrace();
						}

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}

		// The list is empty, never null, when there are no rows or no cursor.
		return downloads;
	}

	/**
	 * To save a <code>Download</code> to disk
	 * 
	 * @param toSave
	 *            The <code>Download</code> to save
	 * @param contentResolver
	 *            A reference to the content resolver
	 * @param filesUri
	 *            The <code>Uri</code> to use to insert data
	 * @param withID
	 *            whether to include a value for <code>ID</code> field<br />
	 *            Commonly set to <code>true</code> only in the event the
	 *            <code>ID</code> field value wants to be set manually by
	 *            external code
	 * @return the <code>Uri</code> associated with the resource being inserted,
	 *         <code>null</code> if the operation was unsuccessful
	 */
	public static Uri saveDownload(manager.Download toSave, ContentResolver contentResolver,
			Uri filesUri, boolean withID) {

		Uri result = null;

		ContentValues values = toContentValues(toSave, withID);

		// Values are null only for a null download; then nothing is inserted and null is returned.
		if (values != null) {

			result = contentResolver.insert(Uri.parse(filesUri.toString()), values);

			contentResolver.notifyChange(filesUri, null);
		}

		return result;
	}

	/**
	 * To remove a <code>Download</code> instance from persistent storage<br />
	 * The <code>Download</code> instance is identified with its ID. The file
	 * on disk associated with the <code>Download</code> is not removed
	 * 
	 * @param contentResolver
	 *            The <code>ContentResolver</code> object to use to remove the
	 *            instance
	 * @param filesUri
	 *            The <code>Uri</code> to use to delete the entry
	 * @param toDelete
	 *            The <code>Download</code> instance to remove
	 * @return <code>0</code> if the operation is unsuccessful
	 */
	public static int removeDownload(ContentResolver contentResolver, Uri filesUri,
			manager.Download toDelete) {

		// The row is addressed by appending getID() as a path segment; ID 5 targets filesUri
		// followed by "/5".
		int deleteResult = contentResolver.delete(Uri.parse(filesUri.toString() + "/"
				+ toDelete.getID()), null, null);

		// Observers of filesUri are notified whether or not a row was deleted.
		contentResolver.notifyChange(filesUri, null);

		return deleteResult;
	}
	
	/**
	 * To remove all Downloads from the DB
	 * 
	 * @param contentResolver the ContentResolver to use to interact with the DB
	 * @param filesUri the Uri to use to query to the DB
	 * @return the number of rows affected
	 */
	public static int removeAllDownloads(ContentResolver contentResolver, Uri filesUri) {
		
		// No selection is passed, so the delete is not narrowed by any condition.
		int deleteResult = contentResolver.delete(Uri.parse(filesUri.toString()), null, null);
		
		contentResolver.notifyChange(filesUri, null);
		
		return deleteResult;
	}

	/**
	 * To convert a given <code>Download</code> instance to
	 * <code>ContentValues</code> instance
	 * 
	 * @param download
	 *            The <code>Download</code> instance to convert
	 * @param withID
	 *            whether to include a value for <code>ID</code> field<br />
	 *            Commonly set to <code>true</code> only in the event the
	 *            <code>ID</code> field value wants to be set manually by
	 *            external code
	 * 
	 * @see android.content.ContentValues
	 * @see manager.Download
	 * @return the <code>ContentValues</code> instance<br />
	 *         <code>null</code> if the <code>Download</code> parameter is
	 *         <code>null</code>
	 */
	private static ContentValues toContentValues(manager.Download download,
			boolean withID) {

		ContentValues values = new ContentValues();

		if (download != null) {

			// Without an ID, the autoincrement primary key assigns one on insert.
			if (withID) {

				values.put(Download.COL_ID, download.getID());
			}

			values.put(Download.COL_UUID, download.getUUID());
			
			// Priorities are stored as 1 (low) to 4 (urgent), and any other value becomes -1.
			// Readers must map back using the same numbers.
			switch (download.getPriority()) {
			
				case LOW_PRIORITY:
				    values.put(Download.COL_PRIORITY, 1);
				    break;
				    
				case NORMAL:
					values.put(Download.COL_PRIORITY, 2);
				    break;
				    
				case HIGH_PRIORITY:
					values.put(Download.COL_PRIORITY, 3);
					break;
					
				case URGENT:
					values.put(Download.COL_PRIORITY, 4);
					break;
					
				default:
					values.put(Download.COL_PRIORITY, -1);
			}
			
			// The checksum must be a String, since it goes into a string column; a non-string
			// checksum fails this cast.
			values.put(Download.COL_CHECKSUM, (String) download.getExpectedChecksum());
		    values.put(Download.COL_TITLE, download.getTitle());
		    values.put(Download.COL_URL, download.getUrl().toString());
		    // Path and working path are unique and not null in the schema, so two downloads can't
		    // share either, and getFile and getWorkDir must be non-null.
		    values.put(Download.COL_PATH, download.getFile().getAbsolutePath());
		    values.put(Download.COL_LENGTH, download.getTotalFileLength());
		    values.put(Download.COL_DELIMITER, download.getDELIMITER());
		    values.put(Download.COL_COMPLETION_TIME_STAMP, download.getCompletionTime());
		    values.put(Download.COL_COMMENCEMENT_TIME_STAMP, download.getCommencementTime());
		    values.put(Download.COL_EXTENSION, download.getExtension());
		    values.put(Download.COL_WORKING_PATH, download.getWorkDir().getAbsolutePath());
		    
		    // Status codes are COMPLETE 0, CANCELLED 1, FAILED 2, PAUSED 3 and BINDING 4; every
		    // other status is stored as -1.
		    switch (download.getStatus()) {
		    
		    	case COMPLETE:
		    		values.put(Download.COL_STATUS, 0);
		    		break;
		    	case PAUSED:
		    		values.put(Download.COL_STATUS, 3);
		    		break;
		    	case FAILED:
		    		values.put(Download.COL_STATUS, 2);
		    		break;
		    	case BINDING:
		    		values.put(Download.COL_STATUS, 4);
		    		break;
		    	case CANCELLED:
		    		values.put(Download.COL_STATUS, 1);
		    		break;
		    	default:
		    		values.put(Download.COL_STATUS, -1);
		    }
		    
		    // Error codes are ALREADY_DOWNLOADING 0, BAD_LINK 1, DOWNLOAD_FAILURE 2, NO_CONTENT 3,
		    // NO_SPACE 4 and NO_INTERNET 5; any other error is -1.
		    switch (download.getError()) {
		    
		    	case BAD_LINK:
		    		values.put(Download.COL_ERROR, 1);
		    		break;
		    	case NO_CONTENT:
		    		values.put(Download.COL_ERROR, 3);
		    		break;
		    	case DOWNLOAD_FAILURE:
		    		values.put(Download.COL_ERROR, 2);
		    		break;
		    	case NO_SPACE:
		    		values.put(Download.COL_ERROR, 4);
		    		break;
		    	case ALREADY_DOWNLOADING:
		    		values.put(Download.COL_ERROR, 0);
		    		break;
		    	case NO_INTERNET:
		    		values.put(Download.COL_ERROR, 5);
		    		break;
		    	default:
		    		values.put(Download.COL_ERROR, -1);
		    }
		    
		    // Content type codes run from APPLICATION 0 to DOCUMENT 5 in case order; others are
		    // -1.
		    switch (download.getContentType()) {
		    
		    	case APPLICATION:
		    		values.put(Download.COL_CONTENT_TYPE, 0);
		    		break;
		    	case AUDIO:
		    		values.put(Download.COL_CONTENT_TYPE, 1);
		    		break;
		    	case VIDEO:
		    		values.put(Download.COL_CONTENT_TYPE, 2);
		    		break;
		    	case IMAGE:
		    		values.put(Download.COL_CONTENT_TYPE, 3);
		    		break;
		    	case DATA:
		    		values.put(Download.COL_CONTENT_TYPE, 4);
		    		break;
		    	case DOCUMENT:
		    		values.put(Download.COL_CONTENT_TYPE, 5);
		    		break;
		    	default:
		    		values.put(Download.COL_CONTENT_TYPE, -1);
		    }
		    
		    // The boolean is stored as 1 or 0 in an int column.
		    values.put(Download.COL_RANGES, download.getAcceptsRanges() ? 1 : 0);

		} else {

			values = null;
		}

		return values;
	}
}
