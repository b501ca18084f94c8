/*
 * Client side of DownloadAPI. Each method writes the interface token and its arguments, makes a
 * blocking transact with a fixed code on the remote binder, then calls readException so an
 * exception thrown by the remote side is rethrown here. Both parcels are recycled in finally,
 * whether or not the call throws. Listeners are sent as binders, and downloads as a presence flag
 * followed by their own parcel form.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import manager.Download;
import manager.DownloadAPI;
import manager.DownloadContainer;
import manager.DownloadListener;

/**
 * Calls DownloadAPI on a binder of another process; the codes are DownloadAPI.Stub's.
 */
public class DownloadAPIProxy implements DownloadAPI {

	private final IBinder remote;

	public DownloadAPIProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public DownloadContainer getContainer() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("manager.DownloadAPI");
			// Flags 0 make this a two-way call: it blocks until the reply is filled.
			remote.transact(1, data, reply, 0);
			reply.readException();
			// A nonzero int means a container follows in the reply; 0 gives null.
			return reply.readInt() != 0 ? (DownloadContainer) DownloadContainer.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setListener(DownloadListener listener) throws RemoteException {
		sendListener(2, listener);
	}

	@Override
	public void removeListener(DownloadListener listener) throws RemoteException {
		sendListener(3, listener);
	}

	@Override
	public void remove(Download download) throws RemoteException {
		sendDownload(4, download);
	}

	@Override
	public void cancel(Download download) throws RemoteException {
		sendDownload(5, download);
	}

	@Override
	public void pause(Download download) throws RemoteException {
		sendDownload(6, download);
	}

	private void sendListener(int code, DownloadListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("manager.DownloadAPI");
			// The listener's binder is sent so the service can call back into this process; a null
			// listener sends a null binder.
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * A leading 1 says a Download follows, 0 stands for null.
	 */
	private void sendDownload(int code, Download download) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("manager.DownloadAPI");
			if (download != null) {
				data.writeInt(1);
				// Download.writeToParcel puts the URL first, which the receiving CREATOR needs to
				// choose the class.
				download.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
