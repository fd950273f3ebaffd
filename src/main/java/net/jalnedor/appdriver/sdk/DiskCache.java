/*
 * Picks one directory for cached downloads and maps each URL to a file in it. The directory is
 * "appdriver_cache" on external storage when that is mounted, and the app's internal cache
 * directory otherwise; it is created if absent.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {

    private File cacheDir;

    public DiskCache(Context context) {
        if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "appdriver_cache");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getCacheFile(String url) {
        // The name is the decimal String.hashCode of the URL, which may be negative (for example
        // "-123"). Distinct URLs with equal hashes share one file.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void clearCache() {
        File[] files = cacheDir.listFiles();
        // the directory may be gone or unreadable
        if (files == null)
            return;
        // Deletes only the directory's direct entries. A non-empty subdirectory would not be
        // removed by File.delete.
        for (File f : files)
            f.delete();
    }
}
