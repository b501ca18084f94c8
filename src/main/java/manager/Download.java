/*
 * Holds one download's state: source URL, target and work files, length, timestamps, status,
 * error, content type, priority, checksum and its chunk list. Objects come from one of three
 * places: the no-argument constructor, the Cursor constructor for a stored row, or CREATOR plus
 * readFromParcel for one sent between processes. writeToParcel and readFromParcel must keep the
 * same field order. Before a run, setParentWorkDir must be called before initialize, because
 * initialize builds the work directory from it. split then makes the chunks and reports each one
 * to the listener, and finish() lets only the first caller report the end of a run.
 */
package manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import bind.Binder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import queue.store.ChunkController;

import split.ISplitter;

/**
 * One download: its source, its files, its state and its chunks. The protocol subclasses do the
 * transfer; a stored row (Cursor) or a Parcel gives the same object back.
 */
public abstract class Download implements IDownload, Parcelable {

	/**
	 * Stored rows do not use this order: the Cursor constructor maps status codes through its own
	 * array, while parcels use ordinal().
	 */
	public enum STATUS {
		PENDING, STARTED, PAUSED, COMPLETE, CANCELLED, FAILED, BINDING
	}

	/**
	 * Stored error codes 0..5 are indices into this order, from ALREADY_DOWNLOADING to
	 * NO_INTERNET. NONE is reached only through an out-of-range code, so inserting a constant
	 * before NONE changes what stored rows mean.
	 */
	public enum ERROR {
		ALREADY_DOWNLOADING, BAD_LINK, DOWNLOAD_FAILURE, NO_CONTENT, NO_SPACE, NO_INTERNET, NONE
	}

	/**
	 * Stored type codes 0..5 index this order, from APPLICATION to DOCUMENT. Any other code,
	 * including -1, reads back as OTHER.
	 */
	public enum CONTENTTYPE {
		APPLICATION, AUDIO, VIDEO, IMAGE, DATA, DOCUMENT, OTHER
	}

	/**
	 * The value is the stored code; a larger value is more urgent.
	 */
	public enum PRIORITY {
		/**
		 * The Cursor constructor finds a constant by this value: a stored 3 gives HIGH_PRIORITY,
		 * and a code that matches none leaves the default NORMAL.
		 */
		LOW_PRIORITY(1), NORMAL(2), HIGH_PRIORITY(3), URGENT(4);

		private final int value;

		PRIORITY(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Builds the concrete class for the URL's scheme, as DownloadFactory does.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			// The first string must be the URL, as writeToParcel writes it first.
			String url = in.readString();
			Download download = new DownloadFactory().createDownload(null, url.substring(0, url.indexOf(':')).toLowerCase());
			// The URL is passed in because it has already been consumed from the parcel;
			// readFromParcel reads everything after it.
			download.readFromParcel(url, in);
			return download;
		}

		@Override
		public Object[] newArray(int size) {
			return new Download[size];
		}
	};

	/**
	 * Protected so the protocol subclasses can use the source, context and listener directly.
	 */
	protected URL url;
	protected Context context;
	protected IDownloadListener listener;

	private int id;
	private String uuid;
	private String title;
	private String extension;
	/**
	 * Placed between parentWorkDir and uuid in initialize, and carried in both the stored row and
	 * the parcel.
	 */
	private String DELIMITER = "/";
	private File file;
	/**
	 * Neither stored nor parcelled, so a download read back from a row or a parcel needs
	 * setParentWorkDir again before initialize.
	 */
	private File parentWorkDir;
	private File workDir;
	private long totalFileLength;
	/**
	 * Milliseconds from System.currentTimeMillis(); zero means the download has not been started
	 * yet.
	 */
	private long commencementTime;
	long completionTime;
	/**
	 * Volatile so that a cancel() or pause() made on one thread is seen by other threads reading
	 * the status.
	 */
	private volatile STATUS status = STATUS.PENDING;
	private volatile ERROR error = ERROR.NONE;
	private CONTENTTYPE contentType = CONTENTTYPE.OTHER;
	private PRIORITY priority = PRIORITY.NORMAL;
	private boolean acceptsRanges;
	private String expectedChecksum;
	/**
	 * Null means not loaded yet; getChunks fills it on first use.
	 */
	private List chunks;
	/**
	 * Set only by the Cursor constructor; when it is null, getChunks starts with an empty list
	 * instead of loading from storage.
	 */
	private ContentResolver resolver;
	Binder binder;
	// Set once the end of this run (bound or failed) has been reported; initialize() clears it.
	private boolean finished;

	public Download() {
	}

	/**
	 * Reads a row of DownloadController's columns, mapping its codes back. A row stored while
	 * pending or started (-1) comes back PAUSED: nothing runs it after a restart.
	 */
	public Download(ContentResolver resolver, Cursor cursor) {
		this.resolver = resolver;
		id = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_ID));
		uuid = cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_UUID));
		title = cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_TITLE));
		try {
			// A malformed stored URL leaves url null.
			url = new URL(cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_URL)));
		} catch (MalformedURLException e) {
		}
		file = new File(cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_PATH)));
		workDir = new File(cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_WORKING_PATH)));
		totalFileLength = cursor.getLong(cursor.getColumnIndex(queue.store.Download.COL_LENGTH));
		commencementTime = cursor.getLong(cursor.getColumnIndex(queue.store.Download.COL_COMMENCEMENT_TIME_STAMP));
		completionTime = cursor.getLong(cursor.getColumnIndex(queue.store.Download.COL_COMPLETION_TIME_STAMP));
		expectedChecksum = cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_CHECKSUM));
		DELIMITER = cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_DELIMITER));
		extension = cursor.getString(cursor.getColumnIndex(queue.store.Download.COL_EXTENSION));
		// Ranges support is stored as 1 for true; any other value reads as false.
		acceptsRanges = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_RANGES)) == 1;
		int priorityCode = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_PRIORITY));
		// If no constant matches the code, priority keeps its NORMAL default.
		for (PRIORITY p : PRIORITY.values()) {
			if (p.getValue() == priorityCode) {
				priority = p;
			}
		}
		// Code 0 gives COMPLETE, 1 CANCELLED, 2 FAILED, 3 PAUSED and 4 BINDING; for example, a
		// stored 2 comes back as FAILED.
		STATUS[] statuses = { STATUS.COMPLETE, STATUS.CANCELLED, STATUS.FAILED, STATUS.PAUSED, STATUS.BINDING };
		int statusCode = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_STATUS));
		status = statusCode >= 0 && statusCode < statuses.length ? statuses[statusCode] : STATUS.PAUSED;
		// Error and content type codes follow their enums' order; -1 is NONE or OTHER.
		int errorCode = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_ERROR));
		// The bound 6 covers the six constants before NONE: a stored 4 gives NO_SPACE, and 6 or -1
		// gives NONE.
		error = errorCode >= 0 && errorCode < 6 ? ERROR.values()[errorCode] : ERROR.NONE;
		int typeCode = cursor.getInt(cursor.getColumnIndex(queue.store.Download.COL_CONTENT_TYPE));
		contentType = typeCode >= 0 && typeCode < 6 ? CONTENTTYPE.values()[typeCode] : CONTENTTYPE.OTHER;
	}

	/**
	 * The URL comes first: the CREATOR reads it to choose the class.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// url must be non-null here, since toString() is called on it.
		out.writeString(url.toString());
		out.writeString(uuid);
		out.writeInt(id);
		out.writeString(title);
		// A null file is written as a null string, which readFromParcel turns back into a null
		// File.
		out.writeString(file == null ? null : file.getAbsolutePath());
		out.writeString(workDir == null ? null : workDir.getAbsolutePath());
		out.writeString(DELIMITER);
		out.writeLong(totalFileLength);
		out.writeLong(commencementTime);
		out.writeLong(completionTime);
		// These four are written as ordinals; readFromParcel indexes values() with them in the
		// same order.
		out.writeInt(priority.ordinal());
		out.writeInt(status.ordinal());
		out.writeInt(error.ordinal());
		out.writeInt(contentType.ordinal());
		out.writeString(extension);
		out.writeInt(acceptsRanges ? 1 : 0);
		out.writeString(expectedChecksum);
		// getChunks may first load the chunks from storage, so the parcel carries them even if
		// they were never touched.
		List parts = getChunks();
		// The count comes first, then six values per chunk, in the order the loop in
		// readFromParcel reads them back.
		out.writeInt(parts.size());
		for (int i = 0; i < parts.size(); i++) {
			ChunkDownload chunk = (ChunkDownload) parts.get(i);
			out.writeInt(chunk.getId());
			out.writeInt(chunk.getStorageID());
			out.writeLong(chunk.getBeginRange());
			out.writeLong(chunk.getEndRange());
			out.writeLong(chunk.getDownloaded());
			out.writeString(chunk.getChunkFilePath());
		}
	}

	/**
	 * Reads every field after the URL, in exactly the order writeToParcel wrote them.
	 */
	private void readFromParcel(String source, Parcel in) {
		try {
			url = new URL(source);
		} catch (MalformedURLException e) {
		}
		uuid = in.readString();
		id = in.readInt();
		title = in.readString();
		String path = in.readString();
		file = path == null ? null : new File(path);
		path = in.readString();
		workDir = path == null ? null : new File(path);
		DELIMITER = in.readString();
		totalFileLength = in.readLong();
		commencementTime = in.readLong();
		completionTime = in.readLong();
		priority = PRIORITY.values()[in.readInt()];
		status = STATUS.values()[in.readInt()];
		error = ERROR.values()[in.readInt()];
		contentType = CONTENTTYPE.values()[in.readInt()];
		extension = in.readString();
		acceptsRanges = in.readInt() == 1;
		expectedChecksum = in.readString();
		// Setting chunks here makes getChunks return this list, and resolver stays null, so
		// nothing is reloaded from storage.
		chunks = new ArrayList();
		// The loop runs as many times as the count read first; a count of 0 leaves an empty list.
		for (int i = in.readInt(); i > 0; i--) {
			int index = in.readInt();
			int storageID = in.readInt();
			long begin = in.readLong();
			long end = in.readLong();
			long downloaded = in.readLong();
			// The path is read last, as a constructor argument, which matches its position after
			// the downloaded count in the parcel.
			ChunkDownload chunk = new ChunkDownload(this, index, begin, end, in.readString());
			chunk.setStorageID(storageID);
			chunk.setDownloaded(downloaded);
			chunks.add(chunk);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Places the work directory under the parent and marks the download pending. Chunks, once
	 * made, are kept: a resumed download carries on with them.
	 */
	public void initialize() {
		// For example, parent "/sdcard/dl", DELIMITER "/" and uuid "ab" give "/sdcard/dl/ab". This
		// replaces any work path read from a row.
		workDir = new File(parentWorkDir.getAbsolutePath() + DELIMITER + uuid);
		// Only the first start sets the time, so a resumed download keeps its original
		// commencement time.
		if (commencementTime == 0) {
			commencementTime = System.currentTimeMillis();
		}
		status = STATUS.PENDING;
		error = ERROR.NONE;
		// Guarded by the same monitor as finish(), so the reset cannot interleave with a finish
		// check.
		synchronized (this) {
			finished = false;
		}
	}

	/**
	 * Makes the chunks when there are none yet, one file each in the work directory.
	 */
	public void split(ISplitter splitter) {
		// Going through getChunks means a download whose chunks were stored skips splitting and
		// resumes with them.
		List parts = getChunks();
		if (parts.isEmpty()) {
			long[][] ranges = splitter.split(totalFileLength, acceptsRanges);
			for (int i = 0; i < ranges.length; i++) {
				// Chunk files go in workDir, which initialize sets, so initialize must run first;
				// for example, chunk 2 of uuid "ab" is written to "ab_2.part".
				parts.add(new ChunkDownload(this, i, ranges[i][0], ranges[i][1], new File(workDir, uuid + "_" + i + ".part").getAbsolutePath()));
				// The chunk is added to the list before the listener is told, so a listener that
				// looks up index i finds it.
				listener.chunkDownloadCreated(i);
			}
		}
	}

	/**
	 * Never null. A download read from storage loads its chunks on first use, in range order, with
	 * ids 0..n-1.
	 */
	public synchronized List getChunks() {
		// Synchronized so that concurrent first calls load the list only once.
		if (chunks == null) {
			chunks = new ArrayList();
			if (resolver != null) {
				chunks.addAll(ChunkController.getChunksByDownload(resolver, Constants.getChunkURI(), this));
				Collections.sort(chunks, new Comparator() {
					@Override
					public int compare(Object one, Object two) {
						// Chunks are ordered by starting byte; for example, rows beginning at 500
						// and at 0 come out as 0, then 500.
						return Long.compare(((ChunkDownload) one).getBeginRange(), ((ChunkDownload) two).getBeginRange());
					}
				});
				// Renumbering makes each chunk's index equal its position, which listeners rely on
				// when they look a chunk up by index.
				for (int i = 0; i < chunks.size(); i++) {
					((ChunkDownload) chunks.get(i)).setIndex(i);
				}
			}
		}
		return chunks;
	}

	/**
	 * True for the one caller that ends this run; later callers get false.
	 */
	synchronized boolean finish() {
		// Two threads ending the same run both call this: the first gets true and the second
		// false, until initialize clears the flag.
		boolean first = !finished;
		finished = true;
		return first;
	}

	@Override
	public void cancel() {
		// Only sets the volatile status; any work in progress sees it on its next check.
		status = STATUS.CANCELLED;
	}

	@Override
	public void pause() {
		status = STATUS.PAUSED;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}

	public ERROR getError() {
		return error;
	}

	public void setError(ERROR error) {
		this.error = error;
	}

	public CONTENTTYPE getContentType() {
		return contentType;
	}

	public void setContentType(CONTENTTYPE contentType) {
		this.contentType = contentType;
	}

	public PRIORITY getPriority() {
		return priority;
	}

	public void setPriority(PRIORITY priority) {
		this.priority = priority;
	}

	public long getTotalFileLength() {
		return totalFileLength;
	}

	public void setTotalFileLength(long totalFileLength) {
		this.totalFileLength = totalFileLength;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean getAcceptsRanges() {
		return acceptsRanges;
	}

	public void setAcceptsRanges(boolean acceptsRanges) {
		this.acceptsRanges = acceptsRanges;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getDELIMITER() {
		return DELIMITER;
	}

	public void setDELIMITER(String DELIMITER) {
		this.DELIMITER = DELIMITER;
	}

	public IDownloadListener getListener() {
		return listener;
	}

	public void setListener(IDownloadListener listener) {
		this.listener = listener;
	}

	public void setParentWorkDir(File parentWorkDir) {
		this.parentWorkDir = parentWorkDir;
	}

	public File getWorkDir() {
		return workDir;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setBinder(Binder binder) {
		this.binder = binder;
	}

	public long getCommencementTime() {
		return commencementTime;
	}

	public long getCompletionTime() {
		return completionTime;
	}

	public Object getExpectedChecksum() {
		return expectedChecksum;
	}

	public void setExpectedChecksum(String expectedChecksum) {
		this.expectedChecksum = expectedChecksum;
	}
}
