/*
 * Background thread that waits until Home's browser fragment is initialised. It then posts a tab
 * switch for the given view to Home's handler.
 */
package unnamed;

import android.view.View;

import com.ixbelix.activities.Home;

public class HomeTabThread extends Thread
	{
		final Home home;
		private final View view;

		public HomeTabThread(Home home, View view)
		{
			super();
			this.home = home;
			this.view = view;
		}

		@Override
		public void run()
		{
			HomeTabRunnable homeTabRunnable = new HomeTabRunnable(this, view);
			// Busy-wait until the browser fragment is ready
			while (!Home.getBrowserFragment(home).isInitialised())
			{
			}
			// Posting through the handler runs setTab on the handler's thread rather than on this
			// one.
			Home.getHandler(home).post(homeTabRunnable);

		}
	}
