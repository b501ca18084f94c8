/*
 * Posts Android status-bar notifications for downloads through one static NotificationManager,
 * fetched from the first Context passed in. A single ongoing notification carries an overall
 * progress bar. It must be pushed before updateNotification changes anything, and
 * cancelNotification clears it so later updates are skipped. Per-download one-time notifications
 * report paused or complete under ids offset from the ongoing one. All state is static and shared
 * by every caller.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.download.manager.R;

import java.util.List;

import manager.ChunkDownload;
import manager.Download;

/**
 * Shows an ongoing notification with the overall progress of the current downloads, and one-time
 * notifications when a download is paused or complete.
 *
 */
public class DownloadNotifier {

    /**
     * Time of the last progress push. It starts at 0, so the first update after a push passes the
     * throttle.
     */
    private static long lastNotificationTime;
    /**
     * Null until pushOngoingNotification builds it and again after cancelNotification;
     * updateNotification does nothing while it is null.
     */
    private static Notification ongoingNotification;
    private static int notificationId = 0;
    /**
     * One-time ids are this base plus the caller's id, so ids from 0 upward land at 4 and above,
     * apart from the ongoing id 0.
     */
    private static int oneTimeNotificationIdBase = 4;
    private static NotificationManager notificationManager;

    public static void pushOngoingNotification(Context context, Intent intent, String title){

        // Any exception while building or posting is caught and dropped, so the caller gets no
        // sign that nothing was shown.
        try{
            setNotificationManager(context);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            ongoingNotification = new Notification(R.drawable.animation_list_download, String.format(context.getResources().getString(R.string.notification_downloading_title), title), System.currentTimeMillis());
            // The ongoing flag keeps the notification in place while downloads run, until
            // cancelNotification removes it.
            ongoingNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            ongoingNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_ongoing);
            ongoingNotification.contentIntent = pendingIntent;
            ongoingNotification.contentView.setTextViewText(R.id.notification_ongoing_download_title_text, String.format(context.getResources().getString(R.string.notification_downloading_progress_title), title));
            notificationManager.notify(notificationId, ongoingNotification);
        }
        catch(Exception e){
            
        }
    }

    /**
     * Only the pause action string selects the paused icon text and status; any other action shows
     * complete. Unlike the ongoing push, nothing here is caught, and a null action throws
     * NullPointerException.
     */
    public static void pushOneTimeNotification(Context context, Intent intent, Download download, int id, String downloadIntentAction){
        
        setNotificationManager(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        Notification oneTimeNotification;
        
        if(downloadIntentAction.equals("jui.dro.pol.DOWNLOAD_PAUSE_ACTION")){
            oneTimeNotification = new Notification(R.drawable.download_icon_complete, context.getResources().getString(R.string.notification_download_paused), System.currentTimeMillis());
        }
        else{
            oneTimeNotification = new Notification(R.drawable.download_icon_complete, context.getResources().getString(R.string.notification_download_complete), System.currentTimeMillis());
        }
        
        // Posting again under the same id updates the notification without a second sound or
        // vibration.
        oneTimeNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        oneTimeNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_one_time);
        oneTimeNotification.contentIntent = pendingIntent;
        oneTimeNotification.contentView.setTextViewText(R.id.notification_one_time_download_title_text, download.getTitle()); 
        if(downloadIntentAction.equals("jui.dro.pol.DOWNLOAD_PAUSE_ACTION")){
            oneTimeNotification.contentView.setTextViewText(R.id.notification_one_time_download_status_text, context.getResources().getString(R.string.notification_download_paused));
        }
        else{
            oneTimeNotification.contentView.setTextViewText(R.id.notification_one_time_download_status_text, context.getResources().getString(R.string.notification_download_complete));
        }
        
        // For example, download id 3 is posted as notification 7, and a later call with id 3
        // replaces it.
        notificationManager.notify(oneTimeNotificationIdBase + id, oneTimeNotification);
    }

    public static NotificationManager getNotificationMananager(){
        return notificationManager;
    }

    /**
     * Only the first Context's service is kept; later contexts are ignored once it is set.
     */
    public static void setNotificationManager(Context context){

        if(notificationManager == null){
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Removes only the ongoing notification; one-time notifications stay visible. A progress
     * update still queued then finds none to bring back.
     */
    public static synchronized void cancelNotification(){

        if(notificationManager != null){
            notificationManager.cancel(notificationId);
        }
        ongoingNotification = null;
    }

    /**
     * Synchronized with cancelNotification, so an update cannot post the ongoing notification
     * again halfway through a cancel.
     */
    public static synchronized void updateNotification(List<Download> downloads){
       // With 3 downloads an update needs more than 3000 ms since the last one; with an empty list
       // any elapsed millisecond passes and the bar is set to 0 of 0.
       long notificationTime = System.currentTimeMillis();
       // throttle updates to at most one per second per download
       if(ongoingNotification != null && notificationTime - lastNotificationTime > 1000 * downloads.size()){
           // Totals come from each download's full file length and from the bytes each of its
           // chunks reports downloaded, summed over all downloads.
           long completelyDownloaded = 0, totalLength = 0;
           for(int i = 0; i < downloads.size(); i++){
                totalLength += downloads.get(i).getTotalFileLength();
                for(int j = 0; j < downloads.get(i).getChunks().size(); j++){
                    completelyDownloaded += ((ChunkDownload) downloads.get(i).getChunks().get(j)).getDownloaded();
                }    
           }
           // The total length becomes the bar's maximum and the downloaded sum its position, so
           // 250 of 1000 bytes shows a quarter full.
           ongoingNotification.contentView.setProgressBar(R.id.notification_ongoing_download_progress, (int)totalLength, (int)completelyDownloaded, false);
           notificationManager.notify(notificationId, ongoingNotification);
           // The time is recorded only when an update is posted, so skipped calls don't push the
           // next allowed update further out.
           lastNotificationTime = notificationTime;
       }
    }
}
