package app.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loads one SmartImage on a worker thread and hands the bitmap (or null) to the UI thread.
 */
public class SmartImageTask implements Runnable {

  private final Context context;
  private final SmartImage image;
  private OnCompleteHandler onCompleteHandler;
  private volatile boolean cancelled;

  /**
   * Runs on the main looper; subclasses get the bitmap in onComplete.
   */
  public static class OnCompleteHandler extends Handler {
    public OnCompleteHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      onComplete((Bitmap) msg.obj);
    }

    public void onComplete(Bitmap bitmap) {
    }
  }

  public interface OnCompleteListener {
    public void onComplete();
  }

  public SmartImageTask(Context context, SmartImage image) {
    this.context = context;
    this.image = image;
  }

  @Override
  public void run() {
    if (image != null) {
      complete(image.getBitmap(context));
    }
  }

  public void setOnCompleteHandler(OnCompleteHandler handler) {
    this.onCompleteHandler = handler;
  }

  /**
   * A cancelled task still loads, but its result is dropped.
   */
  public void cancel() {
    cancelled = true;
  }

  private void complete(Bitmap bitmap) {
    if (onCompleteHandler != null && !cancelled) {
      onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(0, bitmap));
    }
  }
}
