package manager;

import java.io.File;

/**
 * 
 * IDownload - Contract for Downloads
 * 
 *
 */
public interface IDownload {

    /**
     * Method called to check the download condition
     * Return true if everything performed here finished right
     * @return download condition
     */
    boolean getMetaData();

    /**
     * Method Called to perform a download
     * It takes a Chunk download and a target File
     * @param target - a File: file where the downloaded file goes
     * @param partition - a ChunkDownload: chunk information about the bytes to download
     * @return number of bytes read
     */
    long download(File target, ChunkDownload partition);
    

    /**
     * Method Called to get the protocol of the download
     * e.g http, https, ftp
     * 
     * @return protocol
     */
    String getProtocol();
    
    /**
     * Called to cancel a download
     */
    void cancel();
    
    /**
     * Called to pause a download
     */
    void pause();
    
}
