/*
 * Column-name constants for the chunks table: DBOpenHelper builds that table from them, and
 * ChunkController uses the same names as projection, selection and insert keys.
 */
package queue.store;

import android.provider.BaseColumns;

/**
 * Represents the schema for a "meta-data table" where individual chunk
 * properties are stored
 * 
 * 
 */
public class Chunk implements BaseColumns {

	public static final String DOWNLOAD_MANAGER_CHUNKS = "chunks";
	public static final String FILES_CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ "vnd.download.manager" + "." + DOWNLOAD_MANAGER_CHUNKS;

	public static final String COL_ID = _ID;
	public static final String COL_PATH = "path";
	public static final String COL_BEGIN_RANGE = "begin_range";
	public static final String COL_DOWNLOADED_LENGTH = "downloaded_length";
	public static final String COL_END_RANGE = "end_range";
	/**
	 * Despite the column name, it holds the owning download's UUID, which is matched against the
	 * downloads table's uuid column.
	 */
	public static final String COL_DOWNLOAD_UUID = "download_id";

	public static final String DEFAULT_SORT_ORDER = COL_DOWNLOAD_UUID + " DESC";

	private Chunk() {
	}

}
