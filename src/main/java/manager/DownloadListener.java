/*
 * Defines a one-method binder callback that receives Download updates. The Stub unpacks
 * transaction 1, a flag int followed by an optional Download, and passes the result to
 * setDownloadProgress. A DownloadListenerProxy writes that layout on the sending side.
 */
package manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.DownloadListenerProxy;

public interface DownloadListener extends IInterface {
    void setDownloadProgress(Download download) throws RemoteException;

    public static abstract class Stub extends Binder implements DownloadListener {
        public Stub() {
            attachInterface(this, "manager.DownloadListener");
        }

        /**
         * Gives same-process callers the object itself and wraps remote binders in a proxy, while
         * a null binder gives null.
         */
        public static DownloadListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("manager.DownloadListener");
            if (iin == null || !(iin instanceof DownloadListener)) {
                return new DownloadListenerProxy(obj);
            }
            return (DownloadListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    Download download;
                    data.enforceInterface("manager.DownloadListener");
                    // A 0 means no Download was sent, so setDownloadProgress gets null.
                    if (data.readInt() != 0) {
                        download = (Download) Download.CREATOR.createFromParcel(data);
                    } else {
                        download = null;
                    }
                    setDownloadProgress(download);
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("manager.DownloadListener");
                    return true;
                default:
                    // Other codes fall to Binder, which returns false for ones it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
