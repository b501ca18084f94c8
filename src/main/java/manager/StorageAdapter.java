/*
 * Stores download and chunk records through DownloadController and ChunkController, using the
 * owning service's content resolver, and reports download state changes. Most changes are
 * announced by broadcasting an Intent whose action names the event, with the Download as a
 * parcelable extra under "Download". Cancellation removes the records and deletes the chunk files,
 * the target file and the work directory. The chunk methods and the progress method are
 * synchronized, so calls to them from different threads run one at a time on this adapter.
 */
package manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import queue.store.ChunkController;
import queue.store.DownloadController;
import queue.store.IPersistenceAdapter;

import services.DownloadService;

public class StorageAdapter implements IPersistenceAdapter {

    private DownloadService service;

    public StorageAdapter(DownloadService s) {
        service = s;

    }

    @Override
    public void persistDownload(Download download) {
        Uri uri;
        uri = DownloadController.saveDownload(download, service.getContentResolver(), Constants.getDownloadURI(), false);
        if (uri != null) {
            download.setID(Integer.parseInt(uri.getLastPathSegment()));

        }
    }

    @Override
    public synchronized void markChunkDownloadCreated(ChunkDownload chunk) {
        Uri uri;
        uri = ChunkController.addChunk(chunk, service.getContentResolver(), Constants.getChunkURI(), false);
        if (uri != null) {
            // Same scheme as persistDownload: the URI's last segment becomes the chunk's storage
            // ID.
            chunk.setStorageID(Integer.parseInt(uri.getLastPathSegment()));
        }
    }

    @Override
    public synchronized void markChunkDownloadUpdate(ChunkDownload chunk) {
        // If the parent download is already cancelled, an update that arrives late removes the
        // chunk's file and row instead of writing the chunk back.
        if (chunk.getDownload() != null && chunk.getDownload().getStatus() == Download.STATUS.CANCELLED) {
            File file = new File(chunk.getChunkFilePath());
            if (file.exists()) {
                file.delete();
            }
            ChunkController.removeChunkFromStorage(service.getContentResolver(), Constants.getChunkURI(), chunk);
        }
        else {
            ChunkController.addChunk(chunk, service.getContentResolver(), Constants.getChunkURI(), true);
        }
    }

    @Override
    public synchronized void markChunkDownloadComplete(ChunkDownload chunk) {
        ChunkController.addChunk(chunk, service.getContentResolver(), Constants.getChunkURI(), true);
    }

    @Override
    public void saveDownloadSize(Download d, long size) {
    }

    @Override
    public void markDownloadBinding(Download download) {
        DownloadController.saveDownload(download, service.getContentResolver(), Constants.getDownloadURI(), true);

        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_BIND_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

    @Override
    public synchronized void markDownloadProgress(Download download) {
        // Progress is forwarded to the service only and nothing is written to storage.
        service.writeProgressToListeners(download);
    }

    @Override
    public void markDownloadCancelled(Download download) {

        DownloadController.removeDownload(service.getContentResolver(), Constants.getDownloadURI(), download);
        for (int i = 0; i < (download.getChunks()).size(); i++) {
            File file = new File(((ChunkDownload) download.getChunks().get(i)).getChunkFilePath());
            if (file.exists()) {
                file.delete();
            }
            ChunkController.removeChunkFromStorage(service.getContentResolver(), Constants.getChunkURI(),
                    (ChunkDownload) download.getChunks().get(i));
        }

        service.cancelDownloadNotification(download);

        File file = download.getFile();
        if (file.exists()) {
            file.delete();
        }

        file = new File(download.getWorkDir().getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }

        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_CANCELLED_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

    @Override
    public void markDownloadComplete(Download download) {
        DownloadController.saveDownload(download, service.getContentResolver(), Constants.getDownloadURI(), true);

        service.cancelDownloadNotification(download);
        // The ongoing notification is cancelled before the one-time completion notification is
        // shown.
        service.startOneTimeDownloadNotification(download);

        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_COMPLETE_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

    @Override
    public void markDownloadPaused(Download download) {
        DownloadController.saveDownload(download, service.getContentResolver(), Constants.getDownloadURI(), true);
        // Each chunk is saved too, so the chunks' stored state matches the paused download.
        for (int i = 0; i < (download.getChunks()).size(); i++) {
            ChunkController.addChunk((ChunkDownload) download.getChunks().get(i), service.getContentResolver(),
                    Constants.getChunkURI(), true);
        }
        service.cancelDownloadNotification(download);

        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_PAUSED_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);

    }

    @Override
    public void markDownloadFailed(Download download) {
        DownloadController.saveDownload(download, service.getContentResolver(), Constants.getDownloadURI(), true);

        service.cancelDownloadNotification(download);

        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_FAILED_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

    @Override
    public void registerExceptionForDownload(Download d, DownloadException e) {
    }

    @Override
    public void markDownloadPending(Download download) {        
        Intent i=new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_PENDING_ACTION");
        Bundle b=new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

    @Override
    public void markDownloadStarted(Download download) {
        Intent i = new Intent();
        i.setAction("jui.dro.pol.DOWNLOAD_STARTED_ACTION");
        Bundle b = new Bundle();
        b.putParcelable("Download", download);
        i.putExtras(b);
        service.sendBroadcast(i);
    }

}
