/*
 * Tap handler that schedules Home's search-focus task on the search field's message queue.
 */
package unnamed;

import android.view.View;

import com.ixbelix.activities.Home;

public class HomeSearchFieldClickListener implements View.OnClickListener
	{
		final Home home;

		public HomeSearchFieldClickListener(Home home)
		{
			this.home = home;
		}

		@Override
		public void onClick(View v)
		{
			// Removing any pending copy first means rapid taps leave only one queued task.
			Home.getSearchField(home).removeCallbacks(Home.getSearchFocusTask(home));
			Home.getSearchField(home).post(Home.getSearchFocusTask(home));
		}
	}
