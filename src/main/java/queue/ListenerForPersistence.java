/*
 * Turns each download listener callback into one or two IPersistenceAdapter calls for the wrapped
 * download or one of its chunks. Chunk callbacks carry an index that is looked up in
 * download.getChunks(), which keeps indexes equal to list positions. The persisted flag makes the
 * first downloadPending store the row before marking it pending, so later updates have a row to
 * change.
 */
package queue;

import manager.ChunkDownload;
import manager.Download;
import manager.DownloadException;
import manager.IDownloadListener;

import queue.store.IPersistenceAdapter;

/**
 * Hands each event of one download to the persistence adapter.
 */
public class ListenerForPersistence implements IDownloadListener {

	private final Download download;
	private final IPersistenceAdapter adapter;
	/**
	 * Local to this instance; the persistDownload() callback stores the row again without changing
	 * the flag.
	 */
	private boolean persisted;

	public ListenerForPersistence(Download download, IPersistenceAdapter adapter) {
		this.download = download;
		this.adapter = adapter;
	}

	private ChunkDownload chunk(int index) {
		// The index is a list position; an index past the end throws IndexOutOfBoundsException.
		return (ChunkDownload) download.getChunks().get(index);
	}

	/**
	 * The row is stored on the first pending event, so later saves by id find it.
	 */
	@Override
	public void downloadPending() {
		if (!persisted) {
			persisted = true;
			adapter.persistDownload(download);
		}
		adapter.markDownloadPending(download);
	}

	@Override
	public void downloadStarted() {
		adapter.markDownloadStarted(download);
	}

	@Override
	public void setException(DownloadException e) {
		adapter.registerExceptionForDownload(download, e);
	}

	@Override
	public void downloadFailed() {
		adapter.markDownloadFailed(download);
	}

	@Override
	public void downloadSizeDetermined(long size) {
		adapter.saveDownloadSize(download, size);
	}

	@Override
	public void downloadProgress(int chunkId) {
		// A progress event saves the chunk's row first, then the download's row.
		adapter.markChunkDownloadUpdate(chunk(chunkId));
		adapter.markDownloadProgress(download);
	}

	@Override
	public void chunkDownloadComplete(int chunkId) {
		adapter.markChunkDownloadComplete(chunk(chunkId));
	}

	@Override
	public void downloadComplete() {
		adapter.markDownloadComplete(download);
	}

	@Override
	public void persistDownload() {
		adapter.persistDownload(download);
	}

	@Override
	public void downloadPaused() {
		adapter.markDownloadPaused(download);
	}

	@Override
	public void downloadBinding() {
		adapter.markDownloadBinding(download);
	}

	@Override
	public void downloadCancelled() {
		adapter.markDownloadCancelled(download);
	}

	@Override
	public void chunkDownloadCreated(int chunkIndex) {
		adapter.markChunkDownloadCreated(chunk(chunkIndex));
	}

	@Override
	public void chunkDownloadUpdate(int chunkIndex) {
		adapter.markChunkDownloadUpdate(chunk(chunkIndex));
	}
}
