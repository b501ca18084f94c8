/*
 * Turns a touch-down on a list item into a visible press and, for long-clickable lists, schedules
 * the long-press task. It works through the list's shared touchMode, where 0 moves to 1 here and 2
 * marks that no long press is pending.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

import app.manager.view.TwoWayAbsListView;

/**
 * A class for an object that runs when a list item is pressed.
 * 
 * 
 */
public final class PressStateRunnable implements Runnable {
	final TwoWayAbsListView view;
	
    PressStateRunnable(TwoWayAbsListView view){
    	this.view = view;
    }
    
	@Override
	public void run() {

		// It acts only while the touch is still in mode 0 and moves it to 1, so a repeat run does
		// nothing.
		if (view.touchMode == 0) {
			view.touchMode = 1;

			View child = view.getChildAt(view.motionPosition
					- view.firstPosition);

			// A child holding focusable views is not pressed, and the mode stays at 1.
			if (child != null && !child.hasFocusable()) {
					view.pressOffset = 0;

				if (!view.dataChanged) {
					 view.layoutChildren();
					child.setPressed(true);
					 view.positionSelector(child);
					 view.setPressed(true);

					final int longPressTimeout = ViewConfiguration
							.getLongPressTimeout();
					final boolean longClickable =  view.isLongClickable();

					// For a TransitionDrawable selector, the transition lasts as long as the
					// long-press timeout when long clicks are allowed; otherwise it is reset.
					if ( view.selector != null) {
						Drawable d =  view.selector.getCurrent();
						if (d != null && d instanceof TransitionDrawable) {
							if (longClickable) {
								((TransitionDrawable) d)
										.startTransition(longPressTimeout);
							} else {
								((TransitionDrawable) d).resetTransition();
							}
						}
					}
					if (longClickable) {
						// A single LongPressRunnable is created lazily and reused, prepare is
						// called before each post, and it runs after longPressTimeout
						// milliseconds.
						if ( TwoWayAbsListView.getLongPressTask(view) == null) {
							 TwoWayAbsListView.setLongPressTask(view, new LongPressRunnable(view));
						}

						TwoWayAbsListView.getLongPressTask(view).prepare();
						 view.postDelayed(
								TwoWayAbsListView.getLongPressTask(view),
								longPressTimeout);
					} else {
						// Mode 2 is the same value LongPressRunnable sets when a long press is not
						// handled.
						view.touchMode = 2;
					}
				} else {
					view.touchMode = 2;
				}
			}
		}
	}
}
