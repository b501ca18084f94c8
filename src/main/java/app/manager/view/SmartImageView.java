package app.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SmartImageCompleteHandler;

/**
 * An ImageView that loads web icons and file thumbnails on a small thread pool and shows the
 * given placeholder when the load gives nothing. A new load cancels the view's earlier one, so a
 * recycled row shows only its own file.
 */
public class SmartImageView extends ImageView {

  private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);

  /**
   * Shared by every view and built with the context of the first video thumbnail.
   */
  private static VideoThumbImageCache videoCache;

  private SmartImageTask currentTask;

  public SmartImageView(Context context) {
    super(context);
  }

  public SmartImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setImageUrl(String url, Integer fallbackResource) {
    setImage(new WebImage(url), fallbackResource);
  }

  /**
   * A frame of the video, cached by path in memory and on disk.
   */
  public void setVideoThumb(final File file, int placeholderResource) {
    setImage(new SmartImage() {
      @Override
      public Bitmap getBitmap(Context context) {
        synchronized (SmartImageView.class) {
          if (videoCache == null) videoCache = new VideoThumbImageCache(context);
        }
        String path = file.getAbsolutePath();
        Bitmap bitmap = videoCache.get(path);
        if (bitmap == null) {
          bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
          if (bitmap != null) videoCache.put(path, bitmap);
        }
        return bitmap;
      }
    }, placeholderResource);
  }

  /**
   * The image itself, decoded downsampled to about the size of a row icon.
   */
  public void setImageThumb(final File file, int placeholderResource) {
    setImage(new SmartImage() {
      @Override
      public Bitmap getBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = WebImage.calculateInSampleSize(options, 150, 150);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
      }
    }, placeholderResource);
  }

  private void setImage(SmartImage image, Integer fallbackResource) {
    if (currentTask != null) {
      currentTask.cancel();
    }
    currentTask = new SmartImageTask(getContext(), image);
    currentTask.setOnCompleteHandler(new SmartImageCompleteHandler(this, fallbackResource, null));
    threadPool.execute(currentTask);
  }
}
