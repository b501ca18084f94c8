/*
 * Handles the Go tap on Home: it reads the bookmark search field as a URL. An http or https link
 * opens DownloadFileActivity with the link in its "url" extra. Otherwise a toast says the link is
 * empty or invalid.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;

import java.net.MalformedURLException;
import java.net.URL;

import jui.dro.pol.R;

public class HomeGoClickListener implements View.OnClickListener
	{
		final Home home;

		public HomeGoClickListener(Home home)
		{
			this.home = home;
		}

		@Override
		public void onClick(View v)
		{
			// A missing field and an empty text both lead to the empty-link toast below.
			if (Home.getBookmarkSearchField(home) != null
					&& Home.getBookmarkSearchField(home).getText().toString()
							.length() > 0)
			{
				try
				{
					// new URL throws MalformedURLException for text without a known protocol, such
					// as "example.com", which shows the invalid-link toast.
					URL url = new URL(Home.getBookmarkSearchField(home).getText()
							.toString());
					if (url.getProtocol().equals("http")
							|| url.getProtocol().equals("https"))
					{
						Intent helperIntent = new Intent(Home.getHomeActivity(home),
								DownloadFileActivity.class);
						helperIntent.putExtra("url", url.toExternalForm());
						Home.getHomeActivity(home).startActivity(helperIntent);
					}
				} catch (MalformedURLException e)
				{
					Toast toast = Toast.makeText(Home.getHomeActivity(home),
							Home.getHomeActivity(home).getResources().getString(
									R.string.toast_invalid_link), Toast.LENGTH_LONG);
					toast.show();
				}

			} else
			{
				Toast toast = Toast.makeText(Home.getHomeActivity(home),
						Home.getHomeActivity(home).getResources().getString(
								R.string.toast_link_is_empty), Toast.LENGTH_LONG);
				toast.show();
			}
		}

	}
