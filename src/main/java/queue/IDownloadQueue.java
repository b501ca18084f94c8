package queue;

import manager.Download;
import manager.DownloadException;

import queue.store.IPersistenceAdapter;

import util.InitializationException;

/**
 * This is the basic contract to be used by the Download Manager's Queue
 * 
 */
public interface IDownloadQueue {

	/**
	 * To initialize the download queue before being used
	 * 
	 * @throws InitializationException
	 *             In the event the download queue is unable to initialize
	 */
	public void initialize() throws InitializationException;

	/**
	 * Returns the persistence adapter to be used to save downloaded resources
	 * 
	 * @return the persistence adapter
	 */
	public IPersistenceAdapter getPersistenceAdapter();

	/**
	 * To place a <code>Download</code> object into the queue
	 * 
	 * @param download
	 *            <code>Download</code> object to place in the queue
	 * @throws DownloadException
	 *             In the event the <code>Download</code> object can't be
	 *             placed in the queue
	 * @see manager.Download
	 */
	public void enqueueDownload(Download download) throws DownloadException;

	/**
	 * To remove and return a <code>Download</code> object from the queue
	 * 
	 * @return the <code>Download</code> object removed from the queue, and
	 *         <code>null</code> if there is no <code>Download</code> object in
	 *         the queue
	 * @see manager.Download
	 * @throws DownloadException
	 *             In the event a <code>Download</code> object can't be
	 *             removed from the queue
	 */
	public Download dequeueDownload() throws DownloadException;

	/**
	 * To remove a <code>Download</code> from the queue
	 * 
	 * @see manager.Download
	 * @param download
	 *            The <code>Download</code> object to remove from the queue
	 * @throws DownloadException
	 *             In the event the <code>Download</code> object can't be
	 *             removed from the queue
	 */
	public boolean removeDownload(Download download) throws DownloadException;

	/**
	 * To sort the queue, based on a given policy (e.g. priority-based sorting)
	 * 
	 */
	public void sort();
}
