/*
 * Static helpers that read and write the two playlist tables through a ContentResolver. One set of
 * helpers handles file entries and one handles resource entries, and each takes the content uri of
 * the table to use. Reads build PlayerFile or PlayerResource objects from cursor rows using the
 * column arrays below. Writes turn those objects back into ContentValues through fileValues and
 * resourceValues. Every write calls notifyChange on the given uri after acting, and all methods
 * are static synchronized, so they serialize on the class monitor.
 */
package app.manager.controllers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import app.manager.player.PlayerFile;
import app.manager.player.PlayerResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on the Playlists
 */
public class PlaylistController {

	/**
	 * Column order matters: fileValues reads index 0 as the id, 1 as title, 2 as path and 3 as
	 * sort order, and the same array is the projection PlayerFile is built from.
	 */
	private static String[] fileColumns = { BaseColumns._ID, "title", "path",
			"sort_order" };
	/**
	 * Index 0 is the id, 1 the resource id and 2 the sort order, both in the projection and in
	 * resourceValues.
	 */
	private static String[] resourceColumns = { BaseColumns._ID, "resource_id",
			"sort_order" };

	/**
	 * Returns the first row whose path equals filePath, or null when nothing matches or no cursor
	 * comes back. With the provider shown, rows are sorted by sort_order, so with several matches
	 * the lowest sort order wins.
	 */
	public static synchronized PlayerFile getFile(ContentResolver cr,
			Uri contentProviderUri, String filePath) {
		PlayerFile file = null;
		// String.valueOf turns a null path into the text "null", so the bind argument itself is
		// never null.
		Cursor cur = cr.query(contentProviderUri, fileColumns, "path = ?",
				new String[] { String.valueOf(filePath) }, null);
		if (cur != null && cur.moveToFirst() && !cur.isClosed()) {
			file = new PlayerFile(cur);
		}
		if (cur != null)
			cur.close();
		return file;
	}

	public static synchronized PlayerResource getResource(ContentResolver cr,
			Uri contentProviderUri, int resourceID) {
		PlayerResource resource = null;
		// The id is concatenated into the selection rather than bound; being an int, it can only
		// contribute digits and a sign.
		Cursor cur = cr.query(contentProviderUri, resourceColumns,
				"resource_id=" + resourceID, null, null);
		if (cur != null && cur.moveToFirst() && !cur.isClosed()) {
			resource = new PlayerResource(cur);
		}
		if (cur != null)
			cur.close();
		return resource;
	}

	/**
	 * Returns every row as a raw List of PlayerFile, empty rather than null when the cursor is
	 * null or has no rows.
	 */
	public static synchronized List getFiles(ContentResolver cr,
			Uri contentProviderUri) {
		List files = new ArrayList();
		PlayerFile file;
		Cursor cur = cr.query(contentProviderUri, fileColumns, null, null,
				null);
		if (cur != null && cur.moveToFirst()) {
			do {
				file = new PlayerFile(cur);
				if (file != null)
					files.add(file);
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return files;
	}

	/**
	 * Same walk as getFiles but for resource rows.
	 */
	public static synchronized List getResources(ContentResolver cr,
			Uri contentProviderUri) {
		List resources = new ArrayList();
		PlayerResource resource;
		Cursor cur = cr.query(contentProviderUri, resourceColumns, null,
				null, null);
		if (cur != null && cur.moveToFirst()) {
			do {
				resource = new PlayerResource(cur);
				if (resource != null)
					resources.add(resource);
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return resources;
	}

	/**
	 * When keepId is true the object's id goes into _id; otherwise the database assigns one. A
	 * null playlistFile yields null values, so nothing is inserted, nothing is notified and null
	 * is returned. With the provider shown, a path that already exists is updated in place and the
	 * result is null.
	 */
	public static synchronized Uri addFile(PlayerFile playlistFile,
			ContentResolver cr, Uri contentProviderUri, boolean keepId) {
		ContentValues vals = fileValues(playlistFile, keepId);
		Uri res = null;
		if (vals != null) {
			res = cr.insert(Uri.parse(contentProviderUri.toString()), vals);
			cr.notifyChange(contentProviderUri, null);
		}
		return res;

	}

	/**
	 * Mirrors addFile; with the provider shown, an existing resource id is updated in place and
	 * null is returned.
	 */
	public static synchronized Uri addResource(PlayerResource playlistResource,
			ContentResolver cr, Uri contentProviderUri, boolean keepId) {
		ContentValues vals = resourceValues(playlistResource, keepId);
		Uri res = null;
		if (vals != null) {
			res = cr.insert(Uri.parse(contentProviderUri.toString()), vals);
			cr.notifyChange(contentProviderUri, null);
		}
		return res;

	}

	/**
	 * Ids are never kept here, so new rows get fresh ids. An empty list still issues a bulkInsert
	 * of zero values and a change notification.
	 */
	public static synchronized void bulkInsertFiles(ContentResolver cr,
			List files, Uri contentProviderUri) {
		ContentValues vals[] = new ContentValues[files.size()];
		for (int i = 0; i < files.size(); i++) {
			vals[i] = fileValues((PlayerFile) files.get(i), false);
		}
		if (vals != null) {
			cr.bulkInsert(contentProviderUri, vals);
			cr.notifyChange(contentProviderUri, null);
		}
	}

	public static synchronized void bulkInsertResources(ContentResolver cr,
			List resources, Uri contentProviderUri) {
		ContentValues vals[] = new ContentValues[resources.size()];
		for (int i = 0; i < resources.size(); i++) {
			vals[i] = resourceValues((PlayerResource) resources.get(i), false);
		}
		if (vals != null) {
			cr.bulkInsert(contentProviderUri, vals);
			cr.notifyChange(contentProviderUri, null);
		}
	}

	/**
	 * Deletes by appending the entry's id to the table uri, e.g. .../app_manager_player_file/5,
	 * which the provider reads as "delete where _id=5". It returns the provider's count, which is
	 * -1 on failure there.
	 */
	public static synchronized int removeFile(ContentResolver cr,
			Uri contentProviderUri, PlayerFile file) {
		int res = cr.delete(
				Uri.parse(contentProviderUri.toString() + "/" + file.getID()),
				null, null);
		cr.notifyChange(contentProviderUri, null);
		return res;
	}

	public static synchronized int removeResource(ContentResolver cr,
			Uri contentProviderUri, PlayerResource resource) {
		int res = cr.delete(
				Uri.parse(contentProviderUri.toString() + "/"
						+ resource.getID()), null, null);
		cr.notifyChange(contentProviderUri, null);
		return res;
	}

	/**
	 * The bare table uri with no selection removes every row of that table and returns how many
	 * were removed.
	 */
	public static synchronized int removeAllFiles(ContentResolver cr,
			Uri contentProviderUri) {
		int res = cr.delete(Uri.parse(contentProviderUri.toString()), null, null);
		cr.notifyChange(contentProviderUri, null);
		return res;
	}

	/**
	 * Same request as removeAllFiles; which table is emptied depends only on the uri passed.
	 */
	public static synchronized int removeAllResources(ContentResolver cr,
			Uri contentProviderUri) {
		int res = cr.delete(Uri.parse(contentProviderUri.toString()), null, null);
		cr.notifyChange(contentProviderUri, null);
		return res;
	}

	/**
	 * Returns null for a null file so callers can skip the insert; the id is put only when keepId
	 * asks for it.
	 */
	private static ContentValues fileValues(PlayerFile file, boolean keepId) {
		ContentValues vals = new ContentValues();
		if (file != null) {
			if (keepId) {
				vals.put(fileColumns[0], file.getID());
			}
			vals.put(fileColumns[1], file.getTitle());
			vals.put(fileColumns[2], file.getPath());
			vals.put(fileColumns[3], file.getSortOrder());
		} else {
			vals = null;
		}
		return vals;
	}

	private static ContentValues resourceValues(PlayerResource resource,
			boolean keepId) {
		ContentValues vals = new ContentValues();
		if (resource != null) {
			if (keepId) {
				vals.put(resourceColumns[0], resource.getID());
			}
			vals.put(resourceColumns[1], resource.getResourceID());
			vals.put(resourceColumns[2], resource.getSortOrder());
		} else {
			vals = null;
		}
		return vals;
	}
}
