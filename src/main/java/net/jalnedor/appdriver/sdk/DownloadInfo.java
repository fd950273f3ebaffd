/*
 * Carries what SdkUtils.downloadFile learns about a link: the resolved URL, the file name, an
 * integer version code and a connection. ApkDownloader checks the name for ".apk", downloads from
 * the URL and passes the version code on to launchInstall.
 */
package net.jalnedor.appdriver.sdk;

import java.net.URLConnection;

public class DownloadInfo
{
    private URLConnection connection;
    private String fileName;
    private String url; 
    private int versionCode;
    
    public int getVersionCode()
    {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setConnection(URLConnection connection)
    {
        this.connection = connection;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public URLConnection getConnection()
    {
        return connection;
    }
}
