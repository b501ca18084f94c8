/*
 * Exercises MusicPlayerService and TimerService under Robolectric. Tracks are empty .mp3 files on
 * external storage that ShadowMediaPlayer reports as 10000 ms long, and playlists are written into
 * the playlist provider. One receiver records every state, progress and timer broadcast into got.
 * The send helper posts a command through Player.sendPlayerBroadcast, hands the started intent to
 * the service's onStartCommand and drains the main looper. waitFor polls for results made on the
 * services' own threads. Player tests call init before other commands, because init waits until
 * the restore thread has created the media player.
 */
package app.manager.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.timer.Timer;
import app.manager.timer.TimerService;
import app.manager.utils.Player;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ixbelix.activities.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServicesTest {

	/**
	 * These are the four broadcast actions the receiver in setUp records.
	 */
	private static final String STATE = "jui.dro.pol.PLAY_STATE_ACTION", PROGRESS = "jui.dro.pol.PLAY_PROGRESS_ACTION",
			TIME = "jui.dro.pol.TIMER_TIME_ACTION", FINISHED = "jui.dro.pol.TIMER_FINISHED_ACTION";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> got = new ArrayList<>();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private MusicPlayerService service;
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		// The instance is made only for its constructor: it sets up the providers, deletes stored
		// rows and mounts storage.
		new AppHost();
		a = track("a");
		b = track("b");
		c = track("c");
		IntentFilter filter = new IntentFilter(STATE);
		for (String action : new String[] { PROGRESS, TIME, FINISHED }) filter.addAction(action);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		service = Robolectric.buildService(MusicPlayerService.class).create().get();
	}

	@After
	public void tearDown() throws Exception {
		// Ends the progress task, which otherwise runs until cancelled.
		shadowOf(Looper.getMainLooper()).idle();
		// STOP is sent only while the service holds a Play, so tests that never start playback
		// skip it.
		if (MusicPlayerService.getPlay(service) != null) send(null, "jui.dro.pol.STOP_ACTION");
	}

	private String track(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".mp3");
		file.getParentFile().mkdirs();
		file.createNewFile();
		// MediaInfo takes a duration of 10000 ms and a preparation delay of 0, so preparing the
		// player completes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return file.getPath();
	}

	private void playlist(String... paths) {
		List<PlayerFile> files = new ArrayList<>();
		for (String path : paths) {
			PlayerFile file = new PlayerFile();
			file.setPath(path);
			file.setTitle(new File(path).getName());
			// Each file's sort order is its index, so the provider returns the paths in the order
			// they were passed.
			file.setSortOrder(files.size());
			files.add(file);
		}
		// The old rows are removed before the insert, so each call replaces the playlist instead
		// of appending to it.
		PlaylistController.removeAllFiles(app.getContentResolver(), Register.getInstance().getFilePlaylistURI());
		PlaylistController.bulkInsertFiles(app.getContentResolver(), files, Register.getInstance().getFilePlaylistURI());
	}

	private List<String> stored() {
		List<String> paths = new ArrayList<>();
		for (Object file : PlaylistController.getFiles(app.getContentResolver(), Register.getInstance().getFilePlaylistURI())) {
			paths.add(((PlayerFile) file).getPath());
		}
		return paths;
	}

	private static Play play(int action, String track) {
		Play play = new Play();
		play.setAction(action);
		play.setCurrentTrack(track);
		return play;
	}

	/** Sends as the app does and hands the recorded intent to the service, as the host would. */
	private void send(Play play, String action) {
		Player.sendPlayerBroadcast(app, play, action);
		// getNextStartedService takes the intent that the broadcast helper started, and
		// onStartCommand then runs it directly with start id 1.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home's start of the service; waits for the restore thread. */
	private void init() throws Exception {
		send(play(Play.Action.INIT_PLAY, null), "jui.dro.pol.PLAY_SERVICE_INIT_ACTION");
		// The wait ends once getMediaPlayer returns non-null.
		waitFor(() -> MusicPlayerService.getMediaPlayer(service));
	}

	private Intent last(String action) {
		// The search runs from the newest broadcast back and returns null when none matches, so
		// waitFor can poll on it.
		for (int i = got.size() - 1; i >= 0; i--) {
			if (got.get(i).getAction().equals(action)) return got.get(i);
		}
		return null;
	}

	private int count(String action) {
		int n = 0;
		for (Intent intent : got) n += intent.getAction().equals(action) ? 1 : 0;
		return n;
	}

	private void playing(String track) throws Exception {
		waitFor(() -> {
			MediaPlayer player = MusicPlayerService.getMediaPlayer(service);
			return player.isPlaying() && DataSource.toDataSource(track).equals(shadowOf(player).getDataSource());
		});
	}

	/**
	 * The check passes on any value that is neither null nor Boolean.FALSE. Each round idles the
	 * main looper, so work the services posted can run, and sleeps 20 ms between rounds. After
	 * 5000 ms the assertion fails with "timed out".
	 */
	private static <T> T waitFor(Callable<T> check) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void serviceMadeAnewRestoresTrackAndPositionThenReportsProgress() throws Exception {
		playlist(a, b, c);
		// The stored resume point is track b at 4000 ms, the state a service created anew is
		// expected to restore.
		prefs.edit().putString("resumeTrack", b).putInt("progress", 4000).commit();
		init();
		// LOAD_PLAY only reports the restored state: the action is still INIT_PLAY and the track
		// is b.
		send(null, "jui.dro.pol.LOAD_PLAY_ACTION");
		Play state = last(STATE).getParcelableExtra("Play");
		assertEquals(Play.Action.INIT_PLAY, state.getAction());
		assertEquals(b, state.getCurrentTrack());

		// The reported state is sent back as PLAY, and the player resumes at the stored 4000 ms.
		send(state, "jui.dro.pol.PLAY_ACTION");
		MediaPlayer player = MusicPlayerService.getMediaPlayer(service);
		assertTrue(player.isPlaying());
		assertEquals(4000, player.getCurrentPosition());
		assertEquals(Play.Action.PLAYING, ((Play) last(STATE).getParcelableExtra("Play")).getAction());

		Intent progress = waitFor(() -> last(PROGRESS));
		assertEquals(4000, progress.getIntExtra("progress", 0));
		assertEquals(10000, progress.getIntExtra("duration", 0));
		// startTime is the elapsed 4000 ms, and endTime is the remaining 10000 − 4000 = 6000 ms,
		// shown as 0:06.
		assertEquals("0:04", progress.getStringExtra("startTime"));
		assertEquals("0:06", progress.getStringExtra("endTime"));
		// The progress loop sleeps between reports.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Fewer than 6 reports in about a second after the first one bounds how fast the loop
		// reports.
		assertTrue(count(PROGRESS) < 6);
	}

	@Test
	public void removingTheCurrentTrackDropsItAndPlaysTheNext() throws Exception {
		playlist(a, b, c);
		init();
		send(play(Play.Action.INIT_PLAY, b), "jui.dro.pol.PLAY_ACTION");
		// The removal intent goes straight to onStartCommand, without a broadcast.
		service.onStartCommand(new Intent("jui.dro.pol.REMOVE_FROM_QUEUE_ACTION").putExtra("removeFromQueue", b), 0, 1);
		playing(c);
		// The provider keeps a and c, so b is removed from storage as well as from the queue.
		assertEquals(List.of(a, c), stored());
	}

	@Test
	public void nextReachesARowAddedToTheProviderAfterAPurge() throws Exception {
		playlist(a, b);
		init();
		send(play(Play.Action.INIT_PLAY, a), "jui.dro.pol.PLAY_ACTION");
		// The provider now holds a and c, while the service began with a and b. PURGE_CACHE makes
		// NEXT from a reach c, a row that did not exist when playback began.
		playlist(a, c);
		send(null, "jui.dro.pol.PURGE_CACHE_ACTION");
		send(play(Play.Action.PLAYING, a), "jui.dro.pol.NEXT_ACTION");
		playing(c);
	}

	@Test
	public void aTrackThatCannotBePreparedLeavesNoPlayerAndReportsStopped() throws Exception {
		playlist(a, b);
		init();
		// Preparing b now throws, so playing it has to fail.
		ShadowMediaPlayer.addException(DataSource.toDataSource(b), new IOException("not audio"));
		send(play(Play.Action.INIT_PLAY, b), "jui.dro.pol.PLAY_ACTION");
		assertEquals(null, MusicPlayerService.getMediaPlayer(service));
		// After the failure no player is kept, and the broadcast state is STOPPED.
		assertEquals(Play.Action.STOPPED, ((Play) last(STATE).getParcelableExtra("Play")).getAction());
	}

	@Test
	public void aSoundWithoutItsManagerIsSkippedAndAFileAfterAResourceAdvancesAtItsEnd() throws Exception {
		playlist(a, b);
		PlayerResource sound = new PlayerResource();
		sound.setResourceID(7);
		PlaylistController.addResource(sound, app.getContentResolver(), Register.getInstance().getResourcePlaylistURI(), false);
		// The resource URI gets the same 10000 ms duration as the track files.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/7"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		init();
		// The SOUND_MANAGER mode comes first and is expected to be skipped; the
		// MEDIA_PLAYER_WITH_RESOURCE mode then plays the resource.
		for (int mode : new int[] { Play.Mode.SOUND_MANAGER, Play.Mode.MEDIA_PLAYER_WITH_RESOURCE }) {
			Play resource = play(Play.Action.INIT_PLAY, null);
			resource.setMode(mode);
			resource.setResourceID(7);
			send(resource, "jui.dro.pol.PLAY_ACTION");
		}
		// the resource's timer start
		shadowOf(app).clearStartedServices();
		// Clearing the started services first makes send's getNextStartedService return this PLAY
		// intent.
		send(play(Play.Action.INIT_PLAY, a), "jui.dro.pol.PLAY_ACTION");
		MediaPlayer first = MusicPlayerService.getMediaPlayer(service);
		// Moving the looper clock 11 seconds carries a past its 10000 ms end, so its completion
		// moves playback on to b.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		playing(b);
		// the finished player is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void aSecondTimerStartEndsTheRunningOneAndTimesAnew() throws Exception {
		// The timer service is built directly, and its commands go to onStartCommand without a
		// broadcast.
		TimerService timer = Robolectric.buildService(TimerService.class).create().get();
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.START_ACTION"), 0, 1);
		waitFor(() -> last(TIME));
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.START_ACTION"), 0, 1);
		// The second START ends the running task, which reports FINISHED exactly once.
		waitFor(() -> count(FINISHED) == 1);
		// the new task times on
		got.clear();
		waitFor(() -> last(TIME));
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.STOP_ACTION"), 0, 1);
	}

	@Test
	public void timerRunsTheStoredLengthPausesResumesAndFinishesAtTheSetTime() throws Exception {
		// The stored length is 30000 ms, which the first report carries as its duration.
		prefs.edit().putLong(Timer.TIMER_SET_TIME_KEY, 30000).commit();
		TimerService timer = Robolectric.buildService(TimerService.class).create().get();
		long started = System.currentTimeMillis();
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.START_ACTION"), 0, 1);
		Intent first = waitFor(() -> last(TIME));
		assertEquals(30000, first.getIntExtra("duration", 0));
		assertEquals("0:00:00", first.getStringExtra("startTime"));
		// endTime is 0:00:29 or 0:00:30, depending on how much time passed before the first
		// report.
		assertTrue(first.getStringExtra("endTime").matches("0:00:(29|30)"));

		timer.onStartCommand(new Intent("jui.dro.pol.Timer.PAUSE_ACTION"), 0, 1);
		// The 300 ms pause lets a report already under way arrive before the count is taken. The
		// count then has to stay the same for 1200 ms.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		int reports = count(TIME);
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reports, count(TIME));

		timer.onStartCommand(new Intent("jui.dro.pol.Timer.RESUME_ACTION"), 0, 1);
		Intent resumed = waitFor(() -> count(TIME) > reports ? last(TIME) : null);
		// Progress must be more than 1000 ms behind wall time since the start, so the paused time
		// is not counted.
		assertTrue(resumed.getIntExtra("progress", 0) < System.currentTimeMillis() - started - 1000);

		Timer length = new Timer();
		// The new 1500 ms length is shorter than the time already run, and it is written to the
		// preferences.
		length.setTime(1500);
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.SET_TIME_ACTION").putExtra(Timer.Keys.TIMER, length), 0, 1);
		assertEquals(1500, prefs.getLong(Timer.TIMER_SET_TIME_KEY, 0));
		Intent finished = waitFor(() -> last(FINISHED));
		// The timer finishes with nothing left, so endTime reads 0:00:00.
		assertEquals("0:00:00", finished.getStringExtra("endTime"));
		timer.onStartCommand(new Intent("jui.dro.pol.Timer.STOP_ACTION"), 0, 1);
	}
}
