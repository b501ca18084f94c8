/*
 * Runs DownloadService end to end under Robolectric against a local RangeServer that serves 100003
 * random bytes. A receiver records every download broadcast, and await polls the main looper until
 * a condition holds. Checks then compare the service's in-memory container, the rows in the
 * content provider, the files on disk and the order of broadcast states. setUp registers the
 * receiver before the first init, so later broadcasts are caught. Several tests build a second
 * service with initService to see what a fresh one loads back.
 */
package services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import manager.ChunkDownload;
import manager.Constants;
import manager.Download;
import manager.DownloadAPI;
import manager.DownloadListener;
import manager.DownloadManager;
import manager.DownloadParcel;
import manager.SettingsParcel;

import com.ixbelix.activities.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import queue.store.DownloadController;

import unnamed.DownloadAPIProxy;

/**
 * Each job runs through DownloadService as Android would run it: the test sends the app's
 * intents, hands each one to the service and drives the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	/**
	 * Prefix of every action name the service sends or receives.
	 */
	private static final String P = "jui.dro.pol.";
	private Application app;
	private RangeServer server;
	private DownloadService service;
	private File directory;
	/**
	 * The receiver adds to this list while statesOf reads it under the list's lock.
	 */
	private final List<Intent> broadcasts = Collections.synchronizedList(new ArrayList<Intent>());
	/**
	 * Incremented per command so each onStartCommand gets a new start id.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		new AppHost();
		// An odd length leaves a remainder when split. With two parts, the second range starts at
		// 100003 / 2 = 50001 and ends at 100002.
		server = new RangeServer(100003);
		directory = new File(app.getFilesDir(), "downloads");
		IntentFilter filter = new IntentFilter();
		for (String state : new String[] { "PENDING", "STARTED", "BIND", "COMPLETE", "PAUSED", "CANCELLED", "FAILED", "UPDATE_DOWNLOAD_QUEUE" }) {
			// "UPDATE_DOWNLOAD_QUEUE" keeps its name, giving P + "UPDATE_DOWNLOAD_QUEUE_ACTION".
			// Other states become, for example, P + "DOWNLOAD_COMPLETE_ACTION".
			filter.addAction(P + (state.startsWith("UPDATE") ? state : "DOWNLOAD_" + state) + "_ACTION");
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		initService();
	}

	@After
	public void tearDown() {
		// RangeServer.stop opens the gate first, so handler threads still holding an answer are
		// released.
		server.stop();
	}

	private void initService() {
		// Every call makes a new service instance and sends it the init intent with the downloads
		// directory.
		service = Robolectric.buildService(DownloadService.class).create().get();
		send(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION").putExtra("directory", directory.getPath()));
	}

	/** Sends as the app does; the manifest must route it to the service, which gets it. */
	private void send(Intent intent) {
		intent.setPackage(app.getPackageName());
		// Setting the package makes the intent explicit. resolveService then proves the manifest
		// routes this action to DownloadService.
		assertEquals(DownloadService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		app.startService(intent);
		// Robolectric only records the started intent, so the test pops it and hands it to the
		// built service itself.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
	}

	private void start(String path, int parts) {
		DownloadParcel parcel = new DownloadParcel();
		parcel.setSourecURL(server.url(path));
		parcel.setTitle("file");
		parcel.setDownloadPartitions(parts);
		// Row actions carry the same activity name. A resume sent without any parcel covers the
		// no-notification path.
		parcel.setNotifyActivityName("android.app.Activity");
		send(new Intent(P + "DOWNLOAD_START_ACTION").putExtra("DownloadParcel", parcel));
	}

	/** A row action of the downloads list: the Download as the UI holds it, plus a parcel. */
	private void act(String action, Download download) {
		DownloadParcel parcel = new DownloadParcel();
		parcel.setNotifyActivityName("android.app.Activity");
		// The service gets a parcelled copy, as it would from another process, not the very object
		// its container holds.
		send(new Intent(P + action).putExtra("Download", copy(download)).putExtra("DownloadParcel", parcel));
	}

	private static Download copy(Download download) {
		Parcel parcel = Parcel.obtain();
		download.writeToParcel(parcel, 0);
		// The parcel must be rewound to position 0 before it can be read back.
		parcel.setDataPosition(0);
		Download copy = (Download) Download.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 20 seconds. Each pass idles the main looper so posted work
		// and broadcasts run before the condition is checked.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	private List<Download> downloads() {
		return DownloadService.getDownloadContainer(service).getDownloads();
	}

	private Download awaitDownload(int index, Download.STATUS status) throws InterruptedException {
		// Waits for the list to reach the index and for that job's status. Indexes follow the
		// order of the start calls.
		await(() -> downloads().size() > index && ((Download) downloads().get(index)).getStatus() == status);
		return (Download) downloads().get(index);
	}

	private List<String> statesOf(Download download) {
		List<String> states = new ArrayList<>();
		synchronized (broadcasts) {
			for (Intent intent : broadcasts) {
				// Broadcasts without a Download extra are skipped, and the match is by UUID
				// because the extras are copies.
				Download sent = intent.getParcelableExtra("Download");
				if (sent != null && sent.getUUID().equals(download.getUUID())) {
					// Strips the prefix, "DOWNLOAD_" and "_ACTION", so P +
					// "DOWNLOAD_COMPLETE_ACTION" becomes "COMPLETE".
					states.add(intent.getAction().substring(P.length() + "DOWNLOAD_".length()).replace("_ACTION", ""));
				}
			}
		}
		return states;
	}

	private Download stored(Download download) {
		// Reads the content provider, not the service's memory, so the result shows what was
		// persisted. It returns null once the row is deleted.
		for (Object row : DownloadController.getDownloads(app, Constants.getDownloadURI())) {
			if (((Download) row).getUUID().equals(download.getUUID())) {
				return (Download) row;
			}
		}
		return null;
	}

	private int chunkRows(Download download) {
		// Counts the chunk rows stored for this download. The try block closes the cursor.
		try (Cursor rows = app.getContentResolver().query(Constants.getChunkURI(), null, "download_id = ?", new String[] { download.getUUID() }, null)) {
			return rows.getCount();
		}
	}

	private void awaitState(Download download, String state) throws InterruptedException {
		await(() -> statesOf(download).contains(state));
	}

	private static boolean chunksAre(Download download, ChunkDownload.CHUNK_STATUS status, long downloadedAbove) {
		// allMatch holds on an empty stream, so the isEmpty check keeps a wait from passing before
		// any chunks exist. A threshold of 0 means every chunk has received bytes, such as the
		// first 4096 the gated server sends.
		return !download.getChunks().isEmpty() && download.getChunks().stream()
				.allMatch(c -> ((ChunkDownload) c).getStatus() == status && ((ChunkDownload) c).getDownloaded() > downloadedAbove);
	}

	@Test
	public void boundListenerInAnotherProcessHearsProgressAndGetsTheContainer() throws Exception {
		IBinder binder = service.onBind(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION"));
		// The proxy carries each call through the binder, as a client in another process would.
		DownloadAPI api = new DownloadAPIProxy(binder);
		assertTrue(api.getContainer().getDownloads().isEmpty());
		final List<Download> heard = Collections.synchronizedList(new ArrayList<Download>());
		api.setListener(new DownloadListener.Stub() {
			@Override
			public void setDownloadProgress(Download download) {
				heard.add(download);
			}

			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null; // as seen from another process: the service talks to it through a proxy
			}
		});
		start("/file", 2);

		Download download = awaitDownload(0, Download.STATUS.COMPLETE);
		assertFalse(heard.isEmpty());
		assertEquals(download.getUUID(), heard.get(0).getUUID());
		Download remote = (Download) api.getContainer().getDownloads().get(0);
		assertEquals(Download.STATUS.COMPLETE, remote.getStatus());
		assertEquals(download.getFile(), remote.getFile());
		// Two parts of 100003 bytes: the last chunk has id 1, ends at 100002 and has all its
		// bytes.
		assertEquals(2, remote.getChunks().size());
		ChunkDownload last = (ChunkDownload) remote.getChunks().get(1);
		assertEquals(1, last.getId());
		assertEquals(100002, last.getEndRange());
		assertEquals(last.getSize(), last.getDownloaded());
	}

	@Test
	public void startJoinsTheServedBytesForEachPartCount() throws Exception {
		// All four jobs are started before any is awaited, so they run side by side.
		int[] parts = { 1, 2, 4, 8 };
		for (int count : parts) {
			start("/file", count);
		}
		for (int i = 0; i < parts.length; i++) {
			Download download = awaitDownload(i, Download.STATUS.COMPLETE);
			awaitState(download, "COMPLETE");
			// Each job broadcasts exactly these states, in this order.
			assertEquals(List.of("PENDING", "STARTED", "BIND", "COMPLETE"), statesOf(download));
			// The name is the title plus the extension of the served application/zip type.
			assertEquals(new File(download.getWorkDir(), "file.zip"), download.getFile());
			assertArrayEquals(server.body, Files.readAllBytes(download.getFile().toPath()));
			// After the join only the joined file is left in the work dir.
			assertEquals(1, download.getWorkDir().list().length);
			assertEquals(Download.STATUS.COMPLETE, stored(download).getStatus());
			assertEquals(parts[i], chunkRows(download));
		}
	}

	@Test
	public void theManagersShorterStartsStartADownloadEach() throws Exception {
		DownloadManager manager = DownloadService.getDownloadManager(service);
		DownloadParcel parcel = new DownloadParcel();
		parcel.setSourecURL(server.url("/file"));
		parcel.setTitle("file");
		for (Object uuid : new Object[] { manager.start(app, parcel), manager.start(app, parcel, Download.PRIORITY.HIGH_PRIORITY),
				manager.start(app, parcel, (Object) "sum") }) {
			// Each UUID returned by start is looked up until its job completes.
			await(() -> DownloadService.getDownloadContainer(service).getDownloadByUUID((String) uuid).getStatus() == Download.STATUS.COMPLETE);
		}
	}

	@Test
	public void pauseResumesToTheSameBytesAndCancelLeavesOthersParts() throws Exception {
		// The gate makes the server hold every answer after 4096 bytes, so both jobs stay STARTED
		// mid-transfer.
		server.gate = new CountDownLatch(1);
		start("/file", 4);
		start("/file", 2);
		Download kept = awaitDownload(0, Download.STATUS.STARTED);
		Download cancelled = awaitDownload(1, Download.STATUS.STARTED);
		// Pause and cancel are sent only once every chunk of both jobs has started and received
		// bytes.
		await(() -> chunksAre(kept, ChunkDownload.CHUNK_STATUS.STARTED, 0) && chunksAre(cancelled, ChunkDownload.CHUNK_STATUS.STARTED, 0));

		act("DOWNLOAD_PAUSE_ACTION", kept);
		act("DOWNLOAD_CANCEL_ACTION", cancelled);
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel removes the row, the chunk rows, the work dir, and it broadcasts CANCELLED.
		assertNull(stored(cancelled));
		assertEquals(0, chunkRows(cancelled));
		assertFalse(cancelled.getWorkDir().exists());
		assertTrue(statesOf(cancelled).contains("CANCELLED"));
		assertEquals(Download.STATUS.PAUSED, stored(kept).getStatus());
		// A pause keeps all four chunk rows and the four part files, so a resume can continue from
		// them.
		assertEquals(4, chunkRows(kept));
		assertEquals(4, kept.getWorkDir().list().length);

		server.open();
		// Opening the gate lets the held answers end. Resume is sent only after the paused job's
		// chunks are PENDING with their bytes kept.
		await(() -> chunksAre(kept, ChunkDownload.CHUNK_STATUS.PENDING, 0));
		act("DOWNLOAD_RESUME_ACTION", kept);
		awaitDownload(0, Download.STATUS.COMPLETE);
		awaitState(kept, "COMPLETE");
		assertArrayEquals(server.body, Files.readAllBytes(kept.getFile().toPath()));
		// After the pause the job broadcasts PENDING and STARTED again before BIND and COMPLETE.
		assertEquals(List.of("PENDING", "STARTED", "PAUSED", "PENDING", "STARTED", "BIND", "COMPLETE"), statesOf(kept));
	}

	@Test
	public void aPartFromAServerWithoutRangesStartsOverOnResume() throws Exception {
		// Answers leave out Accept-Ranges.
		server.noRanges = true;
		server.gate = new CountDownLatch(1);
		start("/file", 4);
		Download download = awaitDownload(0, Download.STATUS.STARTED);
		await(() -> chunksAre(download, ChunkDownload.CHUNK_STATUS.STARTED, 0));
		act("DOWNLOAD_PAUSE_ACTION", download);
		shadowOf(Looper.getMainLooper()).idle();
		server.open();
		await(() -> chunksAre(download, ChunkDownload.CHUNK_STATUS.PENDING, 0));
		send(new Intent(P + "DOWNLOAD_RESUME_ACTION").putExtra("Download", copy(download))); // no parcel: no notification
		awaitDownload(0, Download.STATUS.COMPLETE);
		// Without ranges, the resumed job runs as a single part over the whole body.
		assertEquals(1, download.getChunks().size());
		assertArrayEquals(server.body, Files.readAllBytes(download.getFile().toPath()));
	}

	@Test
	public void aLostPartFailsTheJoinInsteadOfAShortFile() throws Exception {
		server.gate = new CountDownLatch(1);
		start("/file", 2);
		Download download = awaitDownload(0, Download.STATUS.STARTED);
		await(() -> chunksAre(download, ChunkDownload.CHUNK_STATUS.STARTED, 0));
		// Deleting the first part file while its answer is held means the join cannot produce the
		// full body, and the job must end FAILED.
		assertTrue(new File(((ChunkDownload) download.getChunks().get(0)).getChunkFilePath()).delete());
		server.open();
		awaitDownload(0, Download.STATUS.FAILED);
		awaitState(download, "FAILED");
	}

	@Test
	public void queueRequestSendsTheDownloadsAndANewServiceGetsThemBack() throws Exception {
		start("/file", 2);
		Download download = awaitDownload(0, Download.STATUS.COMPLETE);
		awaitState(download, "COMPLETE");
		send(new Intent(P + "DOWNLOAD_QUEUE_REQUEST_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		// The reply to the queue request is the last broadcast, carrying the Downloads array.
		Object[] sent = broadcasts.get(broadcasts.size() - 1).getParcelableArrayExtra("Downloads");
		assertEquals(1, sent.length);
		assertEquals(download.getUUID(), ((Download) sent[0]).getUUID());

		// A fresh service loads the stored row when bound, with its status, file and both chunks.
		// The second chunk begins at 50001.
		initService();
		service.onBind(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION"));
		assertEquals(1, downloads().size());
		Download back = (Download) downloads().get(0);
		assertEquals(download.getUUID(), back.getUUID());
		assertEquals(Download.STATUS.COMPLETE, back.getStatus());
		assertEquals(download.getFile(), back.getFile());
		assertEquals(2, back.getChunks().size());
		assertEquals(50001, ((ChunkDownload) back.getChunks().get(1)).getBeginRange());
	}

	@Test
	public void aServiceWithoutStorageBindsAnEmptyListAndAnInitAfterAFailedOneWorks() throws Exception {
		start("/file", 2);
		awaitState(awaitDownload(0, Download.STATUS.COMPLETE), "COMPLETE");
		// With storage removed, a new service binds with an empty list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		initService();
		service.onBind(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION"));
		assertTrue(downloads().isEmpty());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		send(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION").putExtra("directory", directory + "/no/dir")); // no parent: the manager fails
		// After the failed init, an init with a valid directory must still let a start complete.
		send(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION").putExtra("directory", directory.getPath()));
		start("/file", 2);
		awaitDownload(0, Download.STATUS.COMPLETE);
	}

	@Test
	public void deleteTakesADownloadStartedBeforeTheBindOutOfTheList() throws Exception {
		start("/file", 2);
		Download download = awaitDownload(0, Download.STATUS.COMPLETE);
		awaitState(download, "COMPLETE");
		service.onBind(new Intent(P + "DOWNLOAD_SERVICE_INIT_ACTION")); // loads the stored row too
		// Cancel must drop the job even though the bind loaded a second copy of it from the store.
		act("DOWNLOAD_CANCEL_ACTION", download);
		assertTrue(downloads().isEmpty());
	}

	@Test
	public void settingsParcelSetsThePreferences() {
		SettingsParcel settings = new SettingsParcel();
		// Only sound is set. The defaults passed below are the opposite of the expected values, so
		// a key that was never written would fail the check.
		settings.setSound(1);
		send(new Intent(P + "DOWNLOAD_SETTINGS_ACTION").putExtra("SettingsParcel", settings));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notify", true));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sound", false));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vibrate", true));
	}

	@Test
	public void aLinkServedWithoutATypeDownloadsAndALinkWithASpaceFails() throws Exception {
		// "?type=" makes the server send no Content-Type, and the download must still complete.
		// The space in "/a b" makes the second link fail.
		start("/file?type=", 2);
		start("/a b", 2);
		Download untyped = awaitDownload(0, Download.STATUS.COMPLETE);
		assertArrayEquals(server.body, Files.readAllBytes(untyped.getFile().toPath()));
		awaitState(awaitDownload(1, Download.STATUS.FAILED), "FAILED");
	}

	@Test
	public void missingLinkFailsAsBadLink() throws Exception {
		start("/missing", 2);
		Download download = awaitDownload(0, Download.STATUS.FAILED);
		awaitState(download, "FAILED");
		// A 404 sets BAD_LINK both in memory and in the stored row.
		assertEquals(Download.ERROR.BAD_LINK, download.getError());
		assertEquals(Download.ERROR.BAD_LINK, stored(download).getError());
	}
}
