/*
 * Runnable that calls owner.handleAppRequest on its own thread for one banner, reading
 * owner.currentUrl when it runs and dropping any exception that escapes.
 */
package net.jalnedor.appdriver.sdk;

class DownloadTask implements Runnable
{
    final ApkDownloader           owner;
    private final String          bannerId;
    
    DownloadTask(ApkDownloader owner, String bannerId)
    {
        this.owner = owner;
        this.bannerId = bannerId;
    }

    @Override
    public void run()
    {
        try
        {
            owner.handleAppRequest(owner.currentUrl, this.bannerId);
        }
        catch(Exception exception) { }
    }
}
