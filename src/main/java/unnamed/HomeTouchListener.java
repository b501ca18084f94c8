/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ixbelix.activities.Home;

public class HomeTouchListener implements View.OnTouchListener
	{
		final Home home;

		public HomeTouchListener(Home home)
		{
			this.home = home;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}

	}
