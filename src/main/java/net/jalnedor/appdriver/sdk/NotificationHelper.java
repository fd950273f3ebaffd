/*
 * Shows download progress and completion in the status bar and opens the package installer for a
 * downloaded file. Each banner id maps to its own notification id, so progress updates, the
 * completion notice and cancellation for one banner all replace or remove the same entry.
 * launchInstall opens the installer and registers a shared InstallReceiver with this object as its
 * callback. Its onResult removes the banner's notification and passes the id on to the listener
 * given at construction.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper implements ResultCallback
{

    /**
     * Static, so a single receiver is created lazily and shared by every instance.
     */
    private static InstallReceiver installReceiver;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * One Notification object reused by every updateProgress call; it is set to auto-cancel when
     * tapped and has no sound.
     */
    private Notification downloadNotification; 
    private PendingIntent defaultIntent;
    private ResultCallback listener;
    private HashMap notificationIds;

    public NotificationHelper(Context context, ResultCallback listener)
    {   
        this.context = context;        

        this.notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        this.downloadNotification = new Notification(android.R.drawable.stat_sys_download, SdkStrings.downloadAppLabel(), System.currentTimeMillis()); 
         
        this.defaultIntent = PendingIntent.getActivity(context, 0, new Intent(), 0); 
         
        this.downloadNotification.flags = Notification.FLAG_AUTO_CANCEL; 
        this.downloadNotification.sound = null;
        this.listener = listener;
        this.notificationIds = new HashMap();
    }

    private Intent buildInstallIntent(File source)
    {
        Intent intent;
        String filename,
               extension,
               mime;
        
        intent = new Intent(); 
        // NEW_TASK is needed to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setAction(Intent.ACTION_VIEW); 

        filename = source.getName(); 
        extension = (filename.substring(filename.lastIndexOf(".") + 1, filename.length())).toLowerCase(); 

        // Only an apk extension gets the package-archive MIME type, which routes the view to the
        // installer; any other file gets "*".
        mime = extension.equals("apk") ? "application/vnd.android.package-archive" : "*"; 
        intent.setDataAndType(Uri.fromFile(source), mime);
        
        return intent;
    }

    /**
     * The first banner seen gets 0, the second gets 1, and so on. Entries are never removed, so a
     * banner keeps the same id for the life of this object.
     */
    private int getNotificationId(String bannerId)
    {
        // each banner gets the next free id the first time it is seen
        if (this.notificationIds.get(bannerId) == null)
            this.notificationIds.put(bannerId, this.notificationIds.size());
        return (Integer)this.notificationIds.get(bannerId);
    }

    public void launchInstall(File source, int versionCode)
    {
        context.startActivity(buildInstallIntent(source));

        if(installReceiver == null)
            installReceiver = new InstallReceiver();
        
        // register is called on every install launch, with this object as the result callback.
        installReceiver.register(context, this);
    }

    public void cancelNotification(String bannerId)
    {
        this.notificationManager.cancel(getNotificationId(bannerId)); 
    }

    public void showDownloadComplete(String title, String description, File source, String bannerId)
    {
        Notification notification;
        
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, buildInstallIntent(source), 0); 
        notification = new Notification(
            android.R.drawable.stat_sys_download_done, 
            SdkStrings.downloadCompleteLabel(), System.currentTimeMillis()
        ); 

        notification.setLatestEventInfo(context.getApplicationContext(), title, description, pendingIntent); 
        // NO_CLEAR keeps the entry from being swiped away until it is cancelled. It replaces the
        // banner's progress entry because it uses the same id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(getNotificationId(bannerId), notification);
    }

    public void updateProgress(String title, String description, String bannerId)
    {
        this.downloadNotification.setLatestEventInfo(context.getApplicationContext(), title, description, this.defaultIntent); 
        this.notificationManager.notify(getNotificationId(bannerId), downloadNotification);
    }

    /**
     * Called back after an install result: clears the banner's notification first, then forwards
     * the id to the outer listener.
     */
    @Override
    public void onResult(String bannerId)
    {   
        this.cancelNotification(bannerId);
        this.listener.onResult(bannerId);
    }
}
