/*
 * Puts focus on Home's search field and shows the soft keyboard. It first calls
 * InputMethodManager's showSoftInputUnchecked by reflection. When that lookup or call throws, it
 * requests focus again and uses the public showSoftInput.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import com.ixbelix.activities.Home;

import java.lang.reflect.Method;

public class HomeShowKeyboardTask implements Runnable
	{
		final Home home;

		public HomeShowKeyboardTask(Home home)
		{
			this.home = home;
		}

		public void run()
		{
			// The manager is fetched outside the try block, so the catch path can use it.
			final InputMethodManager imm = (InputMethodManager) home
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			try
			{
				Home.getSearchField(home).requestFocusFromTouch();
				Home.getSearchField(home).requestFocus();
				// Hidden API; falls back to showSoftInput when it is unavailable
				Method method = imm
						.getClass()
						.getMethod("showSoftInputUnchecked", int.class,
								ResultReceiver.class);
				method.setAccessible(true);
				// Called with flags 0 and no ResultReceiver.
				method.invoke(imm, 0, null);
			} catch (Exception e)
			{
				// With no input method service the fallback is skipped, and the field gets no
				// keyboard.
				if (imm != null)
				{
					Home.getSearchField(home).requestFocusFromTouch();
					Home.getSearchField(home).requestFocus();
					imm.showSoftInput(Home.getSearchField(home), 0);
				}
			}
		}
	}
