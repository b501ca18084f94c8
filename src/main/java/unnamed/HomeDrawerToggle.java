/*
 * Drawer toggle for Home that forces the options menu to be rebuilt whenever the drawer finishes
 * opening or closing. The menu can then reflect the drawer's new state.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ixbelix.activities.Home;

public class HomeDrawerToggle extends ActionBarDrawerToggle
	{
		final Home home;

		public HomeDrawerToggle(Home home, Activity activity,
				DrawerLayout drawerLayout, int drawerImageRes,
				int openDrawerContentDescRes, int closeDrawerContentDescRes)
		{
			// The icon and the two content-description resource ids are handed unchanged to
			// ActionBarDrawerToggle.
			super(activity, drawerLayout, drawerImageRes,
					openDrawerContentDescRes, closeDrawerContentDescRes);
			this.home = home;
			
		}

		public void onDrawerClosed(View view)
		{
			// Invalidating the menu makes the activity prepare it again for the closed drawer.
			home.supportInvalidateOptionsMenu();
		}

		public void onDrawerOpened(View drawerView)
		{
			home.supportInvalidateOptionsMenu();
		}
	}
