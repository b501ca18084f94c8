/*
 * Runs an Android service that owns the download manager, the shared download container and the
 * listener list, and drives them from intents identified by action strings. An init action, as a
 * start command, builds and wires the manager once. A bind with that action restores stored
 * downloads into the container and hands out the binder. Start, pause, resume, cancel,
 * queue-broadcast and settings actions are then routed to the manager. Start and resume run on
 * AsyncTasks. Ongoing and one-time notifications, vibration and a beep report progress. Static
 * accessors let helper classes such as the binder and progress runnable reach the private manager,
 * container, lock and listener list.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;

import bind.SimpleBinder;

import com.download.manager.R;

import config.ThreadingProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import manager.Constants;
import manager.Download;
import manager.DownloadAPI;
import manager.DownloadContainer;
import manager.DownloadException;
import manager.DownloadListener;
import manager.DownloadManager;
import manager.DownloadParcel;
import manager.SettingsParcel;
import manager.SoundManager;
import manager.StorageAdapter;

import queue.ListenerForPersistence;
import queue.PersistentQueue;
import queue.store.DownloadController;

import unnamed.DownloadApiBinder;
import unnamed.ProgressRunnable;

import util.DownloadNotifier;
import util.InitializationException;
import util.TimestampBasedUIDGenerator;
import util.Utils;

import work.DownloadWorkManager;

public class DownloadService extends Service {

    /**
     * Stays null until initializeManager succeeds, and is reset to null if initialization throws.
     */
    private DownloadManager downloadManager;

    private SoundManager soundManager;

    /**
     * Set once the init action succeeds; start actions are ignored until then.
     */
    private boolean initialized = false;

    /**
     * Kept so nested tasks can pass this service as a Context (see ResumeAsync).
     */
    Service service = this;

    // The download container
    private DownloadContainer downloadContainer;

    /**
     * Not used in this class itself; it is exposed through getLock so other classes can
     * synchronize on one shared object.
     */
    private final Object lock = new Object();

    // The event listeners
    private List listeners;

    /**
     * Static accessors let code that holds a service reference reach its private state.
     */
    public static DownloadManager getDownloadManager(DownloadService service) {
        return service.downloadManager;
    }

    public static DownloadContainer getDownloadContainer(DownloadService service) {
        return service.downloadContainer;
    }

    public static Object getLock(DownloadService service) {
        return service.lock;
    }

    public static List getListeners(DownloadService service) {
        return service.listeners;
    }

    // The binder implementation
    private DownloadAPI.Stub binder = new DownloadApiBinder(this);

    // Handler to run download progress on the main thread
    private Handler handler;

    // Runnable for handler
    Runnable progressTask = new ProgressRunnable(this);


    @Override
    public void onCreate() {
        super.onCreate();
	    downloadContainer = new DownloadContainer();

        // Initialize the event listeners
        listeners = new ArrayList();

        // Provide callbacks to the main thread for calling UI listeners
        handler = new Handler();

        // Sound key 1, registered as the beep here, is the key that
        // startOneTimeDownloadNotification plays.
        soundManager = new SoundManager(this, 1);
        soundManager.add(1, R.raw.beep);
    }

    @Override
    public IBinder onBind(Intent intent) {

        IBinder serviceBinder = null;

        // Only binds carrying the init action get the binder; any other action returns null and is
        // not bound.
        if ("jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION".equals(intent.getAction())) {
            List<Download> downloads = DownloadController
                    .getDownloads(this, Constants.getDownloadURI());

            // Stored downloads are restored only if the manager already exists. That requires the
            // init start command to have run before this bind, because each download's listener
            // needs the queue's persistence adapter.
            if (downloads != null && downloadManager != null) {
                for(int i = 0; i < downloads.size(); i ++){
                    downloads.get(i).getChunks();
                    downloads.get(i).setListener(new ListenerForPersistence(downloads.get(i), downloadManager.getDownloadQueue().getPersistenceAdapter()));
                    downloadContainer.add(downloads.get(i));
                }
            }

            serviceBinder = binder;
        }

        return serviceBinder;
    }


    /**
     * Callback method from Download. Download will callback to this method when its contents
     * are changed and need to be updated on the UI. Passes the progress to the registered
     * listeners.
     *
     * @param download Download - The download whose progress this is
     */
    public void writeProgressToListeners(Download download) {
        // One RemoteException from any listener ends the loop, so listeners after it are not told
        // of this progress.
        try {

            // Notify all listeners and post the progress task to the main thread
            for (int i = 0; i < listeners.size(); i++) {
                ((DownloadListener) listeners.get(i)).setDownloadProgress(download);
                // Posted once per listener, so progressTask runs on the handler's thread as many
                // times as there are listeners, and not at all when the list is empty.
                handler.post(progressTask);
            }
        } catch (RemoteException e) {

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            Bundle b = intent.getExtras();
            if (b != null) {

                DownloadParcel d = (DownloadParcel) b
                        .get("DownloadParcel");
                Download download = (Download) b.get("Download");

                // Only the first init succeeds into START_STICKY. A failed SD card check or
                // manager setup returns START_NOT_STICKY and leaves initialized false, so a later
                // init may retry. After success, further init intents fall through to the checks
                // below.
                if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION") && !initialized) {

                    if (Utils.CheckSDCard() && initializeManager(b.getString("directory"))) {
                         initialized = true;
                         return Service.START_STICKY;
                    } else {
                        return Service.START_NOT_STICKY;
                    }
                }

                // A start needs both a DownloadParcel extra and a completed init. The notification
                // is pushed at once, while the start itself runs in the background.
                if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_START_ACTION") && d != null && initialized) {

                    // Set activity that needs to be notified
                    downloadManager.setNotificationActivityName(d.getNotifyActivityName());
                    downloadManager.setAction(intent.getAction());

                    // Do the work in an AsyncTask
                    new StartAsync(this, d).execute(d);

                    showOngoingNotification(d);
                }

                // Pause and cancel need only a Download extra; they do not check initialized.
                if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_PAUSE_ACTION")
                        && download != null) {
                    downloadManager.pause(download.getUUID());
                    downloadManager.setAction(intent.getAction());
                    startOneTimeDownloadNotification(download);
                }

                if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_RESUME_ACTION")
                        && download != null) {
                    downloadManager.setAction(intent.getAction());
                    // Do the work in an AsyncTask
                    new ResumeAsync(this, download).execute(download);

                    // A resume intent may also carry a DownloadParcel. It is used only to relabel
                    // the ongoing notification with the download's title.
                    if (d != null) {
                        d.setTitle(download.getTitle());
                        showOngoingNotification(d);
                    }
                } // check if we need to cancel
                else if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_CANCEL_ACTION")
                        && download != null) {
                    downloadManager.cancel(download.getUUID());
                }

            }

            // Checked even when the intent has no extras.
            if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_QUEUE_REQUEST_ACTION")) {
                broadcastDownloadQueue();
            }

            if (intent.getAction().equals("jui.dro.pol.DOWNLOAD_SETTINGS_ACTION")) {

                // Get the settings parcel with the bundle
                SettingsParcel settings = (SettingsParcel) b.get("SettingsParcel");

                if(downloadManager != null) {

                    // Update settings on the download
                    downloadManager.setSound(settings.getSound() == 1);
                    downloadManager.setNotify(settings.getNotify() == 1);
                    downloadManager.setVibrate(settings.getVibrate() == 1);
                }
            }
        }

        return Service.START_STICKY;
    }


    /*
     * Creates and initializes the download manager once. Returns false
     * when initialization fails.
     */
    private boolean initializeManager(String workDirPath) {
        try {
            // If the manager already exists, nothing is rebuilt and true is returned.
            if (downloadManager == null) {

                ThreadingProfile tp = new ThreadingProfile();

                DownloadWorkManager dwm = new DownloadWorkManager(tp);

                downloadManager = new DownloadManager(this);

                // Give it the download container as a reference to update
                downloadManager.setDownloadContainer(downloadContainer);

                // Pass a UIDGenerator to the downloadmanager
                TimestampBasedUIDGenerator gen = new TimestampBasedUIDGenerator();
                downloadManager.setUidGenerator(gen);

                downloadManager.setWorkDirPath(workDirPath);

                SimpleBinder simpleBinder = new SimpleBinder();
                downloadManager.setBinder(simpleBinder);

                // Setup the queue manager too
                PersistentQueue queue = new PersistentQueue();

                // The queue must have its persistence adapter and be initialized before the
                // manager receives it and runs its own initialize.
                queue.setPersistenceAdapter(new StorageAdapter(this));

                // Set up the download queue
                queue.initialize();
                downloadManager.setDownloadQueue(queue);

                // Set the work manager
                downloadManager.setWorkManager(dwm);

                downloadManager.initialize();

                // The worker pool starts last, after the manager is fully wired and initialized.
                dwm.start();
            }
            return true;
        } catch (DownloadException e) {
            downloadManager = null;
            return false;
        } catch( InitializationException e) {
            downloadManager = null;
            return false;
        }
    }

    public void startOneTimeDownloadNotification(Download download) {

        // The ongoing notification is cleared only if no download in the container is still
        // STARTED. The one-time notification then opens the activity class named in the manager.
        if(downloadManager.getNotify() && download != null) {
            boolean noStartedDownloads = true;

            // check if there are still started downloads to work on
            for(int i = 0; i < downloadContainer.getDownloads().size(); i ++) {
                if(((Download) downloadContainer.getDownloads().get(i)).getStatus() == Download.STATUS.STARTED) {
                    noStartedDownloads = false;
                    break;
                }
            }

            // only cancel existing notification when no started downloads exist.
            // this make sure a paused or completed notification occurs when a download
            // is stopped half way through completion
            if(noStartedDownloads) {
                DownloadNotifier.cancelNotification();
            }

            Class notificationActivity = null;
            try {
                notificationActivity = Class.forName(downloadManager.getNotificationActivityName());

                Intent operation = new Intent(this, notificationActivity);

                // Push the appropriate one time notification
                DownloadNotifier.pushOneTimeNotification(getBaseContext(),
                        operation, download, downloadContainer.getDownloads().size(),
                        downloadManager.getAction());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Vibration and sound follow their own settings. They run even when notifications are off
        // or download is null.
        if(downloadManager.getVibrate()) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 300 milliseconds
            v.vibrate(300);
        }
        if (downloadManager.getSound()) {
            soundManager.play(1);
        }
    }


    private void showOngoingNotification(DownloadParcel d){

        // push the first ongoing notification
        try {

            if(downloadManager.getNotify()) {
                // Activity to resume when the notification is tapped
                Class notificationActivity = null;

                // The tap target is the activity class named in the parcel; an unknown name only
                // prints a stack trace and shows nothing.
                notificationActivity = Class.forName(d.getNotifyActivityName());

                Intent operation = new Intent(this, notificationActivity);

                DownloadNotifier.pushOngoingNotification(getBaseContext(), operation, d.getTitle());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void cancelDownloadNotification(Download download){

        // Same STARTED scan as above, but nothing new is pushed.
        if(download != null) {
            boolean noStartedDownloads = true;

            // check if there are still started downloads to work on
            for(int i = 0; i < downloadContainer.getDownloads().size(); i ++) {
                if(((Download) downloadContainer.getDownloads().get(i)).getStatus() == Download.STATUS.STARTED) {
                    noStartedDownloads = false;
                    break;
                }
            }

            // only cancel existing notification when no started downloads exist.
            // this make sure a paused or completed notification occurs when a download
            // is stopped half way through completion
            if(noStartedDownloads) {
                DownloadNotifier.cancelNotification();
            }
        }

    }

    private void broadcastDownloadQueue(){

        Intent intent = new Intent();
        intent.setAction("jui.dro.pol.UPDATE_DOWNLOAD_QUEUE_ACTION");

        try {
            // With an empty or null container list, no broadcast is sent at all.
            List<Download> downloads = binder.getContainer().getDownloads();
            if(downloads != null && downloads.size() > 0){
                Bundle b = new Bundle();
                b.putParcelableArray("Downloads", Constants.listToParcelableArray(downloads));
                intent.putExtras(b);
                sendBroadcast(intent);
            }
        } catch(RemoteException re){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs DownloadManager.start off the main thread for one parcel, holding the parcel only
     * weakly.
     */
    public static class StartAsync extends AsyncTask<DownloadParcel, Void, Integer>{

        private WeakReference parcelRef;

        final DownloadService service;

        public StartAsync(DownloadService serv, DownloadParcel p) {
            service = serv;
            parcelRef = new WeakReference<DownloadParcel>(p);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(DownloadParcel... params) {

            try {
                // The parcel comes from the weak reference, not from params. If it was collected
                // first, no start happens. Any failure is swallowed and 0 is returned.
                DownloadParcel p = (DownloadParcel) parcelRef.get();

                if(p != null) {

                    // Initiate start of download
                    DownloadService.getDownloadManager(service).start(service.getBaseContext(), p, null,
                            Download.PRIORITY.NORMAL);
                }
            } catch (Exception e) {

            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * Restarts an existing download by UUID and priority off the main thread, holding the download
     * only weakly.
     */
    public static class ResumeAsync extends AsyncTask<Download, Void, Integer>{

        private WeakReference downloadRef;

        final DownloadService service;

        public ResumeAsync(DownloadService owner, Download download) {
            service = owner;
            downloadRef = new WeakReference<Download>(download);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Download... params) {

            try {
                // If the reference has been cleared, d is null. The exception this raises is
                // swallowed, so no resume happens and 0 is still returned.
                Download d = (Download) downloadRef.get();

                // Resume the download
                DownloadService.getDownloadManager(service).start(service.service, d.getUUID(), d.getPriority());
            } catch (Exception e) {

            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }
}
