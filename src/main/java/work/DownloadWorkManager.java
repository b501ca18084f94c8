package work;

import java.util.concurrent.ThreadPoolExecutor;

import config.ThreadingProfile;

import manager.ChunkDownload;
import manager.Download;

import queue.IDownloadQueue;

/**
 * Takes downloads from the queue as they come and runs their unfinished chunks on the profile's
 * pool. Only chunks go into the pool: its queue orders ChunkDownloads.
 */
public class DownloadWorkManager {

	private final ThreadingProfile profile;
	private IDownloadQueue downloadQueue;
	private ThreadPoolExecutor executor;
	private Thread dispatcher;

	public DownloadWorkManager(ThreadingProfile profile) {
		this.profile = profile;
	}

	public void setDownloadQueue(IDownloadQueue downloadQueue) {
		this.downloadQueue = downloadQueue;
	}

	/**
	 * Starts the pool and the dispatching thread; later calls do nothing.
	 */
	public synchronized void start() {
		if (dispatcher != null) {
			return;
		}
		executor = profile.createPool();
		dispatcher = new Thread(new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		}, "DownloadWorkManager");
		dispatcher.setDaemon(true);
		dispatcher.start();
	}

	/**
	 * The queue wakes this thread (notifyAll on itself) when a download is enqueued.
	 */
	private void dispatch() {
		try {
			while (true) {
				Download download;
				synchronized (downloadQueue) {
					while ((download = downloadQueue.dequeueDownload()) == null) {
						downloadQueue.wait();
					}
				}
				download.setStatus(Download.STATUS.STARTED);
				download.getListener().downloadStarted();
				for (Object chunk : download.getChunks()) {
					if (((ChunkDownload) chunk).getStatus() != ChunkDownload.CHUNK_STATUS.COMPLETE) {
						executor.execute((ChunkDownload) chunk);
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
