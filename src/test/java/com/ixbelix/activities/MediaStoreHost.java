/*
 * Answers media-store requests from files on disk: a query for a path gives one row when the path
 * is an existing file and an empty cursor otherwise, call gives a content uri ending in the path's
 * id, and getType maps that id back to the path's mime type. All three share one list of paths, so
 * the same path always keeps its id.
 */
package com.ixbelix.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for tests (authority "media"): a row (id, mime type, title) for every
 * file that exists, as after a scan; a scan gives the file's uri. Ids count from 1 as files are met.
 */
public class MediaStoreHost extends ContentProvider {
	private final List<String> paths = new ArrayList<>();

	/**
	 * A path is added only on first sight; paths a, b, a give ids 1, 2, 1.
	 */
	private int id(String path) {
		if (!paths.contains(path))
			paths.add(path);
		return paths.indexOf(path) + 1;
	}

	private static String mime(String path) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + id(path)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "mime_type", "title" });
		File file = new File(args[0]);
		if (file.isFile())
			cursor.addRow(new Object[] { id(args[0]), mime(args[0]), file.getName().substring(0, file.getName().lastIndexOf('.')) });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The uri's id minus one indexes the list, so only uris for paths already met resolve.
		return mime(paths.get((int) ContentUris.parseId(uri) - 1));
	}

	@Override public boolean onCreate() { return true; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
