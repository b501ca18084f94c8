package manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import bind.BindingException;

import queue.store.Chunk;

/**
 * One byte range of a download, fetched into its own file by a pool thread. Ranges are
 * inclusive; the id is the chunk's index in its download.
 */
public class ChunkDownload implements Runnable {

	public enum CHUNK_STATUS {
		PENDING, STARTED, COMPLETE, CANCELLED, FAILED
	}

	/**
	 * Bundle key of the ChunkAction sent to the in-handler.
	 */
	public static String CHUNK_ACTION = "ChunkAction";

	private int id;
	private int storageID;
	private Download download;
	private String downloadUUID;
	private long beginRange;
	private long endRange;
	private volatile long downloaded;
	private String chunkFilePath;
	private volatile CHUNK_STATUS status = CHUNK_STATUS.PENDING;
	// Sits on the main looper, as chunk threads have none. A CANCEL action stops the chunk.
	private final Handler inHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			ChunkAction action = message.getData().getParcelable(CHUNK_ACTION);
			if (action != null && action.getAction() == ChunkAction.ACTION.CANCEL) {
				status = CHUNK_STATUS.CANCELLED;
			}
		}
	};

	ChunkDownload(Download download, int id, long beginRange, long endRange, String chunkFilePath) {
		this.download = download;
		this.id = id;
		this.beginRange = beginRange;
		this.endRange = endRange;
		this.chunkFilePath = chunkFilePath;
	}

	/**
	 * Reads a row of ChunkController's columns. The owning Download sets the index.
	 */
	public ChunkDownload(ContentResolver resolver, Cursor cursor) {
		storageID = cursor.getInt(cursor.getColumnIndex(Chunk.COL_ID));
		downloadUUID = cursor.getString(cursor.getColumnIndex(Chunk.COL_DOWNLOAD_UUID));
		chunkFilePath = cursor.getString(cursor.getColumnIndex(Chunk.COL_PATH));
		beginRange = cursor.getLong(cursor.getColumnIndex(Chunk.COL_BEGIN_RANGE));
		endRange = cursor.getLong(cursor.getColumnIndex(Chunk.COL_END_RANGE));
		downloaded = cursor.getLong(cursor.getColumnIndex(Chunk.COL_DOWNLOADED_LENGTH));
		if (downloaded == getSize()) {
			status = CHUNK_STATUS.COMPLETE;
		}
	}

	/**
	 * Fetches what is missing of the range. Runs of one chunk never overlap, and a finished chunk
	 * is not fetched again. The last chunk of the download to finish joins the parts.
	 */
	@Override
	public synchronized void run() {
		if (download.getStatus() != Download.STATUS.STARTED || downloaded == getSize()) {
			return;
		}
		status = CHUNK_STATUS.STARTED;
		File file = new File(chunkFilePath);
		// Without ranges the server sends the whole body again, so the part starts over.
		if (!download.getAcceptsRanges()) {
			downloaded = 0;
		}
		// "rw" never shrinks a file: bytes past the counted ones (a write cut short) go first.
		try {
			RandomAccessFile part = new RandomAccessFile(file, "rw");
			part.setLength(downloaded);
			part.close();
		} catch (IOException e) {
		}
		download.download(file, this);
		IDownloadListener listener = download.getListener();
		if (downloaded != getSize()) {
			// An early end of stream leaves the loop without an error; a chunk told to stop has none.
			if (download.getStatus() == Download.STATUS.STARTED && status == CHUNK_STATUS.STARTED) {
				download.setStatus(Download.STATUS.FAILED);
				download.setError(Download.ERROR.DOWNLOAD_FAILURE);
			}
			status = download.getStatus() == Download.STATUS.FAILED ? CHUNK_STATUS.FAILED
					: download.getStatus() == Download.STATUS.CANCELLED ? CHUNK_STATUS.CANCELLED : CHUNK_STATUS.PENDING;
			listener.chunkDownloadUpdate(id);
			if (download.getStatus() == Download.STATUS.FAILED && download.finish()) {
				listener.downloadFailed();
			}
			return;
		}
		status = CHUNK_STATUS.COMPLETE;
		listener.chunkDownloadComplete(id);
		for (Object chunk : download.getChunks()) {
			if (((ChunkDownload) chunk).getDownloaded() != ((ChunkDownload) chunk).getSize()) {
				return;
			}
		}
		if (download.getStatus() != Download.STATUS.STARTED || !download.finish()) {
			return;
		}
		try {
			download.binder.bindDownload(download);
			download.completionTime = System.currentTimeMillis();
			download.setStatus(Download.STATUS.COMPLETE);
			listener.downloadComplete();
		} catch (BindingException e) {
			download.setStatus(Download.STATUS.FAILED);
			download.setError(Download.ERROR.DOWNLOAD_FAILURE);
			listener.downloadFailed();
		}
	}

	public Handler getInHandler() {
		return inHandler;
	}

	void setIndex(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getStorageID() {
		return storageID;
	}

	public void setStorageID(int storageID) {
		this.storageID = storageID;
	}

	public Download getDownload() {
		return download;
	}

	public void setDownload(Download download) {
		this.download = download;
	}

	public String getDownloadUUID() {
		return download != null ? download.getUUID() : downloadUUID;
	}

	public long getBeginRange() {
		return beginRange;
	}

	public long getEndRange() {
		return endRange;
	}

	public long getSize() {
		return endRange - beginRange + 1;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public String getChunkFilePath() {
		return chunkFilePath;
	}

	public CHUNK_STATUS getStatus() {
		return status;
	}
}
