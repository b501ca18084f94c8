/*
 * Runs DownloadAPI calls inside the service, reaching its container, listener list and download
 * manager through DownloadService's static accessors. Listener list changes are made while holding
 * the service's lock. Cancel and pause pass only the UUID to the manager, so the parcelled copy's
 * other fields are ignored.
 */
package unnamed;

import android.os.IBinder;

import java.util.List;

import manager.Constants;
import manager.Download;
import manager.DownloadAPI;
import manager.DownloadContainer;
import manager.DownloadListener;

import queue.store.DownloadController;

import services.DownloadService;

/**
 * The service's side of DownloadAPI.
 */
public class DownloadApiBinder extends DownloadAPI.Stub {

	final DownloadService service;

	public DownloadApiBinder(DownloadService service) {
		this.service = service;
	}

	@Override
	public DownloadContainer getContainer() {
		return DownloadService.getDownloadContainer(service);
	}

	@Override
	public void setListener(DownloadListener listener) {
		synchronized (DownloadService.getLock(service)) {
			// Duplicates are not checked, so adding the same binder twice makes two entries;
			// removeListener removes all of them.
			DownloadService.getListeners(service).add(listener);
		}
	}

	/**
	 * A remote listener comes as a new proxy each call, so listeners are told apart by binder.
	 */
	@Override
	public void removeListener(DownloadListener listener) {
		synchronized (DownloadService.getLock(service)) {
			List listeners = DownloadService.getListeners(service);
			IBinder binder = listener.asBinder();
			// Iterating backwards keeps the indexes still to be checked valid after a removal.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				if (((DownloadListener) listeners.get(i)).asBinder() == binder) {
					listeners.remove(i);
				}
			}
		}
	}

	@Override
	public void remove(Download download) {
		// The download is removed from the in-memory container first, then its stored row is
		// deleted.
		DownloadService.getDownloadContainer(service).removeDownloadByUUID(download.getUUID());
		DownloadController.removeDownload(service.getContentResolver(), Constants.getDownloadURI(), download);
	}

	@Override
	public void cancel(Download download) {
		DownloadService.getDownloadManager(service).cancel(download.getUUID());
	}

	@Override
	public void pause(Download download) {
		DownloadService.getDownloadManager(service).pause(download.getUUID());
	}
}
