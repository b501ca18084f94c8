/*
 * Creates, queues, pauses, resumes and cancels downloads on top of a work directory, a download
 * queue, a work manager and a container that holds every known download by UUID. The setters must
 * supply the work directory path, UID generator, queue, work manager and container, and
 * initialize() must succeed before either start method is accepted. A new download gets a UUID and
 * a placeholder file, and is added to the container. It is split into chunks and queued only if
 * its meta data can be fetched. Pause and cancel take it off the queue and send a CANCEL action to
 * each chunk that has a handler. The notification switches are kept in the default shared
 * preferences of the constructor's context.
 */
package manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import bind.Binder;

import checksum.ChecksumManager;
import checksum.MD5ChecksumManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import queue.IDownloadQueue;
import queue.ListenerForPersistence;
import queue.PersistentQueue;

import split.DefaultSplitter;
import split.ISplitter;

import util.IUIDGenerator;

import work.DownloadWorkManager;

/**
 * DownloadManager is the public API for starting, pausing, resuming and
 * cancelling downloads
 */
public class DownloadManager extends AbstractDownloadManager {

    /**
     * Path set through setWorkDirPath; initialize() turns it into workDir, the parent directory
     * handed to every download.
     */
    private String workDirPath = null;
    private File workDir = null;

    /**
     * Passed unchanged to each download in start(); it has no other use here.
     */
    private String DELIMITER = "/";

    /**
     * One splitter is shared by all downloads, so the partition count set by the latest start call
     * also applies to later splits that do not set it.
     */
    private ISplitter splitter = null;
    private IUIDGenerator uidGenerator = null;

    private DownloadFactory downloadFactory = new DownloadFactory();
    private IDownloadQueue downloadQueue = null;

    private boolean initialized = false;

    private Binder binder = null;

    private ChecksumManager checksumManager = null;

    private DownloadWorkManager workManager = null;

    private DownloadContainer downloadContainer;

    /**
     * Only stored and exposed through its getter and setter.
     */
    private boolean discardPartialChunks = true;

    private String action = "";

    private String notificationActivityName = "";

    private Context context;

    /**
     * Leaves context null, so the preference getters and setters would fail on an instance built
     * this way.
     */
    private DownloadManager() {

    }

    public DownloadManager(Context context) {

        this.context = context;
    }

    /**
     * Checks and completes the configuration in a fixed order, and sets initialized only after
     * every step has passed, so a throw leaves both start methods refusing to run.
     */
    public void initialize() throws DownloadException {
        if (workDirPath == null) {
            throw new DownloadException("Work Directory Not specified");
        }

        workDir = new File(workDirPath);
        if (!workDir.exists()) {
            // mkdir creates only the last path element and its result is ignored; if it fails, the
            // isDirectory check below throws instead.
            workDir.mkdir();
        }
        if (!workDir.isDirectory()) {
            throw new DownloadException("Path specified for Work Directory is that of a file");
        }
        if (!workDir.canWrite()) {
            throw new DownloadException("Work Directory is not writeable");
        }
        if (uidGenerator == null) {
            throw new DownloadException("UID generator is not set");
        }

        if (checksumManager == null) {
            checksumManager = new MD5ChecksumManager();
        }

        if (splitter == null) {
            splitter = new DefaultSplitter();
        }

        // workManager must be set beforehand, and it receives the queue as it is at this moment; a
        // queue set later is not passed on.
        workManager.setDownloadQueue(downloadQueue);
        workManager.start();

        initialized = true;
    }

    @Override
    public Object start(Context c, DownloadParcel downloadParcel, Object checksum, Download.PRIORITY priority) throws DownloadException {
        if (!initialized) {
            throw new DownloadException("DownloadManager not initialized yet");
        }
        try {
            URL url = new URL(downloadParcel.getSoureceURL());

            // infer protocol from url.protocol
            String protocol = url.getProtocol().toLowerCase();

            // build the download object
            Download download = downloadFactory.createDownload(c, protocol);

            // setup default priority if priority is null
            if (priority == null) {
                priority = Download.PRIORITY.NORMAL;
            }

            download.setUUID(uidGenerator.generateNewUID());
            download.setPriority(priority);
            // A null checksum gives null. Otherwise the checksum manager, which initialize()
            // defaults to MD5, converts it to a string, with toString() used only if there is no
            // manager.
            download.setExpectedChecksum(checksum != null ? this.checksumManager == null ? checksum.toString() : this.checksumManager.toChecksumString(checksum) : null);
            download.setTitle(downloadParcel.getTitle());
            download.setUrl(url);
            download.setParentWorkDir(workDir);
            download.setDELIMITER(DELIMITER);
            download.setBinder(binder);
            download.initialize();
            // The placeholder name temp.dat is what the UUID overload of start looks for to tell a
            // download whose meta data was never fetched.
            download.setFile(new File(download.getWorkDir(), "temp.dat"));

            downloadContainer.add(download);

            // Assumes the queue is a PersistentQueue; any other queue throws ClassCastException,
            // which the catch below turns into a return of 0.
            download.setListener(new ListenerForPersistence(download, ((PersistentQueue) downloadQueue).getPersistenceAdapter()));
            
            download.getListener().downloadPending();

            // the download is only split and queued once its meta data is known
            if (download.getMetaData()) {

                File downloadDir = download.getWorkDir();
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                File f = null;
                try {
                    // A title of null or one that resolves outside the download directory throws.
                    // For example "../x" with extension mp3 falls back to a name such as
                    // 1700000000000.mp3, built from the current time.
                    f = fileInDir(downloadDir, downloadParcel.getTitle().trim() + "." + download.getExtension());
                }
                catch (Exception e) {
                    f = new File(downloadDir, System.currentTimeMillis() + "." + download.getExtension());
                }

                download.setFile(f);

                // Sets the shared splitter to the parcel's partition count before splitting this
                // download.
                splitter.setPartitions(downloadParcel.getDownloadPartitions());
                download.split(splitter);

                downloadQueue.enqueueDownload(download);

            }

            return download.getUUID();

        }
        catch (Exception e) {

        }

        // Reached only when an exception was caught above, such as a malformed URL or a failing
        // factory, so callers get 0 instead of a UUID.
        return 0;
    }

    @Override
    public Object start(Context c, String UUID, Download.PRIORITY priority) throws DownloadException {

        if (!initialized) {
            throw new DownloadException("DownloadManager not initialized yet");
        }

        String ret = null;
        Download download = downloadContainer.getDownloadByUUID(UUID);
        if (download != null) {
            download.setPriority(priority);
            download.setBinder(binder);
            download.setParentWorkDir(workDir);
            
            download.getListener().downloadPending();

            // differentiates between new download and previously paused download
            if (download.getFile().getAbsolutePath().contains("temp.dat") || download.getExtension() == null) {

                download.initialize();

                // the download is only split and queued once its meta data is known
                if (download.getMetaData()) {

                    File downloadDir = download.getWorkDir();
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }

                    File f = null;
                    try {
                        f = fileInDir(downloadDir, download.getTitle().trim() + "." + download.getExtension());
                    }
                    catch (Exception e) {
                        f = new File(downloadDir, System.currentTimeMillis() + "." + download.getExtension());
                    }

                    download.setFile(f);

                    // The parcel's partition count is no longer available here, so a retried
                    // download is always split into 4.
                    splitter.setPartitions(4);
                    download.split(splitter);

                    downloadQueue.enqueueDownload(download);

                }
            }
            else {
                download.initialize();
                // Uses whatever partition count the shared splitter last received.
                download.split(splitter);
                downloadQueue.enqueueDownload(download);
            }

            ret = download.getUUID();
        }

        return ret;

    }

    @Override
    public void pause(String UUID) {
        try {
            Download d = downloadContainer.getDownloadByUUID(UUID);
            if (d != null) {
                d.pause();
                d.getListener().downloadPaused();
                downloadQueue.removeDownload(d);

                cancelChunkDownloads(d);
            }
        }
        catch (DownloadException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume(Context c, String UUID, Download.PRIORITY priority) {

        try {
            // A DownloadException, such as calling resume before initialize(), is ignored, so
            // resume gives no sign of failure.
            start(c, UUID, priority);

        }
        catch (DownloadException e) {

        }
    }

    @Override
    public void cancel(String UUID) {
        try {
            Download d = downloadContainer.getDownloadByUUID(UUID);
            if (d != null) {
                d.cancel();
                d.getListener().downloadCancelled();
                // Removed from the container, so a later start or resume with this UUID finds
                // nothing and returns null.
                downloadContainer.removeDownloadByUUID(UUID);
                downloadQueue.removeDownload(d);

                cancelChunkDownloads(d);

            }
        }
        catch (DownloadException e) {

        }
    }

    /**
     * Resolves name inside dir and throws IOException if the canonical result is not under dir.
     * The separator is appended so that dir /a/b does not accept /a/bc/file.
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File f = new File(dir, name);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!f.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name leaves the download directory: " + name);
        }
        return f;
    }

    private void cancelChunkDownloads(Download download) {
        // Only chunks with a non-null in-handler get the message. Each gets its own Message from
        // the pool, with a Bundle holding a CANCEL ChunkAction under ChunkDownload.CHUNK_ACTION.
        for (int i = 0; i < download.getChunks().size(); i++) {
            ChunkDownload chunk = (ChunkDownload) download.getChunks().get(i);
            Handler inHandler = chunk.getInHandler();
            if (inHandler != null) {
                ChunkAction action = new ChunkAction();
                action.setAction(ChunkAction.ACTION.CANCEL);

                Message m = Message.obtain();
                Bundle b = new Bundle();
                b.putParcelable(ChunkDownload.CHUNK_ACTION, action);
                m.setData(b);
                inHandler.sendMessage(m);
            }
        }
    }

    /**
     * @return the splitter
     */
    public ISplitter getSplitter() {
        return splitter;
    }

    /**
     * @param splitter
     *            the splitter to set
     */
    public void setSplitter(ISplitter splitter) {
        this.splitter = splitter;
    }

    /**
     * @return the uidGenerator
     */
    public IUIDGenerator getUidGenerator() {
        return uidGenerator;
    }

    /**
     * @param uidGenerator
     *            the uidGenerator to set
     */
    public void setUidGenerator(IUIDGenerator uidGenerator) {
        this.uidGenerator = uidGenerator;
    }

    /**
     * @return the workDirPath
     */
    public String getWorkDirPath() {
        return workDirPath;
    }

    /**
     * @param workDirPath
     *            the workDirPath to set
     */
    public void setWorkDirPath(String workDirPath) {
        this.workDirPath = workDirPath;
    }

    /**
     * @return the downloadQueue
     */
    public IDownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * @param downloadQueue
     *            the downloadQueue to set
     */
    public void setDownloadQueue(IDownloadQueue downloadQueue) {
        this.downloadQueue = downloadQueue;
    }

    /**
     * @return the workManager
     */
    public DownloadWorkManager getWorkManager() {
        return workManager;
    }

    /**
     * @param workManager
     *            the workManager to set
     */
    public void setWorkManager(DownloadWorkManager workManager) {
        this.workManager = workManager;
    }

    public Binder getBinder() {
        return binder;
    }

    public void setBinder(Binder binder) {
        this.binder = binder;
    }

    /**
     * @return the dELIMITER
     */
    public String getDELIMITER() {
        return DELIMITER;
    }

    /**
     * @param dELIMITER
     *            the dELIMITER to set
     */
    public void setDELIMITER(String dELIMITER) {
        DELIMITER = dELIMITER;
    }

    /**
     * @return the downloadContainer
     */
    public DownloadContainer getDownloadContainer() {
        return downloadContainer;
    }

    /**
     * @param downloadContainer
     *            the downloadContainer to set
     */
    public void setDownloadContainer(DownloadContainer downloadContainer) {
        this.downloadContainer = downloadContainer;
    }

    /**
     * @return the discardPartialChunks
     */
    public boolean isDiscardPartialChunks() {
        return discardPartialChunks;
    }

    /**
     * @param discardPartialChunks
     *            the discardPartialChunks to set
     */
    public void setDiscardPartialChunks(boolean discardPartialChunks) {
        this.discardPartialChunks = discardPartialChunks;
    }

    /**
     * Defaults to true when the preference has never been written.
     */
    public boolean getVibrate() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean res = pref.getBoolean("vibrate", true);
        return res;
    }

    public void setVibrate(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("vibrate", value);
        // commit writes the change synchronously before returning.
        editor.commit();
    }

    public boolean getSound() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound defaults to false, unlike vibrate and notify.
        boolean res = pref.getBoolean("sound", false);
        return res;
    }

    public void setSound(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("sound", value);
        editor.commit();
    }

    public boolean getNotify() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when unset.
        boolean res = pref.getBoolean("notify", true);
        return res;
    }

    public void setNotify(boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("notify", value);
        editor.commit();
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param notificationActivityName
     *            the notificationActivityName to set
     */
    public void setNotificationActivityName(String notificationActivityName) {
        this.notificationActivityName = notificationActivityName;
    }

    /**
     * @return the notificationActivityName
     */
    public String getNotificationActivityName() {
        return notificationActivityName;
    }

}
