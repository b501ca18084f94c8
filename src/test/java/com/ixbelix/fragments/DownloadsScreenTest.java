package com.ixbelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelix.activities.AppHost;
import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;
import com.ixbelix.app.Constants;

import java.util.concurrent.CountDownLatch;

import jui.dro.pol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import queue.store.DownloadController;

import services.RangeServer;

/**
 * Issue 4's jobs as a user reaches them from Home: the new-download form opened from the
 * browser's link field, the downloads screen fed by the real engine from a local server, its row
 * buttons, the settings screen and the service's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

	private final AppHost host = new AppHost();
	private final RangeServer server;
	private ActivityController<Home> homeController;
	private Home home;

	public DownloadsScreenTest() throws Exception {
		server = new RangeServer(300007);
	}

	@Before
	public void launch() {
		// the store's open helper is one per process and outlives a test: a fresh install has none
		DownloadController.removeAllDownloads(host.app.getContentResolver(), manager.Constants.getDownloadURI());
		host.bindOnce();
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
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DownloadFileActivity.class.getName(), started.getComponent().getClassName());
		homeController.pause().stop();
		ActivityController<DownloadFileActivity> form = Robolectric.buildActivity(DownloadFileActivity.class, started).setup();
		host.run();
		return form;
	}

	/** Starts a download from the form with this title; Home comes back on top. */
	private void download(String path, String title) {
		ActivityController<DownloadFileActivity> form = openForm(server.url(path));
		((TextView) form.get().findViewById(R.id.activity_download_file_local_directory_edit_text)).setText(title);
		form.get().findViewById(R.id.activity_download_file_download_files_button).performClick();
		assertTrue(form.get().isFinishing());
		form.pause().stop().destroy();
		homeController.restart().resume();
	}

	private int rows() {
		ListView list = home.findViewById(android.R.id.list);
		return list == null || list.getAdapter() == null ? 0 : list.getCount();
	}

	/** The row as the list shows it (not bound again). */
	private View row(int position) {
		return ((ListView) home.findViewById(android.R.id.list)).getChildAt(position);
	}

	/** The per-part bars the row shows, as "progress/max" each. */
	private String bars(View row) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.progressBar1, R.id.progressBar2, R.id.progressBar3, R.id.progressBar4, R.id.progressBar5 }) {
			ProgressBar bar = row.findViewById(id);
			if (bar.getVisibility() == View.VISIBLE)
				shown.append(bar.getProgress()).append('/').append(bar.getMax()).append(' ');
		}
		return shown.toString().trim();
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
		TextView parts = activity.findViewById(R.id.activity_download_file_part_count_view);
		StringBuilder cycle = new StringBuilder(parts.getText());
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.activity_download_file_part_right).performClick();
			cycle.append(parts.getText());
		}
		assertEquals("48124", cycle.toString());

		activity.findViewById(R.id.activity_download_file_download_files_button).performClick();
		assertEquals(activity.getString(R.string.status_message_download_in_progress), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertTrue(!activity.isFinishing());

		((TextView) activity.findViewById(R.id.activity_download_file_local_directory_edit_text)).setText("clip");
		activity.findViewById(R.id.activity_download_file_download_files_button).performClick();
		Intent start = shadowOf(host.app).peekNextStartedService();
		assertEquals("jui.dro.pol.DOWNLOAD_START_ACTION", start.getAction());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		form.pause().stop().destroy();
		homeController.restart().resume();

		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> rows() == 1);
		assertEquals("clip", text(row(0), R.id.textViewDownloadTitle));
	}

	@Test
	public void rowShowsEachPartAsItArrivesThenTheCompleteState() {
		server.gate = new CountDownLatch(1);
		download("/file", "clip");
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.runUntil(() -> rows() == 1 && bars(row(0)).equals("4096/75001 4096/75001 4096/75001 4096/75004"));
		View row = row(0);
		assertEquals("clip", text(row, R.id.textViewDownloadTitle));
		assertEquals(home.getString(R.string.download_downloading), text(row, R.id.textViewDownloadStatus));
		assertEquals("16.4 kB/300.0 kB", text(row, R.id.textViewDownloadSize));
		assertEquals("5%", text(row, R.id.textViewDownloadPercentage));
		assertEquals(View.VISIBLE, row.findViewById(R.id.buttonPauseDownload).getVisibility());

		server.open();
		host.runUntil(() -> text(row(0), R.id.textViewDownloadStatus).equals(home.getString(R.string.download_completed)));
		row = row(0);
		assertEquals("300.0 kB/300.0 kB", text(row, R.id.textViewDownloadSize));
		assertEquals("100%", text(row, R.id.textViewDownloadPercentage));
		assertEquals("75001/75001 75001/75001 75001/75001 75004/75004", bars(row));
		for (int id : new int[] { R.id.buttonOpenDownload, R.id.buttonShareDownload, R.id.buttonDeleteDownload })
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.buttonPauseDownload).getVisibility());
	}
}
