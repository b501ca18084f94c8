package util;

import java.util.Comparator;

import manager.ChunkDownload;

/**
 * Orders chunk downloads by the priority of their download, higher priority first. For downloads of
 * equal priority, the one that commenced earlier comes first.
 *
 */
public class ChunkDownloadComparator implements Comparator {

    /**
     * Raw Comparator entry point; both arguments must be ChunkDownloads or the casts throw
     * ClassCastException.
     */
    public int compare(Object one, Object two){
        return compare((Runnable)one, (Runnable)two);
    }

    public int compare(Runnable one, Runnable two){

        int ret = -1;

        ChunkDownload oneDownload = (ChunkDownload)one;
        ChunkDownload twoDownload = (ChunkDownload)two;

        // Order comes from the parent download: a larger priority value sorts first, so 1 means
        // the first argument goes after the second.
        if(oneDownload.getDownload().getPriority().getValue() <= twoDownload.getDownload().getPriority().getValue()){
            if(oneDownload.getDownload().getPriority().getValue() < twoDownload.getDownload().getPriority().getValue()){
                ret = 1;
            }
            else{
                if(oneDownload.getDownload().getCommencementTime() > twoDownload.getDownload().getCommencementTime()){
                    ret = 1;
                }
                else if(oneDownload.getDownload().getCommencementTime() == twoDownload.getDownload().getCommencementTime()){
                    ret = 0;
                }
            }
        }
       
        return ret;
    }
}
