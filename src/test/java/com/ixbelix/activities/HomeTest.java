/*
 * Drives Home through Robolectric as a user would, and each test starts from a fresh AppHost
 * launch made in setUp. The helpers turn a view id or a menu item into a click, then hand control
 * to host.run() before anything is checked. The checks read the screen back through the fragment
 * container, the toolbar's menu and title, each WebView's last loaded url, toasts, dialogs and
 * popups, and the content stores for queries and bookmarks. Where a result may take more than one
 * run, such as a tab switch, a network icon or the cache being emptied, the test waits with
 * host.runUntil on a condition.
 */
package com.ixbelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.manager.view.SmartImageView;

import com.ixbelix.app.Bookmark;
import com.ixbelix.controllers.BookMarkController;
import com.ixbelix.controllers.QueryController;
import com.ixbelix.data.Query;
import com.ixbelix.fragments.BrowserFragment;
import com.ixbelix.fragments.DownloadsFragment;
import com.ixbelix.fragments.FileFragment;
import com.ixbelix.fragments.PlayerFragment;
import com.ixbelix.fragments.SettingsFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jui.dro.pol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home as a user uses it: the drawer's screens, the browser's tabs, search, bookmarks, the link
 * field, the page's title and icon, and the back key down to the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The host that launched Home; its run, runUntil and app members serve for every wait and for
	 * reaching the application's shadow.
	 */
	private AppHost host;
	private Home home;

	@Before
	public void setUp() {
		host = new AppHost();
		home = host.launch().get();
	}

	/**
	 * Calls Home's own click handler with the view of that id, as the drawer rows and tab rows do,
	 * then runs the host so the switch has happened before the caller checks it.
	 */
	private void tap(int id) {
		home.onClick(home.findViewById(id));
		host.run();
	}

	/**
	 * The toolbar is found under the appcompat action_bar id, so this is the menu each screen
	 * fills; the downloads screen is checked for a size of 0, the others for one item each must
	 * contain.
	 */
	private Menu menu() {
		return ((Toolbar) home.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	/**
	 * The item is looked up in the menu the current screen has filled, so only items of the screen
	 * now shown can be selected.
	 */
	private void select(int itemId) {
		home.onOptionsItemSelected(menu().findItem(itemId));
		host.run();
	}

	/**
	 * Whichever fragment sits in fragment_container now; the tests compare its class to tell which
	 * screen is showing.
	 */
	private Fragment shown() {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private WebView webView(int id) {
		return (WebView) home.findViewById(id);
	}

	/**
	 * The url Robolectric last recorded as loaded into that WebView, not what a page has rendered.
	 */
	private String loaded(int id) {
		return shadowOf(webView(id)).getLastLoadedUrl();
	}

	/**
	 * Sends both halves of a back press through dispatchKeyEvent, down then up, as the hardware
	 * key does.
	 */
	private void back() {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// the display's frames: the drawer slides only as it is drawn
		for (int frame = 0; frame < 20; frame++) {
			// Twenty steps of 50 ms move the main looper's clock by one second in all, with the
			// window drawn after each step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			home.getWindow().getDecorView().draw(new Canvas());
		}
		host.run();
	}

	@Test
	public void drawerRowsSwitchScreensWithTheirMenuAndTitle() {
		// Two rounds show that each screen can be reached again after every other screen has been
		// shown once.
		for (int round = 0; round < 2; round++) {
			tap(R.id.download_manager_row);
			assertTrue(shown() instanceof DownloadsFragment);
			assertEquals("Downloads", home.getSupportActionBar().getTitle());
			assertEquals(0, menu().size());

			tap(R.id.file_manager_row);
			assertTrue(shown() instanceof FileFragment);
			assertEquals("Files", home.getSupportActionBar().getTitle());
			assertNotNull(menu().findItem(R.id.folder_back));

			tap(R.id.play_row);
			assertTrue(shown() instanceof PlayerFragment);
			assertEquals("Music player", home.getSupportActionBar().getTitle());
			assertNotNull(menu().findItem(R.id.music_screen_pause_play_button));

			tap(R.id.settings_row);
			assertTrue(shown() instanceof SettingsFragment);
			assertEquals("Settings", home.getSupportActionBar().getTitle());

			// The browser row is tapped twice; the second tap, on the screen already shown, must
			// leave the browser with its first WebView visible.
			tap(R.id.browse_row);
			tap(R.id.browse_row);
			assertTrue(shown() instanceof BrowserFragment);
			assertEquals("Browser", home.getSupportActionBar().getTitle());
			assertNotNull(menu().findItem(R.id.action_search));
			assertEquals(View.VISIBLE, webView(R.id.webView1).getVisibility());
		}
	}

	@Test
	public void tabsAddUpToFiveSelectAndClose() {
		// Row and WebView ids line up by index: rows[i] is the tab whose page is views[i].
		int[] rows = { R.id.tabRow, R.id.tabRow1, R.id.tabRow2, R.id.tabRow3, R.id.tabRow4 };
		int[] views = { R.id.webView1, R.id.webView2, R.id.webView3, R.id.webView4, R.id.webView5 };
		BrowserFragment browser = Home.getBrowserFragment(home);
		// Starting from the single first tab, four taps on the add row open tabs two to five; each
		// new tab becomes current, loads the start page and hides the WebView before it.
		for (int i = 1; i < 5; i++) {
			tap(R.id.addTabRow);
			assertEquals(View.VISIBLE, home.findViewById(rows[i]).getVisibility());
			assertEquals(rows[i], browser.getCurrentTab());
			assertEquals("file:///android_asset/home.html", loaded(views[i]));
			assertEquals(View.GONE, webView(views[i - 1]).getVisibility());
		}
		// With five tabs open the add row is hidden, so five is the most that can be opened.
		assertEquals(View.GONE, home.findViewById(R.id.addTabRow).getVisibility());

		tap(R.id.tabRow1);
		// runUntil waits for the selection to take effect instead of trusting one run; the second
		// tab's WebView is then shown and the fifth hidden.
		host.runUntil(() -> browser.getCurrentTab() == R.id.tabRow1);
		assertEquals(View.VISIBLE, webView(R.id.webView2).getVisibility());
		assertEquals(View.GONE, webView(R.id.webView5).getVisibility());

		// The row's last child is handed to onCloseClick as its close control; closing one of five
		// tabs hides that row and brings the add row back.
		ViewGroup third = (ViewGroup) home.findViewById(R.id.tabRow2);
		home.onCloseClick(third.getChildAt(third.getChildCount() - 1));
		assertEquals(View.GONE, third.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.addTabRow).getVisibility());
	}

	@Test
	public void aNewTabFromAnotherScreenShowsTheBrowserWithIt() {
		// The add row is tapped while the downloads screen is shown; the browser must come back
		// with the new second tab current.
		tap(R.id.download_manager_row);
		tap(R.id.addTabRow);
		host.runUntil(() -> Home.getBrowserFragment(home).getCurrentTab() == R.id.tabRow1);
		assertTrue(shown() instanceof BrowserFragment);
		assertEquals("Browser", home.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tabRow1).getVisibility());
		assertEquals(View.VISIBLE, webView(R.id.webView2).getVisibility());
		// The drawer rows still switch screens after the browser was brought back this way.
		tap(R.id.download_manager_row);
		assertTrue(shown() instanceof DownloadsFragment);
	}

	@Test
	public void backInTheLinkFieldFirstClearsItsFocus() {
		// The drawer starts open, so this first back only closes it.
		back();
		AutoCompleteTextView field = Home.getBookmarkSearchField(home);
		// requestFocus must succeed, or the next back would not test the focused case.
		assertTrue(field.requestFocus());
		field.setText("http://example.com/");
		back();
		// A back while the field has focus drops the focus and does not finish Home.
		assertFalse(home.isFinishing() || field.isFocused());
		// Only once the field is unfocused does back reach the exit path, which warns with a toast
		// first instead of finishing.
		back();
		assertEquals(home.getString(R.string.engabled_back_press), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void searchLoadsTheWordsKeepsThemAndSuggestsThem() {
		AutoCompleteTextView field = Home.getSearchField(home);
		field.setText("salt & vinegar #1");
		((View) field.getParent()).findViewById(R.id.search_image_button).performClick();
		host.run();
		// The same words are searched a second time, with the field fetched again, so the single
		// stored entry below shows a repeated query is kept once.
		Home.getSearchField(home).setText("salt & vinegar #1");
		((View) field.getParent()).findViewById(R.id.search_image_button).performClick();
		// The ampersand and hash would cut the q parameter short unless encoded in the url;
		// getQueryParameter decodes them, so the check compares the words as typed.
		Uri search = Uri.parse(loaded(R.id.webView1));
		assertEquals("www.google.com/search salt & vinegar #1", search.getHost() + search.getPath() + " " + search.getQueryParameter("q"));
		assertEquals(Arrays.asList("salt & vinegar #1"), QueryController.GetQueries(home.getContentResolver(), Query.JUNKIE_QUERIES_URI));

		field = Home.getSearchField(home);
		// Emptying the field and then typing a prefix makes it filter again; "sal" matches the one
		// stored query.
		field.setText("");
		field.setText("sal");
		host.run();
		assertEquals(1, field.getAdapter().getCount());
		View suggestion = field.getAdapter().getView(0, null, null);
		assertEquals("salt & vinegar #1", ((TextView) suggestion.findViewById(R.id.query_title_text)).getText().toString());
		// The suggestion's close image deletes the query from the store, not only from the list.
		suggestion.findViewById(R.id.query_close_img).performClick();
		host.run();
		assertTrue(QueryController.GetQueries(home.getContentResolver(), Query.JUNKIE_QUERIES_URI).isEmpty());
	}

	private ListView bookmarkList() {
		// The bookmark list lives in the last popup window the application showed; the popup must
		// be open and the list is its android.R.id.list child.
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(android.R.id.list);
	}

	@Test
	public void bookmarksAddOncePerPageOpenAndDelete() {
		BrowserFragment browser = Home.getBrowserFragment(home);
		// Bookmarking the start page twice and then another page leaves two rows, so a page
		// already stored is not added again.
		select(R.id.action_bookmark_page);
		select(R.id.action_bookmark_page);
		browser.loadURL("http://example.com/");
		select(R.id.action_bookmark_page);
		List<Bookmark> stored = BookMarkController.getBookmarks(home.getContentResolver(), com.ixbelix.data.Bookmark.JUNKIE_BOOKMARKS_URI);
		assertEquals(2, stored.size());

		ListView list = bookmarkList();
		assertEquals(2, list.getAdapter().getCount());
		// The test does not fix the list's order, so the start page's row is found by its file
		// url; this local name shadows the field, which is why this.home is used further down.
		int home = ((Bookmark) list.getAdapter().getItem(0)).getURL().startsWith("file") ? 0 : 1;
		// Clicking the row loads its url into the first WebView and closes the popup.
		list.performItemClick(list.getAdapter().getView(home, null, list), home, home);
		host.run();
		assertEquals(((Bookmark) list.getAdapter().getItem(home)).getURL(), loaded(R.id.webView1));
		assertFalse(shadowOf(host.app).getLatestPopupWindow().isShowing());

		// The start page is shown again and is already stored, so this selection adds nothing and
		// the popup shows the same two rows.
		select(R.id.action_bookmark_page);
		list = bookmarkList();
		// Delete asks first; only the dialog's positive button removes the bookmark, and the open
		// list drops the row too.
		list.getAdapter().getView(home, null, list).findViewById(R.id.imageButtonDeleteBookmark).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run();
		stored = BookMarkController.getBookmarks(this.home.getContentResolver(), com.ixbelix.data.Bookmark.JUNKIE_BOOKMARKS_URI);
		assertEquals(1, stored.size());
		assertEquals("http://example.com/", stored.get(0).getURL());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void linksOpenTheNewDownloadForm() {
		AutoCompleteTextView field = Home.getBookmarkSearchField(home);
		View go = ((View) field.getParent()).findViewById(R.id.bookmark_search_image_button);
		field.setText("http://example.com/files/song.mp3");
		// A link to a file opens DownloadFileActivity with the link in its url extra.
		go.performClick();
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(DownloadFileActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("http://example.com/files/song.mp3", form.getStringExtra("url"));

		// An empty link and text that is not a link each give their own toast and start nothing.
		field.setText("");
		go.performClick();
		assertEquals(home.getString(R.string.toast_link_is_empty), ShadowToast.getTextOfLatestToast());
		field.setText("example dot com");
		go.performClick();
		assertEquals(home.getString(R.string.toast_invalid_link), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The page client sends an apk link to the download form as well, while an ordinary html
		// page stays in the browser and starts nothing.
		WebViewClient client = shadowOf(webView(R.id.webView1)).getWebViewClient();
		client.shouldOverrideUrlLoading(webView(R.id.webView1), "http://example.com/app.apk");
		assertEquals("http://example.com/app.apk", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
		client.shouldOverrideUrlLoading(webView(R.id.webView1), "http://example.com/index.html");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aPagesTitleAndIconReachItsTab() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 2 by 2 PNG is encoded once and served as the favicon body.
		android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port on the loopback address, read back below into
		// the icon url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/favicon.ico", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/favicon.ico";
			WebView page = webView(R.id.webView1);
			com.ixbelix.app.JunkieWebViewClient client = (com.ixbelix.app.JunkieWebViewClient) shadowOf(page).getWebViewClient();
			// setResult hands the client a page's html directly; its title and shortcut icon link
			// are what the tab's text and image take.
			client.setResult("<html><head><title>Page One</title><link rel=\"shortcut icon\" href=\"" + icon + "\"></head></html>");
			host.run();
			assertEquals("Page One", ((TextView) home.findViewById(R.id.actionbar_textview1)).getText().toString());
			SmartImageView tabIcon = (SmartImageView) home.findViewById(R.id.actionbar_imageview1);
			// The icon comes over the network, so the test waits until the tab's image is a
			// BitmapDrawable rather than running once.
			host.runUntil(() -> tabIcon.getDrawable() instanceof BitmapDrawable);
		} finally {
			// Stopping with no delay frees the port even when an assertion failed.
			server.stop(0);
		}
	}

	@Test
	public void backClosesTheDrawerReturnsToTheBrowserGoesBackWarnsThenExits() throws Exception {
		// Home opens the drawer at start, and back closes it first.
		assertTrue(Home.getDrawerLayout(home).isDrawerOpen(GravityCompat.START));
		back();
		assertFalse(Home.getDrawerLayout(home).isDrawerOpen(GravityCompat.START));

		// From another screen back returns to the browser.
		tap(R.id.download_manager_row);
		back();
		assertTrue(shown() instanceof BrowserFragment);

		Home.getBrowserFragment(home).loadURL("http://example.com/");
		// The shadow WebView reports history only when told, so canGoBack is set by hand; back
		// then calls goBack exactly once.
		shadowOf(webView(R.id.webView1)).setCanGoBack(true);
		back();
		assertEquals(1, shadowOf(webView(R.id.webView1)).getGoBackInvocations());

		// With no history the first back shows the warning toast and Home stays.
		shadowOf(webView(R.id.webView1)).setCanGoBack(false);
		back();
		assertEquals(home.getString(R.string.engabled_back_press), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// A second back finishes Home; the file put in the cache directory is then removed and the
		// exit counter in the default preferences goes from 0 to 1.
		File cached = new File(home.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		back();
		assertTrue(home.isFinishing());
		host.runUntil(() -> !cached.exists());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("exit", 0));
	}

	@Test
	public void theTwelfthExitAsksForARatingInsteadOfExiting() {
		// With the counter at 12, the third back, which would otherwise exit, shows the rating
		// dialog: the first closes the drawer and the second gives the warning.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("exit", 12).commit();
		back();
		back();
		back();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertFalse(home.isFinishing());
		// OK opens the store page for this package, closes the dialog and sets rate to 1.
		rate.findViewById(R.id.dialog_ok).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=jui.dro.pol", store.getDataString());
		assertFalse(rate.isShowing());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("rate", 0));

		// rate goes back to 0 and, with the next line, startActivity fails when nothing handles
		// the intent; a single back brings the dialog again, and OK must still close it without
		// finishing Home.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("rate", 0).commit();
		shadowOf(home.getApplication()).checkActivities(true); // no store app on the device
		back();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || home.isFinishing());

		// Cancel in the dialog lets the exit go ahead.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("rate", 0).commit();
		back();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(home.isFinishing());
	}
}
