package manager;

/**
 * 
 * Listener for download events.
 *
 */
public interface IDownloadListener {

    /**
     * called when a download is scheduled to be started.
     * This does not necessarily mean it has actually started
     */
    void downloadPending();
    
    /**
     * called when a download is actually started
     */
    void downloadStarted();
    
    /**
     * Call for an exception that occurs during 
     * a download, or about a download
     * @param e - the exception
     */
    void setException(DownloadException e);
    
    /*
     * called when download completely fails
     */
    void downloadFailed();
    
    /**
     * Called when size of file being downloaded
     * for a download is detected
     * @param size of file
     */
    void downloadSizeDetermined(long size);
    
    /**
     * Called when an update is done to a download
     * Do not do heavy calculation here
     */
    void downloadProgress(int chunkIndex);
    
    /**
     * Called when a chunk download is completed successfully
     */
    void chunkDownloadComplete(int chunkIndex);
    
    /**
     * Called when an entire download is completed successfully
     */
    void downloadComplete();
    
    /**
     * Called when the state of a download has been changed
     */
    void persistDownload();
    
    /**
     * Called when a download is paused
     * 
     */
    void downloadPaused();
    
    /**
     * Called when a download is being bound
     */
    void downloadBinding();
    
    /**
     * Called when a download is cancelled
     */
    void downloadCancelled();
    
    /**
     * Signals new chunk is been created
     * @param chunkIndex
     */
    void chunkDownloadCreated(int chunkIndex);
    
    /**
     * Signals update is done with a chunk
     * @param chunkIndex
     */
    void chunkDownloadUpdate(int chunkIndex);
    
}
