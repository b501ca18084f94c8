/*
 * Keeps waiting downloads in a list sorted by DownloadComparator. Every list operation is
 * synchronized on the queue. initialize fails unless an adapter has been set. enqueueDownload
 * stores the download, adds it, re-sorts the list and calls notifyAll on the queue's monitor;
 * dequeueDownload takes the head.
 */
package queue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.Download;
import manager.DownloadException;

import queue.store.IPersistenceAdapter;

import util.DownloadComparator;
import util.InitializationException;

/**
 * Downloads waiting for the work manager, most urgent first. Each one is stored as it comes in,
 * and the work manager, which waits on this queue, is woken.
 */
public class PersistentQueue implements IDownloadQueue {

	private IPersistenceAdapter persistenceAdapter;
	private final List downloads = new ArrayList();

	@Override
	public void initialize() throws InitializationException {
		if (persistenceAdapter == null) {
			throw new InitializationException("No persistence adapter set");
		}
	}

	@Override
	public IPersistenceAdapter getPersistenceAdapter() {
		return persistenceAdapter;
	}

	public void setPersistenceAdapter(IPersistenceAdapter persistenceAdapter) {
		this.persistenceAdapter = persistenceAdapter;
	}

	@Override
	public synchronized void enqueueDownload(Download download) throws DownloadException {
		// The download is stored before it is added, so if persistDownload throws, the download
		// never enters the queue.
		persistenceAdapter.persistDownload(download);
		downloads.add(download);
		sort();
		notifyAll();
	}

	@Override
	public synchronized Download dequeueDownload() throws DownloadException {
		// Returns null at once on an empty queue rather than waiting.
		return downloads.isEmpty() ? null : (Download) downloads.remove(0);
	}

	@Override
	public synchronized boolean removeDownload(Download download) throws DownloadException {
		for (int i = 0; i < downloads.size(); i++) {
			// Matching by UUID means a parcelled copy removes the queued object; only the first
			// match is removed, and the stored row is not touched.
			if (((Download) downloads.get(i)).getUUID().equals(download.getUUID())) {
				downloads.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void sort() {
		Collections.sort(downloads, new DownloadComparator());
	}
}
