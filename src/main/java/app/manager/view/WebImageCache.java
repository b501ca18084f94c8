/*
 * Caches bitmaps by URL in a map of soft references and as files in the web_image_cache folder
 * under the app's cache directory. get looks in memory, then on disk. put stores the bitmap in
 * memory at once and queues the disk write through WebImageSaver on a single background thread.
 * Both stores use the same key, derived from the URL by getCacheKey.
 */
package app.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.WebImageSaver;

/**
 * A disk+memory based image cache for the web images (page icons) WebImage downloads, built like
 * VideoThumbImageCache.
 */
public class WebImageCache {

  /**
   * Soft references let the collector reclaim bitmaps under memory pressure, and a cleared entry
   * then reads as a miss.
   */
  private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
  private String diskCachePath;
  private boolean diskCacheEnabled;
  private ExecutorService writeThread;

  public WebImageCache(Context context) {
    memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    diskCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath()+"/web_image_cache/";
    File outFile = new File(diskCachePath);
    outFile.mkdirs();
    // When the folder could not be made, disk lookups are skipped, so get finds only what memory
    // still holds.
    diskCacheEnabled = outFile.exists();

    // One thread runs the disk writes one at a time, in the order put queued them.
    writeThread = Executors.newSingleThreadExecutor();
  }

  /**
   * Memory first, then disk; a disk hit is put back into memory.
   */
  public Bitmap get(String url) {
    Bitmap bitmap = getBitmapFromMemory(url);
    if (bitmap == null) {
      bitmap = getBitmapFromDisk(url);
      if (bitmap != null) cacheBitmapToMemory(url, bitmap);
    }
    return bitmap;
  }

  public void put(String url, Bitmap bitmap) {
    cacheBitmapToMemory(url, bitmap);
    writeThread.execute(new WebImageSaver(this, url, bitmap));
  }

  public void remove(String url) {
    if (url == null) return;
    memoryCache.remove(getCacheKey(url));
    File f = new File(diskCachePath, getCacheKey(url));
    // Only a regular file is deleted, so a directory with the same name stays.
    if (f.exists() && f.isFile()) f.delete();
  }

  private void cacheBitmapToMemory(String url, Bitmap bitmap) {
    memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bitmap));
  }

  private Bitmap getBitmapFromMemory(String url) {
    SoftReference<Bitmap> ref = memoryCache.get(getCacheKey(url));
    return ref != null ? ref.get() : null;
  }

  private Bitmap getBitmapFromDisk(String url) {
    if (!diskCacheEnabled) return null;
    String filePath = diskCachePath + getCacheKey(url);
    return new File(filePath).exists() ? BitmapFactory.decodeFile(filePath) : null;
  }

  private String getCacheKey(String url) {
    if (url == null) throw new RuntimeException("Null url passed in");
    return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
  }

  /**
   * Static accessors for WebImageSaver.
   */
  public static boolean isDiskCacheEnabled(WebImageCache cache) {
    return cache.diskCacheEnabled;
  }

  public static String getDiskCachePath(WebImageCache cache) {
    return cache.diskCachePath;
  }

  public static String getCacheKey(WebImageCache cache, String url) {
    return cache.getCacheKey(url);
  }
}
