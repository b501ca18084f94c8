/*
 * Robolectric tests of the player screen as a user drives it from Home, with the
 * MusicPlayerService instance taken from AppHost. setUp creates four empty mp3 files in
 * downloads/Music, tells ShadowMediaPlayer each lasts 10000 ms, and points the download directory
 * preference there. The helpers tick files in the file manager and add them with move_action, then
 * poll until the service's MediaPlayer and the player fragment agree on the track. Other helpers
 * compare the rows on screen with the playlist stored through PlaylistController, or stock that
 * playlist before Home starts.
 */
package com.ixbelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.MusicPlayerService;
import app.manager.player.PlayerFile;

import com.ixbelix.activities.AppHost;
import com.ixbelix.activities.Home;
import com.ixbelix.activities.VideoPlayerActivity;
import com.ixbelix.app.Folder;
import com.ixbelix.app.JunkieFile;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jui.dro.pol.R;

import manager.Download.CONTENTTYPE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import unnamed.DownloadActionListener;
import unnamed.PlaylistShuffleThread;

/**
 * The player screen's jobs as a user does them from Home: files added from the file manager,
 * the menu's play/pause, next, previous, shuffle and repeat, the seek bar, the rows' tap and
 * remove button, the screen after a restore, and the downloads list's audio and video.
 * The service gets Home's intents from the host; the tracks are 10 s long for the host's player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

	private AppHost host;
	private Home home;
	private MusicPlayerService service;
	private File music;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		File root = new File(Environment.getExternalStorageDirectory(), "downloads");
		music = new File(root, "Music");
		music.mkdirs();
		for (String name : new String[] { "a", "b", "c", "d" }) {
			File file = new File(music, name + ".mp3");
			file.createNewFile();
			// MediaInfo takes the duration, 10000 ms, and a preparation delay of zero, so each
			// track becomes ready at once and ends after ten seconds of looper time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		// commit writes synchronously, so the preference is set before Home launches and reads it.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("download_directory", root.getPath()).commit();
	}

	@After
	public void tearDown() {
		// Ends the progress task, which runs until playback stops.
		host.run();
		// Sends STOP_ACTION only while the service still has a Play, so tests that already emptied
		// the player are left alone.
		if (service != null && MusicPlayerService.getPlay(service) != null) service.onStartCommand(new Intent("jui.dro.pol.STOP_ACTION"), 0, 0);
	}

	/** Starts Home and waits for the player service's restore. */
	private void launch() {
		home = host.launch().visible().get();
		service = host.service(MusicPlayerService.class);
		// The service's restore is done once it has created its MediaPlayer.
		host.runUntil(() -> MusicPlayerService.getMediaPlayer(service) != null);
	}

	private String path(String name) {
		return new File(music, name + ".mp3").getPath();
	}

	private ListView list(String tag) {
		return ((ListFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	/** Checks the named files in the file manager's Music folder; gives them in folder order. */
	private List<String> check(String... names) {
		home.onClick(home.findViewById(R.id.file_manager_row));
		// Lets the file manager's fragment transaction commit before its list is read.
		host.run();
		ListView folders = list("file_manager_fragment");
		for (int i = 0; i < folders.getCount(); i++) {
			// Opens the Music folder by clicking its entry, matched by path; the click passes no
			// view.
			if (((Folder) folders.getItemAtPosition(i)).getPath().equals(music.getPath())) folders.performItemClick(null, i, i);
		}
		host.run();
		List<String> picked = new ArrayList<>();
		for (int i = 0; i < folders.getCount(); i++) {
			String path = ((Folder) folders.getItemAtPosition(i)).getPath();
			for (String name : names) {
				if (path.equals(path(name))) {
					// Uses child i as the row at position i, which holds while the list shows all
					// of its rows from the top.
					folders.getChildAt(i).findViewById(R.id.checkBoxFolder).performClick();
					picked.add(path);
				}
			}
		}
		// The picked paths come in folder order, not in the order of the names passed.
		host.run();
		return picked;
	}

	/** Adds the checked files to the playlist. */
	private List<String> addFromFileManager(String... names) {
		List<String> picked = check(names);
		// move_action adds the ticked files, and the first of them starts playing.
		home.findViewById(R.id.move_action).performClick();
		playing(picked.get(0));
		return picked;
	}

	/** Waits until the service plays the track and the screen marks it as the current one. */
	private void playing(String track) {
		// Both sides are checked because the service and the screen update separately.
		host.runUntil(() -> {
			MediaPlayer player = MusicPlayerService.getMediaPlayer(service);
			PlayerFile current = Home.getPlayerFragment(home).getCurrentFile();
			return player != null && player.isPlaying() && DataSource.toDataSource(track).equals(shadowOf(player).getDataSource())
					&& current != null && current.getPath().equals(track);
		});
	}

	/** A playlist stored before the app starts. */
	private void stock(String... names) {
		List<PlayerFile> files = new ArrayList<>();
		for (String name : names) {
			PlayerFile file = new PlayerFile();
			file.setPath(path(name));
			file.setTitle(name);
			// Sort orders follow the names' order: 0, 1, 2 and so on.
			file.setSortOrder(files.size());
			files.add(file);
		}
		PlaylistController.bulkInsertFiles(host.app.getContentResolver(), files, Register.getInstance().getFilePlaylistURI());
	}

	private List<String> shown() {
		ListView rows = list("music_player_fragment");
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) paths.add(((PlayerFile) rows.getItemAtPosition(i)).getPath());
		return paths;
	}

	private List<String> stored() {
		List<String> paths = new ArrayList<>();
		for (Object file : PlaylistController.getFiles(host.app.getContentResolver(), Register.getInstance().getFilePlaylistURI())) {
			paths.add(((PlayerFile) file).getPath());
		}
		return paths;
	}

	private MenuItem item(int id) {
		// Menu items are read from Home's toolbar, whose titles the tests compare as "Play" or
		// "Pause".
		return ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().findItem(id);
	}

	private void tap(int id) {
		// Calls the handler directly instead of clicking a view, then runs the host's pending
		// work.
		home.onOptionsItemSelected(item(id));
		host.run();
	}

	@Test
	public void filesAddedFromTheFileManagerAreListedAndTheFirstPlaysWithAPauseToggle() {
		launch();
		List<String> picked = addFromFileManager("a", "c");
		assertEquals(picked, shown());
		assertEquals(picked, stored());
		// While a track plays, the toggle is titled "Pause".
		assertEquals("Pause", item(R.id.music_screen_pause_play_button).getTitle());

		tap(R.id.music_screen_pause_play_button);
		host.runUntil(() -> "Play".equals(item(R.id.music_screen_pause_play_button).getTitle()));
		assertFalse(MusicPlayerService.getMediaPlayer(service).isPlaying());
		tap(R.id.music_screen_pause_play_button);
		playing(picked.get(0));
		// The service reports the resumed state a second later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		host.runUntil(() -> "Pause".equals(item(R.id.music_screen_pause_play_button).getTitle()));
	}

	@Test
	public void nextPreviousAndATappedRowPlayTheirTracks() {
		launch();
		List<String> picked = addFromFileManager("a", "b", "c");
		tap(R.id.music_screen_next_button);
		playing(picked.get(1));
		tap(R.id.music_screen_previous_button);
		playing(picked.get(0));
		list("music_player_fragment").performItemClick(null, 2, 2);
		host.run();
		playing(picked.get(2));
	}

	@Test
	public void shuffleStoresANewOrderOfTheSameFilesThatTheScreenShowsWhenOpenedAgain() {
		launch();
		List<String> picked = addFromFileManager("a", "b", "c", "d");
		// A shuffle may keep the order; another one then changes it.
		for (int i = 0; i < 20 && stored().equals(picked); i++) {
			tap(R.id.music_screen_shuffle);
			host.runUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PlaylistShuffleThread));
		}
		List<String> order = stored();
		assertNotEquals(picked, order);
		assertEquals(new HashSet<>(picked), new HashSet<>(order));
		// The service's file list follows the stored order too.
		for (int i = 0; i < order.size(); i++) assertEquals(order.get(i), MusicPlayerService.getFileList(service).get(i).getPath());
		home.onClick(home.findViewById(R.id.file_manager_row));
		host.run();
		// Leaving the player for the file manager and coming back reloads the rows, which must
		// show the stored order.
		home.onClick(home.findViewById(R.id.play_row));
		host.run();
		assertEquals(order, shown());
	}

	@Test
	public void repeatPlaysTheTrackAgainAtItsEnd() {
		launch();
		List<String> picked = addFromFileManager("a", "b");
		tap(R.id.music_screen_repeat);
		MediaPlayer player = MusicPlayerService.getMediaPlayer(service);
		// Idling 11 seconds runs past the 10-second track's end, where repeat starts the same
		// track again instead of moving on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		host.run();
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(picked.get(0)), shadowOf(player).getDataSource());
	}

	@Test
	public void aDragOnTheSeekBarMovesThePlayerAndProgressReachesTheLabelsAndTheBar() {
		launch();
		addFromFileManager("a", "b");
		SeekBar bar = (SeekBar) home.findViewById(R.id.player_seek_bar);
		// Calls the listener with fromUser true, as a drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6000, true);
		host.run();
		assertEquals(6000, MusicPlayerService.getMediaPlayer(service).getCurrentPosition());
		TextView elapsed = (TextView) home.findViewById(R.id.player_elapsed_time);
		TextView remaining = (TextView) home.findViewById(R.id.player_remaining_time);
		// 6000 of 10000 ms gives "0:06" elapsed and "-0:04" remaining, and the bar's maximum is
		// the duration.
		host.runUntil(() -> "0:06".equals(elapsed.getText().toString()));
		assertEquals("-0:04", remaining.getText().toString());
		assertEquals(10000, bar.getMax());
		assertEquals(6000, bar.getProgress());
	}

	@Test
	public void aRowsRemoveButtonDropsTheTrackFromTheScreenAndThePlaylist() {
		launch();
		List<String> picked = addFromFileManager("a", "b", "c");
		// Removes the second row, which holds b.
		list("music_player_fragment").getChildAt(1).findViewById(R.id.player_file_remove_view).performClick();
		host.run();
		List<String> left = new ArrayList<>(picked);
		left.remove(1);
		assertEquals(left, shown());
		// The stored playlist is updated after the screen, so the test waits for it.
		host.runUntil(() -> stored().equals(left));
		// The last rows: the screen and the playlist empty, and the service stops.
		for (int i = 0; i < 2; i++) {
			list("music_player_fragment").getChildAt(0).findViewById(R.id.player_file_remove_view).performClick();
			host.run();
			host.runUntil(() -> shown().size() == stored().size());
		}
		assertEquals(List.of(), shown());
		// With the playlist empty, the service drops its MediaPlayer.
		host.runUntil(() -> MusicPlayerService.getMediaPlayer(service) == null);
	}

	@Test
	public void addingFilesDeletedSinceTheyWereCheckedEndsTheSelectionAndShowsThePlayer() {
		launch();
		// The files are deleted after being ticked, so adding them finds nothing to play but still
		// shows the player.
		for (String path : check("a", "b")) new File(path).delete();
		home.findViewById(R.id.move_action).performClick();
		host.runUntil(() -> Home.getPlayerFragment(home).isAdded());
		assertEquals(List.of(), shown());
	}

	@Test
	public void theScreenAfterARestoreShowsTheResumedTrackAndPlayResumesIt() {
		stock("a", "b", "c");
		// Stores b as the track to resume at 4000 ms, to be read when Home starts.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("resumeTrack", path("b")).putInt("progress", 4000).commit();
		launch();
		home.onClick(home.findViewById(R.id.play_row));
		host.run();
		assertEquals(List.of(path("a"), path("b"), path("c")), shown());
		host.runUntil(() -> Home.getPlayerFragment(home).getCurrentFile() != null);
		assertEquals(path("b"), Home.getPlayerFragment(home).getCurrentFile().getPath());
		// The action bar shows the stored title, "b", and the toggle says "Play" because the
		// restore does not start playback.
		assertEquals("b", home.getSupportActionBar().getTitle());
		assertEquals("Play", item(R.id.music_screen_pause_play_button).getTitle());
		tap(R.id.music_screen_pause_play_button);
		playing(path("b"));
		// Playback resumes within 200 ms of the stored progress.
		assertEquals(4000, MusicPlayerService.getMediaPlayer(service).getCurrentPosition(), 200);
	}

	@Test
	public void aDownloadedAudioPlaysAloneAndAVideoPlaysInTheVideoPlayerUntilItsEnd() {
		stock("a", "b");
		launch();
		home.onClick(home.findViewById(R.id.download_manager_row));
		host.run();
		// The listener is run directly with files built from a null cursor, as a tap on a download
		// row would.
		DownloadActionListener downloads = new DownloadActionListener(Home.getDownloadsFragment(home));
		JunkieFile audio = new JunkieFile((android.database.Cursor) null);
		audio.setContentType(CONTENTTYPE.AUDIO);
		audio.setTitle("d");
		audio.setSDCardLocation(path("d"));
		downloads.run(audio);
		host.run();
		playing(path("d"));
		// A downloaded audio file replaces the stocked playlist and plays alone.
		assertEquals(List.of(path("d")), shown());

		JunkieFile video = new JunkieFile((android.database.Cursor) null);
		video.setContentType(CONTENTTYPE.VIDEO);
		video.setSDCardLocation(path("c"));
		downloads.run(video);
		// A video goes to VideoPlayerActivity; the test builds that activity from the intent the
		// application started.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
		ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals(path("c"), view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		assertFalse(player.getSupportActionBar().isShowing());
		assertFalse(player.isFinishing());
		view.getOnCompletionListener().onCompletion(null);
		// The completion callback finishes the video player.
		assertTrue(player.isFinishing());
	}
}
