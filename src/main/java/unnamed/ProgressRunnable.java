package unnamed;

import services.DownloadService;

import util.DownloadNotifier;

/**
 * Brings the ongoing notification up to date with the service's downloads, on the main thread.
 * Nothing is done while notifications are off: no ongoing notification was pushed then.
 */
public class ProgressRunnable implements Runnable {

	final DownloadService service;

	public ProgressRunnable(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (DownloadService.getDownloadManager(service).getNotify()) {
			DownloadNotifier.updateNotification(DownloadService.getDownloadContainer(service).getDownloads());
		}
	}
}
