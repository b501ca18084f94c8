package manager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote download API. Each call may throw RemoteException when the service process is gone.
 */
public interface DownloadAPI extends IInterface {
    void cancel(Download download) throws RemoteException;

    void pause(Download download) throws RemoteException;

    void remove(Download download) throws RemoteException;

    DownloadContainer getContainer() throws RemoteException;

    void setListener(DownloadListener downloadListener) throws RemoteException;

    void removeListener(DownloadListener downloadListener) throws RemoteException;

}
