/*
 * Fires the pending item click for the pressed list position and clears the pressed state once the
 * click is handled.
 */
package unnamed;

import android.view.View;

import app.manager.view.TwoWayAbsListView;

public class PressResetRunnable extends PendingPressTask implements Runnable{
	
	final TwoWayAbsListView view;
	
	public PressResetRunnable(TwoWayAbsListView view){
			super(view);
		this.view = view;
	}
	
    @Override
	public void run() {
        // It acts only while the list is pressed on a valid position, and v may be null when that
        // position is not among the visible children.
        if (view.isPressed() && (view.pressedPosition >= 0)) {
            int index = view.pressedPosition - view.firstPosition;
            final View v = view.getChildAt(index);

            // When the data has changed since the press, no click fires and the pressed state is
            // simply cleared; an inactive task or an unhandled click leaves the pressed state as
            // it is.
            if (!view.dataChanged) {
                boolean handled = false;
                if (isActive()) {
                    handled = TwoWayAbsListView.performItemClick(view, v, view.pressedPosition, view.pressedItemId);
                }
                if (handled) {
                    view.setPressed(false);
                    if (v != null) v.setPressed(false);
                }
            } else {
                view.setPressed(false);
                if (v != null) v.setPressed(false);
            }
        }
    }
}
