package app.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebImage implements SmartImage {

  /**
   * Shared by every WebImage and built with the context of the first getBitmap call.
   */
  private static WebImageCache imageCache;
  private String url;

  public WebImage(String url) {
    this.url = url;
  }

  @Override
  public Bitmap getBitmap(Context context) {

    if(imageCache == null) {
      imageCache = new WebImageCache(context);
    }

    // Use the cache.
    Bitmap bitmap = null;
    // A null url gives null without touching the cache or network.
    if(url!=null) {
      bitmap = imageCache.get(url);
      if(bitmap == null) {
        bitmap = downloadBitmap(url);
        if(bitmap != null) imageCache.put(url, bitmap);
      }
    }

    return bitmap;
  }

  private Bitmap downloadBitmap(String url) {

    // Download the image.
    Bitmap bitmap = null;
    try {
      URLConnection urlConn = new URL(url).openConnection();
      // Connect wait is 5 s and read wait is 10 s; a timeout is caught and yields null.
      urlConn.setConnectTimeout(5*1000);
      urlConn.setReadTimeout(10*1000);

      // Used only to pick the sample size, not as exact output size.
      int desiredWidth = 150;
      int desiredHeight = 150;

      // Decode a downsampled bitmap from the input stream.
      InputStream in = (InputStream)urlConn.getContent();
      bitmap = decodeSampledBitmapFromResourceMemOpt(in,desiredWidth, desiredHeight);
      in.close();
    } catch(Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }


  /**
   * The whole stream is held in memory because it is decoded twice, bounds then pixels.
   */
  public Bitmap decodeSampledBitmapFromResourceMemOpt(
      InputStream inputStream, int reqWidth, int reqHeight) {
    Bitmap bitmap = null;
    try {
      //Read the image into this byte array
      byte[] b = new byte[0];
      byte[] tempBuffer = new byte[1024];
      int bytesRead = 0;
      int totalBytes = 0;
      while((bytesRead = inputStream.read(tempBuffer)) > -1) {
        // A zero-byte read adds nothing and the loop goes on until -1.
        if(bytesRead != 0) {
          if (totalBytes + bytesRead > b.length) {
            // Grows to twice the needed size, e.g. a first 1024-byte read gives a 2048-byte array.
            byte[] temp = new byte[(totalBytes + bytesRead) * 2];
            System.arraycopy(b, 0, temp, 0, totalBytes);
            b = temp;
          }
          System.arraycopy(tempBuffer, 0, b, totalBytes, bytesRead);
          totalBytes += bytesRead;
        }
      }

      //First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(b, 0, totalBytes, options);
      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
      options.inPurgeable = true;
      options.inInputShareable = true;
      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      // Two bytes per pixel instead of four.
      options.inPreferredConfig = Bitmap.Config.ARGB_4444;

      bitmap = BitmapFactory.decodeByteArray(b,0,totalBytes,options);
    } catch(Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  /**
   * For 600x400 and 150x150: width ratio round(4.0)=4, height ratio round(2.67)=3, result 3. Any
   * side within the request and the other not above gives 1.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      // First we get the the closest ratio to the height and width
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);
      // We choose the smallest ratio so that the decoded image is not smaller than requested
      inSampleSize = heightRatio<widthRatio?heightRatio:widthRatio;
    }
    return inSampleSize;
  }

  /**
   * Does nothing before the first getBitmap has built the cache.
   */
  public static void removeFromCache(String url) {
    if(imageCache!=null) {
      imageCache.remove(url);
    }
  }


}
