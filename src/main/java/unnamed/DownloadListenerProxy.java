/*
 * Sends each setDownloadProgress call as a blocking transaction: the interface token, a presence
 * flag, then the Download's own parcel form. readException rethrows any exception from the remote
 * side, and both parcels are recycled in finally.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import manager.Download;
import manager.DownloadListener;

/**
 * Calls a DownloadListener of another process; code 1 is setDownloadProgress.
 */
public class DownloadListenerProxy implements DownloadListener {

	private final IBinder remote;

	public DownloadListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void setDownloadProgress(Download download) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("manager.DownloadListener");
			if (download != null) {
				data.writeInt(1);
				// The URL goes first, so the receiver can pick the concrete class.
				download.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
