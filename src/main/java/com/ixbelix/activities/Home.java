/*
 * Main screen that swaps browser, downloads, file manager, player and settings fragments into one
 * container, driven by a navigation drawer and the action bar. Each navigation path replaces the
 * fragment, updates the browserShown/downloadsShown flags, picks menuResource and calls
 * refreshOptionsMenu, which re-runs onCreateOptionsMenu to re-wire the search and bookmark fields.
 * onResume creates the app directories, registers the download and player receivers once, starts
 * and binds the download service and sends the player init broadcast; onDestroy undoes the service
 * and receiver steps. Static accessors taking a Home let the separate listener, receiver and
 * thread classes reach its private state. Back presses step through closing the drawer, clearing
 * field focus, returning to the browser, browser history and a two-press exit.
 */
package com.ixbelix.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.Toast;

import app.manager.init.Register;
import app.manager.io.FileUtils;
import app.manager.market.Rate;
import app.manager.player.Play;
import app.manager.player.PlayerFile;
import app.manager.utils.Player;

import com.ixbelix.adapters.QueryAdapter;
import com.ixbelix.app.AppUtils;
import com.ixbelix.app.Constants;
import com.ixbelix.app.FileManagerActionMode;
import com.ixbelix.app.Folder;
import com.ixbelix.app.RemoveCache;
import com.ixbelix.controllers.BookMarkController;
import com.ixbelix.controllers.QueryController;
import com.ixbelix.data.Bookmark;
import com.ixbelix.data.Query;
import com.ixbelix.fragments.BrowserFragment;
import com.ixbelix.fragments.DownloadsFragment;
import com.ixbelix.fragments.FileFragment;
import com.ixbelix.fragments.PlayerFragment;
import com.ixbelix.fragments.SettingsFragment;
import com.ixbelix.popups.BookMarkPopUp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jui.dro.pol.R;

import manager.DownloadAPI;
import manager.DownloadListener;

import unnamed.HomeDownloadListener;
import unnamed.HomeSearchFieldClickListener;
import unnamed.HomeGoClickListener;
import unnamed.HomeMenuItem;
import unnamed.HomeServiceConnection;
import unnamed.HomeShowKeyboardTask;
import unnamed.HomeDrawerClickListener;
import unnamed.HomeTouchListener;
import unnamed.HomeDrawerToggle;
import unnamed.HomePlayerReceiver;
import unnamed.HomeTabThread;
import unnamed.HomeSearchClickListener;

public class Home extends ActionBarActivity {

	/**
	 * Created lazily by openBrowser or by the default branch of onClick, then reused for every
	 * later browser display instead of being recreated.
	 */
	private BrowserFragment browserFragment = null;

	/**
	 * Replaced by a new instance on each goToFileManager call and null until then; the folder menu
	 * actions and the file manager action mode use whichever instance is current.
	 */
	private FileFragment fileFragment = null;

	/**
	 * Created once in onCreate and reused for every switch to the downloads screen;
	 * HomeDownloadReceiver pushes updates into it.
	 */
	private DownloadsFragment downloadsFragment = null;

	private PlayerFragment playerFragment = null;

	private DrawerLayout drawerLayout;

	/**
	 * Toggle linking the action bar home button with the navigation drawer.
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Menu from the latest onCreateOptionsMenu call; while it is null, refreshOptionsMenu does
	 * nothing.
	 */
	private Menu optionsMenu;

	private Handler handler;

	/**
	 * Refers to this activity; passed to BookMarkPopUp.
	 */
	private Home homeActivity = this;

	private SharedPreferences preferences;

	private SharedPreferences.Editor preferencesEditor;

	/**
	 * 0 means the next back press at the end of browser history only shows a toast, and 1 means
	 * the next one exits; reset to 0 only when the browser is shown again.
	 */
	private int backPressCount = 0;

	/**
	 * Decides what back does and whether a new tab row is handed straight to the browser or goes
	 * through onClick.
	 */
	private boolean browserShown = false;

	/**
	 * Lets goToDownloadManager skip replacing the downloads fragment with itself.
	 */
	private boolean downloadsShown = false;

	private View touchArea;

	private TableRow addTabRow;

	/**
	 * Five tab slots, listed in this order by getTabRows; a row with GONE visibility is a free
	 * slot.
	 */
	private TableRow tabRow1;
	private TableRow tabRow2;
	private TableRow tabRow3;
	private TableRow tabRow4;
	private TableRow tabRow5;

	private TableRow browseRow;
	private TableRow downloadManagerRow;

	private View bookmarkView;

	/**
	 * Each receiver stays non-null after registration, so onResume registers each one at most once
	 * and onDestroy unregisters only what exists.
	 */
	private HomeDownloadReceiver downloadReceiver;
	private BroadcastReceiver playerReceiver;

	/**
	 * Stored through setDownloadApi and null until then; onDestroy only removes the listener when
	 * it is set.
	 */
	private DownloadAPI downloadApi;

	private AutoCompleteTextView searchField;
	private AutoCompleteTextView bookmarkSearchField;

	private ImageButton searchButton;
	private ImageButton bookmarkSearchButton;

	private MenuItem searchMenuItem;
	private MenuItem bookmarkMenuItem;

	/**
	 * 0 until a screen picks a menu, in which case onCreateOptionsMenu inflates R.menu.home.
	 */
	private int menuResource;

	/**
	 * Non-null while a file manager action mode is running; closeFileManagerActionMode clears it
	 * so the next run starts a new mode.
	 */
	private ActionMode actionMode;

	/**
	 * Removed from downloadApi in onDestroy before the service is unbound.
	 */
	public manager.DownloadListener.Stub downloadListener = new HomeDownloadListener(this);

	private ServiceConnection downloadConnection = new HomeServiceConnection(this);

	/**
	 * Posted to a search field when its menu item is selected and removed first, so at most one
	 * copy is pending per field.
	 */
	private Runnable searchFocusTask = new HomeShowKeyboardTask(this);

	private View.OnClickListener bookmarkClickListener = new HomeDrawerClickListener(this);

	/**
	 * These static accessors take the activity as an argument so helper classes in another package
	 * can read and set its private fields.
	 */
	public static DownloadAPI getDownloadApi(Home home) {
		return home.downloadApi;
	}

	public static void setDownloadApi(Home home, DownloadAPI downloadApi) {
		home.downloadApi = downloadApi;
	}

	public static DrawerLayout getDrawerLayout(Home home) {
		return home.drawerLayout;
	}

	public static BrowserFragment getBrowserFragment(Home home) {
		return home.browserFragment;
	}

	public static DownloadsFragment getDownloadsFragment(Home home) {
		return home.downloadsFragment;
	}

	public static PlayerFragment getPlayerFragment(Home home) {
		return home.playerFragment;
	}

	public static Handler getHandler(Home home) {
		return home.handler;
	}

	public static AutoCompleteTextView getSearchField(Home home) {
		return home.searchField;
	}

	public static AutoCompleteTextView getBookmarkSearchField(Home home) {
		return home.bookmarkSearchField;
	}

	public static Home getHomeActivity(Home home) {
		return home.homeActivity;
	}

	/**
	 * Entry point method called when the application is started.
	 * 
	 * @param savedInstanceState
	 *            - the state used to restore the last state of the activity on
	 *            destruction
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen_activity);

		// A fresh downloads fragment and player fragment are made on each onCreate, including
		// after the activity is recreated.
		downloadsFragment = new DownloadsFragment();
		downloadsFragment.setHome(this);

		playerFragment = new PlayerFragment();

		handler = new Handler();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();

		touchArea = findViewById(R.id.touchArea);
		touchArea.setOnTouchListener(new HomeTouchListener(this));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Set the shadow
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// The drawer starts open so the navigation rows are visible at launch.
		drawerLayout.openDrawer(GravityCompat.START);

		// Enable back button on action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		drawerToggle = new HomeDrawerToggle(this,
		this, /* host Activity */
		drawerLayout, /* DrawerLayout object */
		R.drawable.drawer_indicator, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close); /* "close drawer" description for accessibility */

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);

		addTabRow = (TableRow) findViewById(R.id.addTabRow);

		tabRow1 = (TableRow) findViewById(R.id.tabRow);
		tabRow2 = (TableRow) findViewById(R.id.tabRow1);
		tabRow3 = (TableRow) findViewById(R.id.tabRow2);
		tabRow4 = (TableRow) findViewById(R.id.tabRow3);
		tabRow5 = (TableRow) findViewById(R.id.tabRow4);

		browseRow = (TableRow) findViewById(R.id.browse_row);

		downloadManagerRow = (TableRow) findViewById(R.id.download_manager_row);

		bookmarkView = findViewById(R.id.bookmark);
		bookmarkView.setOnClickListener(bookmarkClickListener);

		// On a fresh launch the browser is shown by routing through onClick as if the browse row
		// were tapped; with a saved state this is skipped.
		if (savedInstanceState == null) {
			onClick(browseRow);
		}

		// register dialogs, icon and default directory
		Register.getInstance(this)
				.setAddDirectoryDialog(R.layout.add_directory_layout)
				.setAppIcon(R.drawable.notification_icon)
				.setRateDialog(R.layout.rate_dialog_layout)
				.setSDCardDialog(R.layout.sdcard_dialog_layout)
				.setDefaultDirectory(FileUtils.getApplicationDefaultDirectory(this, Constants.APP_DIRECTORY).getAbsolutePath());
	}

	/**
	 * Method called when the application resumes. Used to setup the
	 * environment when callers switch to the application from the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// any failure while setting up closes the activity
		try {
			AppUtils.createAppDirectories(this);
			refreshOptionsMenu();

			// The field guard keeps later resumes from registering a second receiver for the same
			// actions.
			if (downloadReceiver == null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_COMPLETE_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_PROGRESS_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_PAUSED_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_PENDING_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_STARTED_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_CANCELLED_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_FAILED_ACTION");
				intentFilter.addAction("jui.dro.pol.UPDATE_DOWNLOAD_QUEUE_ACTION");
				intentFilter.addAction("jui.dro.pol.DOWNLOAD_BIND_ACTION");

				downloadReceiver = new HomeDownloadReceiver(this);
				registerReceiver(downloadReceiver, intentFilter);
			}

			// Unlike the receivers, the service is started and bound on every resume.
			startDownloadService();

			IntentFilter playerIntentFilter = new IntentFilter();
			playerIntentFilter.addAction("jui.dro.pol.PLAY_PROGRESS_ACTION");
			playerIntentFilter.addAction("jui.dro.pol.PLAY_STATE_ACTION");

			// The player filter is built on each resume but only used for the first registration.
			if (playerReceiver == null) {
				playerReceiver = new HomePlayerReceiver(this);
				registerReceiver(playerReceiver, playerIntentFilter);
			}

			// The init broadcast carries a Play action set to MEDIA_PLAYER_WITH_FILE mode.
			Play playerAction = new Play();
			playerAction.setMode(Play.Mode.MEDIA_PLAYER_WITH_FILE);

			// Initialize the PlayerService
			Player.sendPlayerBroadcast(this, playerAction, "jui.dro.pol.PLAY_SERVICE_INIT_ACTION");

		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Lets home activity start the Download Service and bind to it
	 */
	private void startDownloadService() {

		// The same default directory handed to Register in onCreate is passed as the "directory"
		// extra.
		Intent intent = new Intent();
		intent.putExtra("directory", FileUtils.getApplicationDefaultDirectory(this, Constants.APP_DIRECTORY).getAbsolutePath());
		intent.setAction("jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION");
		// Setting the package keeps the implicit action intent inside this application.
		intent.setPackage(getPackageName());
		// The service is started and then bound with flags 0, so binding does not create it and it
		// keeps running after unbind.
		startService(intent);
		bindService(intent, downloadConnection, 0);
	}

	/**
	 * Method called when the application is exiting.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receivers are unregistered even when the service steps throw. Any Throwable is
		// swallowed so destruction always completes.
		try {
			// disconnect the download service
			if (downloadApi != null && downloadListener != null) {
				// Removing the listener first means the service no longer holds this activity's
				// callback once it is destroyed.
				downloadApi.removeListener(downloadListener);
			}

			if (downloadConnection != null) {
				// downloadConnection is always set, so unbindService is always attempted; if it
				// was never bound the platform throws, which the catch swallows.
				unbindService(downloadConnection);
			}
		} catch (Throwable e) {
		}

		try {
			if (downloadReceiver != null) {
				unregisterReceiver(downloadReceiver);
			}

			if (playerReceiver != null) {
				unregisterReceiver(playerReceiver);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Rows are returned in slot order, so the add-tab scan in onClick always fills the lowest
	 * hidden slot first.
	 */
	private List getTabRows() {
		List tabRows = new ArrayList();

		tabRows.add(tabRow1);
		tabRows.add(tabRow2);
		tabRows.add(tabRow3);
		tabRows.add(tabRow4);
		tabRows.add(tabRow5);

		return tabRows;
	}

	/**
	 * The view is a close button inside a tab row: its parent row is hidden, the browser closes
	 * that tab, and the add-tab row reappears because a slot is now free.
	 */
	public void onCloseClick(View view) {

		View tabRow = (View) view.getParent();

		tabRow.setVisibility(View.GONE);

		if (browserFragment != null) {
			browserFragment.closeTab(tabRow);
		}

		addTabRow.setVisibility(View.VISIBLE);

	}

	/**
	 * Method called when the view is clicked.
	 * 
	 * @param view
	 *            - the view clicked
	 */
	public void onClick(View view) {
		// Ids not listed here, such as the tab rows, fall to the default branch, which shows the
		// browser for the tapped view.
		switch (view.getId()) {
			case R.id.browse_row:
				openBrowser();
				break;
			case R.id.download_manager_row:
				goToDownloadManager();
				break;
			case R.id.settings_row:
				goToSettings();
				break;
			case R.id.play_row:
				goToPlayer();
				break;
			case R.id.file_manager_row:
				goToFileManager();
				break;
			// Adding a tab needs the browser to exist; with no browserFragment the tap does
			// nothing.
			case R.id.addTabRow:
				if (browserFragment != null) {
					List tabRows = getTabRows();
					boolean tabAvailable = false;

					for (int i = 0; i < tabRows.size(); i++) {
						if (((TableRow) tabRows.get(i)).getVisibility() == View.GONE) {
							((TableRow) tabRows.get(i)).setVisibility(View.VISIBLE);
							// From another screen the row goes the default way: the browser is shown with it.
							if (browserShown)
								browserFragment.setTab(((TableRow) tabRows.get(i)).getId());
							else
								onClick((TableRow) tabRows.get(i));
							// Only the first hidden row is revealed per tap.
							break;
						}
					}

					// The second pass counts visible rows; tabAvailable becomes true when a fifth
					// visible row is seen, i.e. all five slots are open, and the add row is then
					// hidden. Example: rows 1 to 4 visible and row 5 hidden, the first pass shows
					// row 5, the count reaches 4 at row 5, so the add row goes GONE.
					int count = 0;

					for (int i = 0; i < tabRows.size(); i++) {
						if (((TableRow) tabRows.get(i)).getVisibility() == View.VISIBLE) {
							if (count == 4) {
								tabAvailable = true;
							}

							count++;
						}
					}

					if (tabAvailable) {
						view.setVisibility(View.GONE);
					}
				}
				break;
			// Shows the browser for a tab row, resets the back counter and starts HomeTabThread
			// with the tapped view.
			default:
				if (browserFragment == null) {
					browserFragment = new BrowserFragment();
				}

				if (browserFragment != null) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_container, browserFragment, "browser_fragment")
							.commit();

					browserShown = true;
					downloadsShown = false;
					backPressCount = 0;

					HomeTabThread init = new HomeTabThread(this, view);
					init.start();
				}

				expandSearch();
				menuResource = R.menu.home_browser_activity_actions;
				refreshOptionsMenu();

				break;
		}
	}

	/**
	 * Rebuilds the menu in place by calling onCreateOptionsMenu directly, so a new menuResource
	 * takes effect at once and the search field references are re-read from the new items.
	 */
	private void refreshOptionsMenu() {
		if (optionsMenu != null) {
			optionsMenu.clear();
			onCreateOptionsMenu(optionsMenu);
		}
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Menu choice by player state: PAUSED or INIT_PLAY selects the running menu, PLAYING the
	 * not-running one, and a null or other action keeps music_screen_actions.
	 */
	public void loadPlayerMenu(Play action) {

		menuResource = R.menu.music_screen_actions;
		PlayerFile pf = playerFragment.getCurrentFile();

		if (pf != null) {
			// The title goes to the support action bar directly because setTitle is overridden to
			// do nothing.
			getSupportActionBar().setTitle(pf.getTitle());
		} else {
			getSupportActionBar().setTitle(getTitle());
		}

		if ((action != null && action.getAction() == Play.Action.PAUSED)
				|| (action != null && action.getAction() == Play.Action.INIT_PLAY)) {
			menuResource = R.menu.music_screen_actions_running;
		}

		if (action != null && action.getAction() == Play.Action.PLAYING) {
			menuResource = R.menu.music_screen_actions_not_running;
		}

		refreshOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menuResource != 0) {
			getMenuInflater().inflate(menuResource, menu);
		} else {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.home, menu);
		}

		// Kept so refreshOptionsMenu can clear and refill this same menu later.
		optionsMenu = menu;

		// findItem returns null when the inflated menu lacks the item; the search fields then keep
		// their earlier references.
		searchMenuItem = menu.findItem(R.id.action_search);
		bookmarkMenuItem = menu.findItem(R.id.action_view_bookmarks);

		if (searchMenuItem != null) {
			View customNav = MenuItemCompat.getActionView(searchMenuItem);

			// The search item's action view must contain both search_image_button and
			// search_field.
			searchButton = (ImageButton) customNav.findViewById(R.id.search_image_button);

			searchField = (AutoCompleteTextView) customNav.findViewById(R.id.search_field);
			searchField.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.drawer_indicator));

			// Runs after searchField is reassigned so the suggestions attach to the newly inflated
			// field.
			updateSearchHistory();

			searchButton.setOnClickListener(new HomeSearchClickListener(this));

			searchField.setOnClickListener(new HomeSearchFieldClickListener(this));

		}

		if (bookmarkMenuItem != null) {
			View customNav = MenuItemCompat.getActionView(bookmarkMenuItem);

			bookmarkSearchButton = (ImageButton) customNav.findViewById(R.id.bookmark_search_image_button);
			bookmarkSearchButton.setOnClickListener(new HomeGoClickListener(this));

			bookmarkSearchField = (AutoCompleteTextView) customNav.findViewById(R.id.bookmark_field);
		}

		return true;
	}

	/**
	 * Start support action mode.
	 */
	public void runFileManagerActionMode() {
		// Only one action mode runs at a time; while it runs, invalidate refreshes its menu
		// instead of starting another, and it is bound to the fileFragment current at start.
		if (actionMode == null) {
			actionMode = this.startSupportActionMode(new FileManagerActionMode(getMenuInflater(), fileFragment, this));
		} else {
			actionMode.invalidate();
		}
	}

	public void closeFileManagerActionMode() {
		actionMode = null;
	}

	/*
	 * Called whenever we call invalidateOptionsMenu()
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.

		boolean handled = true;

		// Handle your other action bar items...
		if (!drawerToggle.onOptionsItemSelected(wrapMenuItem(item))) {

			switch (item.getItemId()) {

				/** Play Menu starts here **/
				case R.id.music_screen_previous_button:
					playerFragment.prev();
					break;

				case R.id.music_screen_pause_play_button:
					playerFragment.play();
					break;

				case R.id.music_screen_next_button:
					playerFragment.next();
					break;

				case R.id.music_screen_shuffle:
					playerFragment.shuffle();
					break;

				case R.id.music_screen_repeat:
					playerFragment.repeat();
					break;

				/** Play Menu ends here **/

				case R.id.action_search: {

					// Removing then posting keeps a single pending focus task, run after the
					// current event, and the focus requests follow directly.
					searchField.removeCallbacks(searchFocusTask);
					searchField.post(searchFocusTask);

					searchField.requestFocus();
					searchField.requestFocusFromTouch();

					break;
				}
				case R.id.action_view_bookmarks: {

					bookmarkSearchField.removeCallbacks(searchFocusTask);
					bookmarkSearchField.post(searchFocusTask);

					bookmarkSearchField.requestFocus();
					bookmarkSearchField.requestFocusFromTouch();

					break;
				}
				// These ids are consumed with no action of their own.
				case R.id.action_overflow:
				case R.id.action_more:

					break;

				// Moves up one folder, falling back to the root directory when there is no parent.
				// Example: "/sdcard/Music" becomes "/sdcard", while "/" has no parent and becomes
				// getRootDirectory().
				case R.id.folder_back: {
					Folder folder = fileFragment.getCurrentRootFolder();
					File file = new File(folder.getPath());

					if (file.getParent() != null) {
						fileFragment.setCurrentRootFolderPath(file.getParent());
					} else {
						fileFragment.setCurrentRootFolderPath(fileFragment.getRootDirectory());
					}
					break;
				}
				case R.id.folder_home: {
					fileFragment.setCurrentRootFolderPath(fileFragment.getRootDirectory());
					break;
				}

				// A page is stored only when its URL is non-null and not already bookmarked; new
				// URL rejects malformed strings, which skips storing, but the popup still opens
				// anchored to searchField.
				case R.id.action_bookmark_page: {

					try {
						String url = browserFragment.getCurrentURL();

						if (url != null && BookMarkController.getBookmarkByURL(getContentResolver(), Bookmark.JUNKIE_BOOKMARKS_URI, url) == null) {
							URL mURL = new URL(url);

							com.ixbelix.app.Bookmark bookmark = new com.ixbelix.app.Bookmark();
							bookmark.setURL(mURL.toString());

							BookMarkController.addBookmark(bookmark, getContentResolver(), Bookmark.JUNKIE_BOOKMARKS_URI, false);

						}

					} catch (MalformedURLException e) {

					}

					BookMarkPopUp bookMarkPopUp = new BookMarkPopUp(homeActivity, browserFragment);
					bookMarkPopUp.show(searchField);

					break;
				}

				default:
					// Unlisted ids go to the default activity handling, whose result is returned.
					handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	public void updateSearchHistory() {
		try {
			// Loads stored queries into the suggestion adapter; threshold 1 shows suggestions
			// after one typed character, and any Throwable is only logged, leaving the field
			// without new suggestions.
			QueryAdapter adapter = new QueryAdapter(this, QueryController.GetQueries(this.getContentResolver(), Query.JUNKIE_QUERIES_URI));

			if (adapter != null && searchField != null) {
				searchField.setThreshold(1);
				searchField.setAdapter(adapter);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static Runnable getSearchFocusTask(Home home) {
		return home.searchFocusTask;
	}

	public static void dismissKeyboard(Home home) {
		home.hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Acts only when some view has focus with a window token and searchField exists; it also
		// cancels a pending searchFocusTask on the search field.
		if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && searchField != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			searchField.removeCallbacks(searchFocusTask);
		}
	}

	/**
	 * Non-browser screens collapse and hide the search action view; expandSearch reverses this for
	 * the browser.
	 */
	private void collapseSearch() {
		if (searchMenuItem != null) {
			MenuItemCompat.collapseActionView(searchMenuItem);
			searchMenuItem.setVisible(false);
		}
	}

	private void expandSearch() {
		if (searchMenuItem != null) {
			MenuItemCompat.expandActionView(searchMenuItem);
			searchMenuItem.setVisible(true);
		}
	}

	/**
	 * Wraps the item before it is handed to the drawer toggle.
	 */
	private MenuItem wrapMenuItem(MenuItem item) {
		return new HomeMenuItem(this, item);
	}

	/**
	 * Title changes are ignored.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Do nothing.
	}

	/**
	 * Sync the toggle state after onRestoreInstanceState has occurred.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Forwarded so the drawer toggle can update for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	public void goToDownloadManager() {

		// The flag check stops repeated taps from replacing the downloads fragment with itself;
		// unlike the other screen switches here, this one closes the drawer itself.
		if (!downloadsShown) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, downloadsFragment, "download_manager_fragment")
					.commit();

			browserShown = false;
			downloadsShown = true;

			collapseSearch();
			menuResource = R.menu.downloads_screen_actions;
			refreshOptionsMenu();
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	public void goToFileManager() {

		// A new file fragment on each visit, so fileFragment always points at the displayed one.
		fileFragment = new FileFragment();
		fileFragment.setHomeActivity(this);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fileFragment, "file_manager_fragment")
				.commit();

		browserShown = false;
		downloadsShown = false;

		collapseSearch();
		menuResource = R.menu.file_manager_actions;
		refreshOptionsMenu();
	}

	public void goToPlayer() {
		// The same playerFragment instance is shown on every visit.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, playerFragment, "music_player_fragment").commit();

		browserShown = false;
		downloadsShown = false;

		collapseSearch();
		menuResource = R.menu.music_screen_actions;
		refreshOptionsMenu();
	}

	public void goToSettings() {
		SettingsFragment fragment = new SettingsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "settings_fragment").commit();

		browserShown = false;
		downloadsShown = false;

		collapseSearch();
		// Settings uses the default home menu.
		menuResource = R.menu.home;
		refreshOptionsMenu();
	}

	/**
	 * Same steps as the default branch of onClick, without starting HomeTabThread.
	 */
	private void openBrowser() {
		if (browserFragment == null) {
			browserFragment = new BrowserFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, browserFragment, "browser_fragment").commit();
		browserShown = true;
		downloadsShown = false;

		expandSearch();
		menuResource = R.menu.home_browser_activity_actions;
		refreshOptionsMenu();

		backPressCount = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the back key gets special handling; other keys go to the default handling at the
		// end.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// if the navigation drawer is open then just close it
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {

				drawerLayout.closeDrawer(GravityCompat.START);
				return handled;
			} else {

				// clear focus from the search fields
				if ((bookmarkSearchField != null && bookmarkSearchField.isFocused())
						|| (bookmarkSearchField != null && bookmarkSearchField.isFocused() && searchField != null && searchField.isFocused())) {
					bookmarkSearchField.clearFocus();
					searchField.clearFocus();
					drawerLayout.requestFocus();
					// Focus is cleared, and this press ends here.
					return handled;
				} else {
					// From any non-browser screen, back returns to the browser and resets the back
					// counter.
					if (!browserShown) {

						openBrowser();
						return handled;

					} else if (browserFragment != null && browserFragment.canGoBack()) {
						browserFragment.goBack();
						return handled;
					} else {

						// Press back again to really exit
						if (backPressCount == 0) {
							backPressCount = 1;
							Toast.makeText(this, this.getResources().getString(R.string.engabled_back_press), Toast.LENGTH_SHORT).show();
							return handled;
						} else {

							// quit remove the cache
							RemoveCache cache = new RemoveCache(this);
							cache.start();

							Rate rate = new Rate(this);

							// false: the rating dialog shows instead of the exit, and its buttons end it.
							if (!rate.runInAttempts(12))
								return true;
						}
					}
				}
			}
		}

		// Reached for keys other than back and for the second back press, unless the rating
		// dialog showed.
		handled = super.onKeyDown(keyCode, event);

		return handled;
	}
}
