/*
 * Service connection for Home that wraps the bound binder as a DownloadAPI. It stores the API on
 * Home and registers Home's download listener with it for progress callbacks.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixbelix.activities.Home;

import manager.DownloadAPI;

public class HomeServiceConnection implements ServiceConnection
	{
		final Home home;

		public HomeServiceConnection(Home home)
		{
			this.home = home;
		}

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder binder)
		{
			try
			{
				// The API is stored before setListener, so Home holds it even if registering the
				// listener fails.
				Home.setDownloadApi(home, manager.DownloadAPI.Stub.asInterface(binder));
				// A RemoteException from setListener is swallowed, leaving the API without Home's
				// listener.
				Home.getDownloadApi(home).setListener(home.downloadListener);
			} catch (RemoteException e)
			{
			}
		}

		/**
		 * A disconnect changes no state on Home.
		 */
		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
		}
	}
