/*
 * Applies the result of an image load to a SmartImageView. A loaded bitmap replaces the image, and
 * a null bitmap falls back to the placeholder resource when one was given. The optional listener
 * is notified after either outcome.
 */
package unnamed;

import android.graphics.Bitmap;

import app.manager.view.SmartImageTask.OnCompleteHandler;
import app.manager.view.SmartImageTask.OnCompleteListener;
import app.manager.view.SmartImageView;

/**
 * A class that handles completion of an image load for a SmartImageView
 * 
 *
 */
public class SmartImageCompleteHandler extends OnCompleteHandler{

	final SmartImageView view;
	
	private final Integer placeholderResId;
	
	private final OnCompleteListener listener;
	
	public SmartImageCompleteHandler(SmartImageView view, Integer placeholderResId,
			OnCompleteListener listener){
		this.view = view;
		this.placeholderResId = placeholderResId;
		this.listener = listener;
	}
	@Override
	public void onComplete(Bitmap bitmap) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (placeholderResId != null) {
			view.setImageResource(placeholderResId.intValue());
		}

		if (listener != null){
			listener.onComplete();
		}
	}
}
