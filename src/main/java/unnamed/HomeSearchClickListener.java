/*
 * Runs a web search from Home's search field. It hides the keyboard, loads a search URL in the
 * browser fragment, stores the query through QueryController, and refreshes the search history.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.ixbelix.activities.Home;
import com.ixbelix.controllers.QueryController;
import com.ixbelix.data.Query;

public class HomeSearchClickListener implements View.OnClickListener
	{
		final Home home;

		public HomeSearchClickListener(Home home)
		{
			this.home = home;
		}

		@Override
		public void onClick(View v)
		{
			Home.dismissKeyboard(home);

			// An empty field only dismisses the keyboard.
			if (Home.getSearchField(home).getText().toString().length() > 0)
			{
				// Uri.encode escapes the query, so "cat videos" is sent as "cat%20videos".
				Home.getBrowserFragment(home).loadURL("http://www.google.com/search?q="
						+ Uri.encode(Home.getSearchField(home).getText().toString()));
				// The query is saved before the history is refreshed, so the new entry can appear
				// in it.
				QueryController.AddQuery(Home.getSearchField(home).getText().toString(), home.getContentResolver(), Query.JUNKIE_QUERIES_URI);
				home.updateSearchHistory();
			}
		}
	}
