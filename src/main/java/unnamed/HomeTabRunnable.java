/*
 * Runnable that switches the browser fragment of Home to the tab named by a view's id.
 */
package unnamed;

import android.view.View;

import com.ixbelix.activities.Home;

class HomeTabRunnable implements Runnable
	{
		final HomeTabThread thread;
		private final View view;

		HomeTabRunnable(HomeTabThread thread, View view)
		{
			this.thread = thread;
			this.view = view;
		}

		public void run()
		{
			// The view's id itself is passed as the tab identifier.
			Home.getBrowserFragment(thread.home).setTab(view.getId());
		};
	}
