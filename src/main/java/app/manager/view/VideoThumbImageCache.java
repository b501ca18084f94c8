/*
 * Caches video thumbnail bitmaps in two tiers keyed by one url-derived name: soft references in
 * memory and files in a folder under the app cache directory. get tries memory, then decodes the
 * file and copies it into memory. put stores in memory at once and queues the disk write on a
 * background thread through VideoThumbSaver. remove and clear drop entries from both tiers.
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

import unnamed.VideoThumbSaver;

/**
 * A disk+memory based Image cache used by this download app to cache
 * image thumbnails of downloads if they are video type.
 */
public class VideoThumbImageCache {

  private ExecutorService diskExecutor;
  private String cacheDirPath;
  private boolean cacheDirExists;

  /**
   * Values are SoftReference<Bitmap>, so the garbage collector may clear a bitmap under memory
   * pressure, after which getFromMemory returns null though the key remains.
   */
  private ConcurrentHashMap memoryCache;

  public VideoThumbImageCache(Context context) {
    cacheDirExists = false;
    memoryCache = new ConcurrentHashMap();

    Context appContext = context.getApplicationContext();
    cacheDirPath = appContext.getCacheDir().getAbsolutePath()+"/video_thumbnail_cache/";
    File imageCacheDir = new File(cacheDirPath);
    imageCacheDir.mkdirs();
    // Checked with exists() rather than the mkdirs result, which is false when the folder already
    // exists; if false, loadFromDisk never reads.
    cacheDirExists = imageCacheDir.exists();

    // A single thread runs queued saves one at a time, in the order put was called.
    diskExecutor = Executors.newSingleThreadExecutor();
  }

  public Bitmap get(String url) {
    Bitmap bitmap = getFromMemory(url);

    if(bitmap==null) {
      bitmap = loadFromDisk(url);

      // Add to memory cache.
      if (bitmap != null) putInMemory(url, bitmap);
    }

    return bitmap;
  }

  public void put(String url, Bitmap bitmap) {
    putInMemory(url, bitmap);
    saveToDisk(url, bitmap);
  }

  public void remove(String url) {
    if (url!=null) {
      memoryCache.remove(toCacheKey(url));
      File destFile = new File(cacheDirPath, toCacheKey(url));
      if(destFile.exists() && destFile.isFile()) destFile.delete();
    }
  }

  public void clear() {
    memoryCache.clear();
    File imageCacheDir = new File(cacheDirPath);
    if(imageCacheDir.exists() && imageCacheDir.isDirectory()){
      File[] files = imageCacheDir.listFiles();
      for(File file : files){
        if(file.exists() && file.isFile()) file.delete();
      }
    }
  }

  private void putInMemory(String url, Bitmap bitmap) {
    memoryCache.put(toCacheKey(url), new SoftReference<Bitmap>(bitmap));
  }

  private void saveToDisk(final String url, final Bitmap bitmap) {
    diskExecutor.execute(new VideoThumbSaver(this, url, bitmap));
  }

  private Bitmap getFromMemory(String url) {
    SoftReference<Bitmap> reference = (SoftReference<Bitmap>)memoryCache.get(toCacheKey(url));
    return reference!=null?reference.get():null;
  }

  private Bitmap loadFromDisk(String url) {
    Bitmap bitmap = null;
    if (cacheDirExists) {
      String filePath = toFilePath(url);
      // decodeFile returns null for an undecodable file, so get then returns null and caches
      // nothing.
      if (new File(filePath).exists()) bitmap = BitmapFactory.decodeFile(filePath);
    }
    return bitmap;
  }

  private String toFilePath(String url) {
    return cacheDirPath+toCacheKey(url);
  }

  private String toCacheKey(String url) {
    // get, put and the static toCacheKey throw here on a null url; remove checks for null first.
    if(url==null) throw new RuntimeException("Null path passed in");
    return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
  }

  public static String getCacheDirPath(VideoThumbImageCache imageCache) {
    return imageCache.cacheDirPath;
  }

  public static boolean isCacheDirExists(VideoThumbImageCache imageCache) {
    return imageCache.cacheDirExists;
  }

  public static String toCacheKey(VideoThumbImageCache imageCache, String url) {
    return imageCache.toCacheKey(url);
  }

}
