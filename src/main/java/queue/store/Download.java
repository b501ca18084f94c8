/*
 * Column names and content type for the downloads table: DBOpenHelper creates the table from them,
 * and DownloadController reads and writes rows through the same names. The private constructor
 * keeps the class a constant holder.
 */
package queue.store;

import android.provider.BaseColumns;

/**
 * Represents the schema for a "meta-data table" where individual download
 * properties are stored
 * 
 */
public class Download implements BaseColumns {

	public static final String DOWNLOAD_MANAGER_DOWNLOADS = "download";
	public static final String DOWNLOADS_CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ "vnd.download.manager" + "." + "downloads";

	public static final String COL_ID = BaseColumns._ID;
	public static final String COL_URL = "url";
	public static final String COL_TITLE = "title";
	public static final String COL_PATH = "path";
	public static final String COL_WORKING_PATH = "working_path";
	public static final String COL_UUID = "uuid";
	public static final String COL_CHECKSUM = "checksum";
	public static final String COL_PRIORITY = "priority";
	public static final String COL_LENGTH = "length";
	/**
	 * Stored as an int code that DownloadController maps from the status enum; for example, PAUSED
	 * becomes 3 and an unmapped status becomes -1.
	 */
	public static final String COL_STATUS = "status";
	public static final String COL_ERROR = "error";
	public static final String COL_COMMENCEMENT_TIME_STAMP = "commencement_time_stamp";
	public static final String COL_COMPLETION_TIME_STAMP = "completion_time_stamp";
	public static final String COL_DELIMITER = "delimiter";
	public static final String COL_EXTENSION = "extension";
	public static final String COL_CONTENT_TYPE = "content_type";
	/**
	 * Holds 1 when the server accepts ranges and 0 otherwise, in an int column.
	 */
	public static final String COL_RANGES = "accepts_ranges";

	public static final String DEFAULT_SORT_ORDER = COL_COMMENCEMENT_TIME_STAMP
			+ " DESC";

	private Download() {
	}
}
