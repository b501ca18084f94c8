/*
 * Drives downloads end to end from Home: each test launches Home through AppHost, registers
 * MediaStoreHost under the media authority and fetches from a RangeServer built for 300007 bytes,
 * stopped after the test. openForm and start walk the lifecycle a user causes, pausing and
 * stopping Home while DownloadFileActivity is in front and restarting it once the form closes. The
 * row helpers read the list as drawn, and every wait is a host.runUntil on what a row shows, since
 * progress arrives over time. Setting server.gate holds downloads in progress until server.open().
 */
package com.ixbelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.manager.io.FileUtils;
import app.manager.player.MusicPlayerService;

import com.ixbelix.activities.AppHost;
import com.ixbelix.activities.MediaStoreHost;
import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;
import com.ixbelix.activities.VideoPlayerActivity;
import com.ixbelix.app.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import jui.dro.pol.R;

import manager.Download;
import manager.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import services.DownloadService;
import services.RangeServer;

import util.DownloadNotifier;

/**
 * The download jobs as a user reaches them from Home: the new-download form opened from the
 * browser's link field, the downloads screen fed by the real engine from a local server, its row
 * buttons, the settings screen and the service's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

	private final AppHost host = new AppHost();
	/**
	 * Built in the constructor because creating it can throw; its 300007 bytes are where the rows'
	 * 300.0 kB and part sizes come from.
	 */
	private final RangeServer server;
	private ActivityController<Home> homeController;
	private Home home;

	public DownloadsScreenTest() throws Exception {
		server = new RangeServer(300007);
	}

	@Before
	public void launch() {
		// A fresh provider for each test, so media ids start from 1 in every test.
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
		homeController = host.launch();
		home = homeController.get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Types the link into the browser's link field and taps go, as a user does; gives the form. */
	private ActivityController<DownloadFileActivity> openForm(String url) {
		Home.getBookmarkSearchField(home).setText(url);
		Home.getBookmarkSearchField(home).getRootView().findViewById(R.id.bookmark_search_image_button).performClick();
		// The form is built from the intent Home started, so its url is whatever the link field
		// produced.
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DownloadFileActivity.class.getName(), started.getComponent().getClassName());
		// Home is paused and stopped before the form is built, as when another activity covers it.
		homeController.pause().stop();
		ActivityController<DownloadFileActivity> form = Robolectric.buildActivity(DownloadFileActivity.class, started).setup();
		host.run();
		return form;
	}

	/** Types the title and taps download: the form closes and Home comes back on top. */
	private void start(ActivityController<DownloadFileActivity> form, String title) {
		((TextView) form.get().findViewById(R.id.activity_download_file_local_directory_edit_text)).setText(title);
		form.get().findViewById(R.id.activity_download_file_download_files_button).performClick();
		assertTrue(form.get().isFinishing());
		// The form is torn down fully before Home restarts and resumes, the order used when the
		// covering activity finishes.
		form.pause().stop().destroy();
		homeController.restart().resume();
	}

	private void download(String path, String title) {
		start(openForm(server.url(path)), title);
	}

	private int rows() {
		ListView list = home.findViewById(android.R.id.list);
		// 0 while the downloads screen is not shown, where the list or its adapter is absent, so
		// waits can poll before the screen exists.
		return list == null || list.getAdapter() == null ? 0 : list.getCount();
	}

	/** The row as the list shows it (not bound again). */
	private View row(int position) {
		// getChildAt counts only rows laid out on screen, so a position past the visible rows
		// gives null; the three-row test raises the screen height for this.
		return ((ListView) home.findViewById(android.R.id.list)).getChildAt(position);
	}

	/** The per-part bars the row shows, as "progress/max" each. */
	private String bars(View row) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.progressBar1, R.id.progressBar2, R.id.progressBar3, R.id.progressBar4, R.id.progressBar5 }) {
			ProgressBar bar = row.findViewById(id);
			// Only the bars a download uses are visible; four finished parts show "75001/75001
			// 75001/75001 75001/75001 75004/75004".
			if (bar.getVisibility() == View.VISIBLE)
				shown.append(bar.getProgress()).append('/').append(bar.getMax()).append(' ');
		}
		return shown.toString().trim();
	}

	/** The bytes the row's part bars show; progress is reported now and then, not on each read. */
	private long received(View row) {
		// Sums the numbers before each slash: "10/75001 20/75001" gives 30; no visible bars give 0
		// instead of failing to parse an empty string.
		return bars(row).isEmpty() ? 0 : Arrays.stream(bars(row).split(" ")).mapToLong(bar -> Long.parseLong(bar.split("/")[0])).sum();
	}

	private boolean downloading(int position) {
		// Both conditions are needed: the status text alone can show before any bar has moved.
		return status(position).equals(home.getString(R.string.download_downloading)) && received(row(position)) > 0;
	}

	private String status(int position) {
		// Empty while the row does not exist yet, so runUntil conditions can ask before the list
		// is filled.
		return rows() > position && row(position) != null ? text(row(position), R.id.textViewDownloadStatus) : "";
	}

	private void tap(int position, int button) {
		View view = row(position).findViewById(button);
		// A hidden button still takes performClick, so the check keeps a test from pressing what a
		// user could not see.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void formFromTheLinkFieldStartsADownloadThatAppearsInTheList() {
		ActivityController<DownloadFileActivity> form = openForm(server.url("/file"));
		DownloadFileActivity activity = form.get();
		assertEquals(server.url("/file"), ((TextView) activity.findViewById(R.id.activity_download_file_edit_text)).getText().toString());
		assertEquals(Constants.APP_DIRECTORY, ((TextView) activity.findViewById(R.id.activity_download_file_directory_view)).getText().toString());
		// A new form starts at 4 parts and the more button steps through 8, 1, 2 and back to 4,
		// giving "48124".
		assertEquals("48124", partCycle(activity, R.id.activity_download_file_part_right));

		// Download with no title typed is refused with the in-progress toast; no service starts
		// and the form stays open.
		activity.findViewById(R.id.activity_download_file_download_files_button).performClick();
		assertEquals(activity.getString(R.string.status_message_download_in_progress), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertTrue(!activity.isFinishing());

		start(form, "clip");
		assertEquals("jui.dro.pol.DOWNLOAD_START_ACTION", shadowOf(host.app).peekNextStartedService().getAction());
		// Because the form was opened with a link, closing it starts no activity.
		assertNull(shadowOf(host.app).getNextStartedActivity()); // opened with a link: Home is not started again

		home.onClick(home.findViewById(R.id.download_manager_row));
		// The row appears only once the service has taken the job, hence the wait.
		host.runUntil(() -> rows() == 1);
		assertEquals("clip", text(row(0), R.id.textViewDownloadTitle));
	}

	/** The part counts the form shows, from the first, as the button is pressed four times. */
	private static String partCycle(DownloadFileActivity form, int button) {
		TextView parts = form.findViewById(R.id.activity_download_file_part_count_view);
		// Appends the starting count and the count after each of four clicks; with the less button
		// from 4 the counts go 2, 1, 8, 4, giving "42184".
		StringBuilder cycle = new StringBuilder(parts.getText());
		for (int i = 0; i < 4; i++) {
			form.findViewById(button).performClick();
			cycle.append(parts.getText());
		}
		return cycle.toString();
	}

	@Test
	public void theFormsLessButtonStepsThePartsBack() {
		assertEquals("42184", partCycle(openForm(server.url("/file")).get(), R.id.activity_download_file_part_let));
	}

	@Test
	public void rowShowsEachPartAsItArrivesThenTheCompleteState() {
		// With the gate set the download stays in progress until server.open(), so the row can be
		// read mid-way.
		server.gate = new CountDownLatch(1);
		download("/file", "clip");
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> downloading(0));
		View row = row(0);
		long received = received(row);
		assertEquals("clip", text(row, R.id.textViewDownloadTitle));
		// 300007 bytes over four parts: three of 75001 and a last of 75004 taking the remainder 3,
		// so the maxima sum to 300007.
		assertEquals("75001 75001 75001 75004", bars(row).replaceAll("\\d+/", ""));
		assertEquals(FileUtils.toFileSize(received, true) + "/300.0 kB", text(row, R.id.textViewDownloadSize));
		// The percentage truncates: 75001 bytes received gives (int) 24.99, so 24%.
		assertEquals((int) (received * 100.0 / 300007) + "%", text(row, R.id.textViewDownloadPercentage));
		assertEquals(View.VISIBLE, row.findViewById(R.id.buttonPauseDownload).getVisibility());

		server.open();
		// Once released, the same row moves to the completed state with every bar full.
		host.runUntil(() -> text(row(0), R.id.textViewDownloadStatus).equals(home.getString(R.string.download_completed)));
		row = row(0);
		assertEquals("300.0 kB/300.0 kB", text(row, R.id.textViewDownloadSize));
		assertEquals("100%", text(row, R.id.textViewDownloadPercentage));
		assertEquals("75001/75001 75001/75001 75001/75001 75004/75004", bars(row));
		for (int id : new int[] { R.id.buttonOpenDownload, R.id.buttonShareDownload, R.id.buttonDeleteDownload })
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.buttonPauseDownload).getVisibility());
	}

	private boolean posted(ShadowNotificationManager notifications, int ticker) {
		// Matches on ticker text against the string resource, over every notification the manager
		// holds.
		return notifications.getAllNotifications().stream().anyMatch(n -> home.getString(ticker).equals(String.valueOf(n.tickerText)));
	}

	@Test
	public void pauseResumeAndCancelFromTheRowsWithTheirNotifications() {
		server.gate = new CountDownLatch(1);
		// Two downloads of the same path run side by side while the gate holds both.
		download("/file", "dropped");
		download("/file", "kept");
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> downloading(0) && downloading(1));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notification 0 is the ongoing one while downloads run.
		assertTrue((notifications.getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

		tap(1, R.id.buttonPauseDownload);
		host.runUntil(() -> status(1).equals(home.getString(R.string.download_paused)));
		assertTrue(posted(notifications, R.string.notification_download_paused));
		// Cancel asks with the download's title; once confirmed, the remaining row moves up to
		// position 0.
		tap(0, R.id.buttonCancelDownload);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.dialog_download_delete_msg, "dropped"), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> rows() == 1); // the kept row moves up, its buttons with it
		assertEquals("kept", text(row(0), R.id.textViewDownloadTitle));
		// The service's container drops the cancelled job too, not only the list.
		assertEquals(1, DownloadService.getDownloadContainer(host.service(DownloadService.class)).getDownloads().size());

		server.open();
		// Resuming the last download to completion removes the ongoing notification 0 and posts a
		// completion notification.
		tap(0, R.id.buttonResumeDownload);
		host.runUntil(() -> status(0).equals(home.getString(R.string.download_completed)));
		assertNull(notifications.getNotification(0));
		assertTrue(posted(notifications, R.string.notification_download_complete));
	}

	@Test
	public void aProgressUpdateQueuedAtTheEndBringsNoOngoingNotificationBack() {
		// A progress update that arrives after the cancel must not post notification 0 again.
		DownloadNotifier.pushOngoingNotification(home, new Intent(home, Home.class), "clip");
		DownloadNotifier.cancelNotification(); // the last download ended on its own thread
		DownloadNotifier.updateNotification(new ArrayList<Download>());
		assertNull(shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}

	@Test
	public void aMissingLinkFailsWithDeleteButNoRetry() {
		download("/missing", "gone");
		home.onClick(home.findViewById(R.id.download_manager_row));
		// A missing path ends in the bad-link status, which offers delete but not retry.
		host.runUntil(() -> status(0).equals(home.getString(R.string.download_error_bad_link)));
		assertEquals(View.GONE, row(0).findViewById(R.id.buttonRetryDownload).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.buttonDeleteDownload).getVisibility());
	}

	@Test
	public void retryTakesAFailedDownloadToTheEnd() {
		server.gate = new CountDownLatch(1);
		download("/file", "clip");
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> downloading(0));
		// With cut set the opened transfer fails, and the row shows the download-error status with
		// delete offered.
		server.cut = true;
		server.open();
		host.runUntil(() -> status(0).equals(home.getString(R.string.download_error_download_error)));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.buttonDeleteDownload).getVisibility());

		server.cut = false;
		// Clearing cut before retry lets the same row finish.
		tap(0, R.id.buttonRetryDownload);
		host.runUntil(() -> status(0).equals(home.getString(R.string.download_completed)));
	}

	private File file(int position) {
		// Downloads in the service's container, in the same order as the rows.
		return ((Download) DownloadService.getDownloadContainer(host.service(DownloadService.class)).getDownloads().get(position)).getFile();
	}

	@Test
	@Config(qualifiers = "h1000dp") // three rows in sight
	public void completeRowsOpenByTypeSaveToTheirFolderAndDeleteAfterConfirming() throws Exception {
		// The type parameter in each path is what the three opens below differ by.
		download("/a?type=audio/mpeg", "song");
		download("/v?type=video/mp4", "film");
		download("/t?type=text/plain", "notes");
		home.onClick(home.findViewById(R.id.download_manager_row));
		String complete = home.getString(R.string.download_completed);
		host.runUntil(() -> status(0).equals(complete) && status(1).equals(complete) && status(2).equals(complete));
		File song = file(0), film = file(1), notes = file(2);

		tap(1, R.id.buttonOpenDownload);
		// The video opens VideoPlayerActivity with the file's path.
		Intent video = shadowOf(host.app).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(film.getAbsolutePath(), video.getStringExtra("video_path"));

		tap(2, R.id.buttonOpenDownload);
		host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null);
		// The text file's started intent wraps an ACTION_VIEW on the media uri; this is the first
		// path MediaStoreHost met in this test, so its id is 1.
		Intent viewer = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("content://media/external/file/1 text/plain", viewer.getData() + " " + viewer.getType());

		tap(0, R.id.buttonOpenDownload);
		// The song is added to the playlist and the music player screen is shown with it as the
		// current track.
		assertEquals(home.getString(R.string.app_manager_playlist_updated), ShadowToast.getTextOfLatestToast());
		host.run();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("music_player_fragment").isVisible());
		assertEquals(song.getAbsolutePath(), MusicPlayerService.getPlay(host.service(MusicPlayerService.class)).getCurrentTrack());
		// Back to the downloads screen so the remaining rows can be tapped.
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.run();

		File taken = new File(Constants.DOCUMENTS_DIRECTORY, notes.getName());
		taken.getParentFile().mkdirs();
		taken.createNewFile(); // a file of that name is already in the folder: the download stays
		tap(2, R.id.buttonShareDownload);
		host.run();
		// The fail toast names the file, and both the row and the file stay.
		assertEquals(home.getString(R.string.download_move_fail, notes.getName()), ShadowToast.getTextOfLatestToast());
		assertTrue(rows() == 3 && notes.exists());
		// Share on the song moves it into the music folder and drops its row, leaving film at 0
		// and notes at 1.
		tap(0, R.id.buttonShareDownload);
		assertEquals(home.getString(R.string.download_move_success, song.getName()), ShadowToast.getTextOfLatestToast());
		host.runUntil(() -> rows() == 2);
		assertTrue(new File(Constants.MUSIC_DIRECTORY, song.getName()).exists() && !song.exists());

		tap(0, R.id.buttonDeleteDownload);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Delete asks with the title; confirming removes the film's file and row, and notes is
		// left alone.
		assertEquals(home.getString(R.string.dialog_download_delete_msg, "film"), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> rows() == 1);
		assertTrue(!film.exists());
		assertEquals("notes", text(row(0), R.id.textViewDownloadTitle));
	}

	@Test
	public void aDownloadStartsWhileMusicPlays() {
		download("/a?type=audio/mpeg", "song");
		home.onClick(home.findViewById(R.id.download_manager_row));
		String complete = home.getString(R.string.download_completed);
		host.runUntil(() -> status(0).equals(complete));
		// A 600000 ms duration with no preparation delay keeps the song playing through the second
		// download.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(0).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
		tap(0, R.id.buttonOpenDownload);
		host.runUntil(() -> MusicPlayerService.getPlayerProgress(host.service(MusicPlayerService.class)) != null);

		download("/t?type=text/plain", "notes");
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> rows() == 2 && status(1).equals(complete));
		// The second download completing must leave the player still playing.
		assertTrue(MusicPlayerService.getMediaPlayer(host.service(MusicPlayerService.class)).isPlaying());
	}

	/** Taps the settings row with this key, as a user does in the list. */
	private void tapSetting(SettingsFragment settings, String key) {
		ListView list = settings.getListView();
		// Clicks every row whose preference key matches; a key not in the list clicks nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void settingsShowTheDirectoryAndReachTheServiceAndTheBrowser() {
		home.onClick(home.findViewById(R.id.settings_row));
		host.run();
		SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag("settings_fragment");
		assertEquals(Constants.APP_DIRECTORY, settings.findPreference(home.getString(R.string.preference_downloads_app_directory_key)).getSummary());
		// After tapping the notifications and notification sound rows, the service's manager reads
		// notify false, sound true and vibrate true.
		tapSetting(settings, home.getString(R.string.preference_download_notifications_key));
		tapSetting(settings, home.getString(R.string.preference_download_notification_sound_key));
		host.run();
		DownloadManager manager = DownloadService.getDownloadManager(host.service(DownloadService.class));
		assertEquals("false true true", manager.getNotify() + " " + manager.getSound() + " " + manager.getVibrate());

		// JavaScript and cache are flipped, and the user agent and part count take the second and
		// fourth entries of their choice dialogs.
		tapSetting(settings, home.getString(R.string.preference_javascript_key));
		tapSetting(settings, home.getString(R.string.preference_cache_key));
		tapSetting(settings, home.getString(R.string.preference_user_agent_key));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tapSetting(settings, home.getString(R.string.preference_multi_part_key));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		home.onClick(home.findViewById(R.id.browse_row));
		host.run();
		// A tab opened after the changes shows them in its WebSettings.
		home.onClick(home.findViewById(R.id.addTabRow));
		host.run();
		WebSettings browser = ((WebView) home.findViewById(R.id.webView2)).getSettings();
		assertEquals(false, browser.getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, browser.getCacheMode());
		assertEquals(home.getResources().getStringArray(R.array.preference_user_agent_values)[1], browser.getUserAgentString());
		// The form opened afterwards shows 8 parts, from the fourth part-count choice.
		assertEquals("8", text(openForm(server.url("/file")).get().getWindow().getDecorView(), R.id.activity_download_file_part_count_view));
	}
}
