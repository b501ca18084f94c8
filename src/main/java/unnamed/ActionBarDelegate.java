package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.appcompat.R;
import android.support.v7.internal.view.SupportMenuInflater;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Action bar support for ActionBarActivity that varies by version; create picks the subclass for
 * the running API level.
 */
public abstract class ActionBarDelegate
	{
		boolean overlayActionBar;
		boolean splitWhenNarrow;
		private ActionBar actionBar;
		private boolean homeAsUpPending;
		private MenuInflater menuInflater;

		final ActionBarActivity activity;

		public static ActionBarDelegate create(ActionBarActivity activity)
		{
			// The checks run from newest to oldest, so each device gets the highest match; for
			// example, API 17 gets Api16 and anything below 11 gets Base.
			if (Build.VERSION.SDK_INT >= 20)
			{
				return new ActionBarDelegateApi20(activity);
			} else if (Build.VERSION.SDK_INT >= 18)
			{
				return new ActionBarDelegateApi18(activity);
			} else if (Build.VERSION.SDK_INT >= 16)
			{
				return new ActionBarDelegateApi16(activity);
			} else if (Build.VERSION.SDK_INT >= 14)
			{
				return new ActionBarDelegateApi14(activity);
			} else if (Build.VERSION.SDK_INT >= 11)
			{
				return new ActionBarDelegateApi11(activity);
			}
			return new ActionBarDelegateBase(activity);
		}

		ActionBarDelegate(ActionBarActivity activity)
		{
			this.activity = activity;
		}

		public abstract void setTitleText(CharSequence text);

		public final ActionBar getSupportActionBar()
		{
			// An action bar exists only when either theme flag is set; otherwise any cached bar is
			// dropped and null is returned.
			if (overlayActionBar || splitWhenNarrow)
			{
				if (actionBar == null)
				{
					actionBar = createActionBar();
					// Applies a home-as-up request that readThemeAttributes recorded before the
					// bar existed.
					if (homeAsUpPending)
					{
						actionBar.setDisplayHomeAsUpEnabled(true);
					}
				}
			} else
			{
				actionBar = null;
			}
			return actionBar;
		}

		abstract ActionBar createActionBar();

		public abstract void setTitleResource(int title);

		public MenuInflater getMenuInflater()
		{
			// Created lazily, because its context depends on whether an action bar exists.
			if (menuInflater == null)
			{
				menuInflater = new SupportMenuInflater(
						getActionBarThemedContext());
			}
			return menuInflater;
		}

		public abstract void onConfigurationChanged(Configuration newConfig);

		public abstract void onPostResume();

		public abstract void onStop();

		public abstract void setHomeButtonEnabled(boolean enable);

		public abstract ActionMode startActionMode(ActionMode.Callback callback);

		public void readThemeAttributes(Bundle savedInstanceState)
		{
			TypedArray array = activity
					.obtainStyledAttributes(R.styleable.ActionBarWindow);

			// Index 0 must be present, or the activity is not using an AppCompat theme; the array
			// is recycled before throwing.
			if (!array.hasValue(0))
			{
				array.recycle();
				throw new IllegalStateException(
						"You need to use a Theme.AppCompat theme "
								+ "(or descendant) with this activity.");
			}

			this.overlayActionBar = array.getBoolean(0, false);
			this.splitWhenNarrow = array.getBoolean(1, false);

			array.recycle();

			// Activities with a declared parent show the up arrow; if no bar exists yet, the
			// request waits in homeAsUpPending.
			if (NavUtils.getParentActivityName(activity) != null)
			{
				ActionBar ab = actionBar;
				if (ab == null)
				{
					homeAsUpPending = true;
				} else
				{
					ab.setDisplayHomeAsUpEnabled(true);
				}

			}
		}

		public abstract View findViewById(int id);

		public abstract void addContentView(View view, ViewGroup.LayoutParams params);

		public abstract void setContentView(View view);

		public abstract void setContentViewLayout(View view,
				ViewGroup.LayoutParams params);

		public abstract boolean hasActionBarOverlay();

		public abstract void setWindowActionBar(boolean enable);

		public abstract void setShowHideAnimation(boolean enabled);

		public abstract boolean onCreatePanelView(int featureId, View view,
				Menu menu);

		abstract int getLayoutId();

		public abstract boolean onMenuKeyPressed(int featureId);

		public boolean onPreparePanel(View view, Menu menu)
		{
			// Below API 16, the activity's own onPrepareOptionsMenu handles the call.
			if (Build.VERSION.SDK_INT < 16)
			{
				return activity.onPrepareOptionsMenu(menu);
			}
			return activity.a(view, menu);
		}

		public abstract void setProgressBarState(int state);

		public abstract boolean onMenuItemSelected(int featureId,
				MenuItem item);

		public abstract boolean onCreatePanelMenu(int featureId, Menu menu);

		public final ActionBarDrawerToggle.Delegate createDrawerToggleDelegate()
		{
			return new DrawerToggleDelegateImpl(this);
		}

		protected final String getUiOptionsFromMetadata()
		{
			try
			{
				ActivityInfo info = activity
						.getPackageManager()
						.getActivityInfo(activity.getComponentName(),
								PackageManager.GET_META_DATA);
				// Returns null when the activity has no metadata, has no UI options entry, or is
				// missing from the manifest.
				if (info.metaData != null)
				{
					return info.metaData
							.getString("android.support.UI_OPTIONS");
				}
			} catch (PackageManager.NameNotFoundException e)
			{
				Log.e("ActionBarActivityDelegate",
						"getUiOptionsFromMetadata: Activity '"
								+ activity.getClass().getSimpleName()
								+ "' not in manifest");
			}
			return null;
		}

		protected final Context getActionBarThemedContext()
		{
			Context context = activity;
			ActionBar actionBar = getSupportActionBar();
			// Falls back to the activity itself when there is no action bar.
			if (actionBar != null)
			{
				context = actionBar.getThemedContext();
			}
			return context;
		}

		public abstract void invalidateOptionsMenu();

		public abstract void onDestroy();
	}
