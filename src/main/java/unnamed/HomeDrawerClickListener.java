/*
 * Click handler on Home that opens the drawer from the start edge when the bookmark view is
 * tapped.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.ixbelix.activities.Home;

import jui.dro.pol.R;

public class HomeDrawerClickListener implements View.OnClickListener
	{
		final Home home;

		public HomeDrawerClickListener(Home home)
		{
			this.home = home;
		}

		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Only the bookmark id is handled; taps on any other view do nothing.
			case R.id.bookmark:
				Home.getDrawerLayout(home).openDrawer(Gravity.START);
				break;
			}
		}
	}
