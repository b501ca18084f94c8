package manager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback through which the service reports a download's progress.
 */
public interface DownloadListener extends IInterface {
    void setDownloadProgress(Download download) throws RemoteException;
}
