package manager;

import android.content.Context;

/**
 * IDownloadManager
 *
 */
public interface IDownloadManager {

    
    /**
     * Begins the download of a new Resource
     * @param downloadParcel - the download source
     * @param checksum expected checksum
     * @param priority priority for this download
     * @return ID for this download
     */
    Object start(Context c, DownloadParcel downloadParcel, Object checksum, Download.PRIORITY priority) throws DownloadException;
    
    /**
     * Begins the download of a new Resource
     * @param downloadParcel - the download source
     * @param priority priority for this download
     * @return ID for this download
     */
    Object start(Context c, DownloadParcel downloadParcel, Download.PRIORITY priority);
    
    /**
     * Begins the download of a new Resource
     * @param downloadParcel - the download source
     * @param checksum expected checksum
     * @return ID for this download
     */
    Object start(Context c, DownloadParcel downloadParcel, Object checksum );
    
    
    /**
     * Begins the download of a new Resource
     * @param downloadParcel - the download source
     * @return ID for this download
     */
    Object start(Context c, DownloadParcel downloadParcel);
    
    /**
     * allows to resume a paused download
     * @param uid to identify the download
     * @param priority priority to revert to
     */
    Object start(Context c, String uid, Download.PRIORITY priority) throws DownloadException; 
    

    /**
     * Pauses a download
     */
    void pause(String UUID);

    
    /**
     * allows to resume a paused download
     * @param UUID to identify the download
     * @param priority priority to revert to
     */
    void resume(Context c, String UUID, Download.PRIORITY priority); 
    
    /**
     * allows to cancel a download
     * @param UUID to identify the download
     */
    void cancel(String UUID);
    
    
}
