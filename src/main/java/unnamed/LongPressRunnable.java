package unnamed;

import android.view.View;

import app.manager.view.TwoWayAbsListView;

/**
 * A runnable that is ran when list items are long pressed.
 * 
 *
 */
public class LongPressRunnable extends PendingPressTask implements Runnable {
	
	final TwoWayAbsListView view;
	
	LongPressRunnable(TwoWayAbsListView view){
		super(view);
		
		this.view = view;
		
	}
	
    @Override
	public void run() {
       
    	// The position is read once; a child outside the visible range makes this run do nothing.
    	final int motionPosition = view.motionPosition;
        final View child =  view.getChildAt(motionPosition - view.firstPosition);

        if (child != null) {
            final int longPressPosition = view.motionPosition;
            final long longPressId = view.adapter.getItemId(view.motionPosition);

            boolean handled = false;
            // The long press fires only while this task is still active and the data has not
            // changed since it was posted.
            if (isActive() && !view.dataChanged) {
                handled = TwoWayAbsListView.performLongPress(view, child, longPressPosition, longPressId);
            }

            if (handled) {
                view.touchMode = -1;
                view.setPressed(false);
                child.setPressed(false);
            } else {
                view.touchMode = 2;
            }
        }
    }
}
