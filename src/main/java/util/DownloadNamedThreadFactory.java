package util;

import java.util.concurrent.ThreadFactory;

import manager.ChunkDownload;
import manager.Download;

/**
 * Names threads after the download or chunk they run, so that it is obvious what a given download
 * thread is doing when debugging.
 *
 */
public class DownloadNamedThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {

        Thread thread = null;
        if(r instanceof ChunkDownload){
            ChunkDownload c = (ChunkDownload)r;
            // Chunk threads get the download UUID plus byte range, e.g. DN-42:0-1023, so chunks of
            // one download stay distinguishable.
            thread = new Thread(r, "DN-" + c.getDownload().getUUID() + ":" + c.getBeginRange() + "-" + c.getEndRange());  
        }
        else if(r instanceof Download){
            Download d = (Download)r;
            thread = new Thread(r, d.getUUID());
        }
        else{
            // Other runnables keep the default thread name.
            thread = new Thread(r);
        }

        return thread;
    }
}
