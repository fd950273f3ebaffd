/*
 * Fetches a file named by a URL and hands an APK to the system installer, reporting through toasts
 * and status-bar notifications. requestDownload runs on the caller's thread, marks the URL busy in
 * downloadFlags and starts a DownloadTask thread, which calls handleAppRequest. That method
 * resolves the link through SdkUtils and either opens a non-APK link in a viewer or calls
 * downloadFile. downloadFile streams the body to external storage, posts progress through
 * NotificationHelper and launches the install. Toasts go through ToastHandler because the work
 * runs on a thread other than the Handler's.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class ApkDownloader
{
    private Context                  context;
    private ResultCallback           listener;
    private NotificationHelper       notifier;
    /**
     * Number of 128-byte reads between progress notification updates, so 200 reads is about 25,600
     * bytes per update.
     */
    private int                      updateInterval = 200;
    /**
     * URL for the worker thread; DownloadTask reads it when its thread starts running, not when
     * the task is created.
     */
    String                           currentUrl     = "";
    /**
     * URL whose busy flag clearCurrentUrl removes; only one is held at a time.
     */
    private String                   fileUrl        = "";
    /**
     * Maps a URL to "1" while its download is in progress; an absent key or any other value means
     * idle.
     */
    private HashMap                  downloadFlags;

    /**
     * Codes for the state of a target file, used as case labels in handleAppRequest.
     */
    private final int    statusError   = -1;
    private final int    statusAbsent  = 0;
    private final int    statusCurrent = 1;
    private final int    statusOutdated= 2;
    private final int    statusReady   = 1;
    private Handler      handler;
    /**
     * Text for the next toast; ToastHandler reads it when it handles the message, so it shows
     * whatever value is stored here at that moment.
     */
    String               message;
    
    public ApkDownloader(Context context, ResultCallback listener)
    {
        this.context = context;
        this.listener = listener;
        this.notifier = new NotificationHelper(context, this.listener);
        // A Handler built this way binds to the constructing thread's Looper, so this object must
        // be created on a thread that has one, such as the main thread.
        this.handler = new ToastHandler(this, context);
        this.downloadFlags = new HashMap();
    }

    /**
     * Removes the busy flag of fileUrl and empties it, so that URL can be requested again.
     */
    private void clearCurrentUrl()
    {
        this.downloadFlags.remove(fileUrl);
        fileUrl = "";
    }

    /**
     * Exceptions escaping downloadFile are swallowed here; downloadFile handles its own failures
     * in its catch block.
     */
    private void startDownload(DownloadInfo info, String bannerId)
    {
        try
        {
            this.downloadFile(info.getUrl().toString(), bannerId);
        }
        catch (Exception e)
        {
        }
        
    }

    /**
     * True when url has no flag or its flag is not "1", meaning a new download may start.
     */
    private boolean isNotDownloading(String url)
    {
        return (this.downloadFlags.get(url) == null || !((String)this.downloadFlags.get(url)).equals("1")) ? true : false;
    }
    
    /**
     * Stores the text, then posts what 1 so the toast is shown on the Handler's thread.
     */
    private void showMessage(String pMessage)
    {
        this.message = pMessage;
        handler.sendEmptyMessage(1);
    }
    
    /**
     * Runs on the DownloadTask thread. SdkUtils.downloadFile resolves the link into a
     * DownloadInfo, and null is treated as a network failure that ends with a retry toast.
     */
    final void handleAppRequest(String url, String bannerId)
    {
        String path,
                fileName;
        int contentLength,
            fileStatus;
        
        path = Environment.getExternalStorageDirectory().getAbsolutePath();        
        
        showMessage(SdkStrings.preparingDownloadLabel());
        
        DownloadInfo info = SdkUtils.downloadFile(url);
        if(info == null)
        {
            showMessage(SdkStrings.networkErrorRetryPrompt());
            return;
        }
        
        // A name with no ".apk" anywhere in it is handed to whatever app views that URI, and
        // nothing is downloaded.
        if(info.getFileName().indexOf(".apk") == -1)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
            context.startActivity(intent);
            return;
        }
        
        // The target is the external storage root plus the resolved name, e.g. <storage
        // root>/game.apk for a name of game.apk.
        fileName = path + "/" + info.getFileName();
        // The version code is held here and passed to launchInstall in the statusCurrent case.
        contentLength = info.getVersionCode();
        
        // A file already there may not be the one the server sends, so it is fetched again.
        fileStatus = SdkUtils.fileExists(fileName)
            ? this.statusOutdated
            : this.statusAbsent;
        
        switch(fileStatus)
        {
            case statusAbsent:
                showMessage(SdkStrings.downloadBeginLabel());
                startDownload(info, bannerId);
                break;
            case statusOutdated:
                // The old copy is deleted before fetching, so downloadFile writes a fresh file.
                SdkUtils.deleteFile(fileName);
                
                showMessage(SdkStrings.downloadBeginLabel());
                startDownload(info, bannerId);
                break;
            case statusCurrent:
                notifier.launchInstall(new File(fileName), contentLength);
                clearCurrentUrl();
                break;
            case statusError:
                showMessage(SdkStrings.downloadErrorMessage());
                clearCurrentUrl();
                break;
            default:
                showMessage(SdkStrings.unknownErrorMessage());  
                clearCurrentUrl();
        }
        
    }

    /**
     * The name written to disk comes from the final URL after redirects, not from DownloadInfo, so
     * it can differ from the file checked in handleAppRequest.
     */
    private void downloadFile(String sourceUrl, String bannerId)
    {
        String path,
               fileName,
               fileType,
               outputFile = "";
        URL url; 
        URLConnection initialConnection; 
        InputStream inputStream;
        URLConnection connection;
        byte data[];
        int contentLength,
            currentProgress, 
            actualOffset;
        try
        {
            // Only http or https URLs are fetched; any other URL skips the whole block.
            if(URLUtil.isNetworkUrl(sourceUrl))  
            { 
                path = Environment.getExternalStorageDirectory().getAbsolutePath(); 
                url = new URL(sourceUrl); 
                initialConnection = url.openConnection(); 
                initialConnection.connect(); 
                
                // The final connection after redirects supplies the stream, the path and the
                // length.
                connection = SdkUtils.followRedirects(initialConnection);
                
                inputStream = connection.getInputStream(); 
    
                String targetPath = connection.getURL().getPath();
                currentProgress = actualOffset = 0; 
                // Splits the last path segment at its last dot: /files/App.Game.APK gives the name
                // App.Game and the type apk. A path with no dot makes substring throw, which goes
                // to the catch.
                fileName = targetPath.substring(targetPath.lastIndexOf("/") + 1, targetPath.lastIndexOf(".")); 
                fileType = ( targetPath.substring(targetPath.lastIndexOf(".") + 1, targetPath.length()) ).toLowerCase(); 
                contentLength = connection.getContentLength();
                
                notifier.updateProgress(SdkStrings.downloadingPrefix() + fileName + "." + fileType, SdkStrings.completedPrefix()+ "0%", bannerId);
                
                outputFile = path + "/" + fileName + "." + fileType; 
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile); 
                
                data = new byte[128]; 
                int bytesRead,
                    updateCountDown = 0;

                // Reads in chunks of up to 128 bytes and stops when read returns 0 or -1.
                while ((bytesRead = inputStream.read(data)) > 0)
                {
                    actualOffset += bytesRead;
                    updateCountDown++;
                    // Percent of contentLength so far, truncated: 25,600 of 1,000,000 bytes gives
                    // 2.
                    currentProgress = (int)(((float)actualOffset / (float)contentLength) * 100F);
                    // Progress is posted only on every updateInterval-th read, which limits
                    // notification updates.
                    if (this.updateInterval == updateCountDown)
                    {
                        updateCountDown = 0;
                        notifier.updateProgress( 
                            SdkStrings.downloadingPrefix() + fileName + "." + fileType, 
                            SdkStrings.completedPrefix() + currentProgress + "%", 
                            bannerId
                        );
                    }
                    fileOutputStream.write(data, 0, bytesRead); 
                }
                fileOutputStream.close();

                // The flag is cleared before the installer opens, so the URL can be requested
                // again while it is showing.
                clearCurrentUrl();
                notifier.launchInstall(new File(outputFile), contentLength);
                notifier.showDownloadComplete(
                    fileName + "." + fileType,
                    SdkStrings.downloadCompleteInstallHint(),
                    new File(outputFile),
                    bannerId
                );

                if(inputStream != null)
                    inputStream.close();
            } 
        }
        catch(Exception exception)
        {
            // Any failure, such as a broken stream or a bad path, shows an error toast, removes
            // the banner's notification, deletes the output file and frees the URL.
            showMessage(SdkStrings.downloadErrorMessage());
            notifier.cancelNotification(bannerId);
            SdkUtils.deleteFile(outputFile);
            clearCurrentUrl();
        }
    }

    /**
     * Entry point on the caller's thread. A URL whose flag is set only gets a toast. Otherwise the
     * flag is set before any check, so repeat requests are refused, and the work moves to a new
     * thread only when external storage is mounted.
     */
    public void requestDownload(String pUrl, String pBannerId)
    {
        boolean sdAvailable;
        
        if(!this.isNotDownloading(pUrl)) 
        {
            showMessage(SdkStrings.downloadingPrefix());
        }
        else
        {
            this.downloadFlags.put(pUrl, "1");
            
            fileUrl = pUrl;

            sdAvailable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdAvailable == true)
            {
                currentUrl = pUrl;
                try
                {
                    DownloadTask downloadTask = new DownloadTask(this, pBannerId);
                    new Thread(downloadTask).start();
                }
                catch (Exception exception)
                {
                    // If the thread cannot be created, the URL is freed again.
                    clearCurrentUrl();
                }
            } else
            {
                showMessage(SdkStrings.noSdCardMessage());
                clearCurrentUrl();
            }
        }
    }

}
