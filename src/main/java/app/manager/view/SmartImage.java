package app.manager.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image that SmartImageView loads off the UI thread; null means it could not be had.
 */
public interface SmartImage {
  public Bitmap getBitmap(Context context);
}
