/*
 * Broadcast receiver that updates the player fragment on Home from two player intents. A progress
 * intent passes its extras bundle to setTime. A state intent carries a Play parcelable under the
 * "Play" key, which is set on the fragment before the time.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.manager.player.Play;

import com.ixbelix.activities.Home;

public class HomePlayerReceiver extends BroadcastReceiver
	{
		final Home home;

		public HomePlayerReceiver(Home home)
		{
			this.home = home;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			// Progress is applied only when the intent has extras.
			if (intent.getAction().equals("jui.dro.pol.PLAY_PROGRESS_ACTION")
					&& bundle != null)
			{
				Home.getPlayerFragment(home).setTime(bundle);
			}

			if (intent.getAction().equals("jui.dro.pol.PLAY_STATE_ACTION"))
			{
				// The state intent is read as having extras; a Play missing from them leaves the
				// fragment as it is.
				Play play = (Play) bundle.getParcelable("Play");
				if (play != null)
				{
					Home.getPlayerFragment(home).setPlay(play);

					Home.getPlayerFragment(home).setTime(bundle);
				}
			}
		}

	}
