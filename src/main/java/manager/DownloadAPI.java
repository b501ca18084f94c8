/*
 * Defines the binder interface for controlling downloads across processes: cancel, pause and
 * remove a Download, fetch the DownloadContainer, and register or drop a DownloadListener. The
 * Stub is the receiving side. asInterface hands callers either the local object or a
 * DownloadAPIProxy, and onTransact unpacks each numbered transaction and calls the matching
 * method. The codes and the flag-then-object layout read here must match what the proxy writes.
 */
package manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import unnamed.DownloadAPIProxy;

public interface DownloadAPI extends IInterface {
    void cancel(Download download) throws RemoteException;

    void pause(Download download) throws RemoteException;

    void remove(Download download) throws RemoteException;

    DownloadContainer getContainer() throws RemoteException;

    void setListener(DownloadListener downloadListener) throws RemoteException;

    void removeListener(DownloadListener downloadListener) throws RemoteException;

    public static abstract class Stub extends Binder implements DownloadAPI {
        /**
         * Registering the descriptor lets queryLocalInterface return this object to same-process
         * callers.
         */
        public Stub() {
            attachInterface(this, "manager.DownloadAPI");
        }

        /**
         * Returns null for a null binder, and the object itself when it lives in this process, so
         * calls skip marshalling. Any other binder is wrapped in a proxy that sends transactions.
         */
        public static DownloadAPI asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("manager.DownloadAPI");
            if (iin == null || !(iin instanceof DownloadAPI)) {
                return new DownloadAPIProxy(obj);
            }
            return (DownloadAPI) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DownloadContainer _result;
            switch (code) {
                case 1:
                    data.enforceInterface("manager.DownloadAPI");
                    _result = getContainer();
                    reply.writeNoException();
                    // A leading 1 means a container follows and 0 means null.
                    if (_result != null) {
                        reply.writeInt(1);
                        // The return-value flag tells the container it is being written as a
                        // method result.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface("manager.DownloadAPI");
                    // The listener arrives as a binder and is wrapped by DownloadListener.Stub, so
                    // a null binder reaches setListener as null.
                    setListener(DownloadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("manager.DownloadAPI");
                    removeListener(DownloadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    Download download;
                    data.enforceInterface("manager.DownloadAPI");
                    // A nonzero int means a Download follows and is read by its CREATOR, while 0
                    // passes null to remove; cases 5 and 6 use the same layout.
                    if (data.readInt() != 0) {
                        download = (Download) Download.CREATOR.createFromParcel(data);
                    } else {
                        download = null;
                    }
                    remove(download);
                    reply.writeNoException();
                    return true;
                case 5:
                    Download toCancel;
                    data.enforceInterface("manager.DownloadAPI");
                    if (data.readInt() != 0) {
                        toCancel = (Download) Download.CREATOR.createFromParcel(data);
                    } else {
                        toCancel = null;
                    }
                    cancel(toCancel);
                    reply.writeNoException();
                    return true;
                case 6:
                    Download toPause;
                    data.enforceInterface("manager.DownloadAPI");
                    if (data.readInt() != 0) {
                        toPause = (Download) Download.CREATOR.createFromParcel(data);
                    } else {
                        toPause = null;
                    }
                    pause(toPause);
                    reply.writeNoException();
                    return true;
                // Replies with the descriptor without enforcing it.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("manager.DownloadAPI");
                    return true;
                // Other codes go to Binder, which handles the standard system transactions and
                // returns false for unknown ones.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
