package queue.store;

import manager.ChunkDownload;
import manager.DownloadException;

/**
 * The interface required for the PersistentQueue to delegate
 * persistence operations for the queue.
 */
public interface IPersistenceAdapter {
	
	/**
	 * Persist a download, typically by storing a record
	 * corresponding to the download.
	 * 
     * @param d The download managed by the queue.
	 */
	public void persistDownload(manager.Download d);
	
	/**
	 * Persist a chunk download, typically by storing a record
	 * corresponding to this chunk.
	 * 
	 * @param cd - The chunk download controlled by the download manager
     * managed by the PersistentQueue class.
     */
	public void markChunkDownloadCreated(ChunkDownload cd);
	
	/**
	 * Mark that the chunk download has been completed.
	 * 
	 * @param cd - The chunk download controlled by the download manager
	 * managed by the PersistentQueue class.
	 */
	public void markChunkDownloadComplete(ChunkDownload cd);
	
	/**
	 * Signals that a download is paused.
	 */
	public void markDownloadPaused(manager.Download d);
	
	/**
	 * Signals that a download is now pending.
	 */
	public void markDownloadPending(manager.Download d); 
	
	/**
	 * Signals that a download has been cancelled.
	 */
	public void markDownloadCancelled(manager.Download d);
		
	/**
	 * Update the stored state of the chunk download.
	 * 
	 * @param cd - The chunk download controlled by the download manager
	 * managed by the PersistentQueue class.
	 */
	public void markChunkDownloadUpdate(ChunkDownload cd);
	
	public void markDownloadProgress(manager.Download d);

	public void markDownloadStarted(manager.Download d);
	
	/** 
	 * Signals that the download is now complete.
	 */
	public void markDownloadComplete(manager.Download d);

	/**
	 * Signals that the download has failed.
	 */
	public void markDownloadFailed(manager.Download d);
	
	public void registerExceptionForDownload(manager.Download d, DownloadException e);

	/**
	 * Signals that the download has been bound.
	 * 
	 * @param d The download that has been bound
	 */
	public void markDownloadBinding(manager.Download d);
	
	public void saveDownloadSize(manager.Download d, long howMuch);
}
