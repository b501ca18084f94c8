/*
 * Robolectric tests that drive the file manager the way a user would from Home's drawer. setUp
 * empties the app directory, writes a fixed set of files, launches Home through AppHost, taps the
 * file manager row and keeps the FileFragment found by its tag. The helpers idle the main looper
 * before reading the ListView, find rows by their visible title, tick check boxes, and read Home's
 * private action mode by reflection. Each test then checks one job against setUp's tree, whose
 * root listing is expected to show ten rows, seven of them folders that setUp does not write.
 */
package com.ixbelix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.manager.activities.SDCardActivity;
import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.Play;
import app.manager.player.PlayerFile;

import com.ixbelix.activities.AppHost;
import com.ixbelix.activities.MediaStoreHost;
import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;
import com.ixbelix.app.Constants;
import com.ixbelix.app.Folder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import jui.dro.pol.R;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The file manager as a user drives it from Home's drawer, on files made in the download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FileManagerTest {

	/** Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and cannot load under SDK 35: this keeps the bitmap. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Keeps the last bitmap handed to the manager, so anImageBecomesTheWallpaper can read its
		 * width.
		 */
		private Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			// Stores the bitmap and returns 1 without calling the real WallpaperManager code.
			this.bitmap = bitmap;
			return 1;
		}
	}

	/**
	 * The download folder every test works in; it is deleted and rebuilt before each test.
	 */
	private final File root = new File(Constants.APP_DIRECTORY);
	private AppHost host;
	private ActivityController<Home> controller;
	private Home home;
	private FileFragment files;

	@Before
	public void setUp() throws Exception {
		// Deleting first stops files left by an earlier test from changing the expected counts,
		// such as the ten root rows.
		org.apache.commons.io.FileUtils.deleteDirectory(root);
		host = new AppHost();
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
		// The byte counts are what the rows show: song.mp3's five bytes give "5 B", and Music's
		// two files give its detail "2".
		write(new File(root, "Music/a.mp3"), "aaa");
		write(new File(root, "Music/b.mp3"), "bbbb");
		write(new File(root, "song.mp3"), "music");
		write(new File(root, "notes.txt"), "some notes");
		write(new File(root, "part.dat"), "x");
		new File(root, "working_directory_1").mkdirs();
		// A 4×3 PNG; listsTheDownloadFolderAndWalksIt waits for a thumbnail 4 pixels wide to prove
		// that this image was loaded.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(root, "pic.png"));
		// The controller is kept so the rotation test can apply a configuration change to this
		// same Home.
		controller = host.launch().visible();
		home = controller.get();
		home.onClick(home.findViewById(R.id.file_manager_row));
		// Runs the host's pending work so the fragment transaction commits before the fragment is
		// looked up by tag.
		host.run();
		files = (FileFragment) home.getSupportFragmentManager().findFragmentByTag("file_manager_fragment");
	}

	private static void write(File file, String text) throws Exception {
		// Creates the parent folders so nested paths like Music/a.mp3 can be written; the text
		// becomes bytes in the platform charset.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes());
		}
	}

	private ListView list() {
		// Idling first lets pending adapter updates reach the ListView before its rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return files.getListView();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (Folder folder : files.getCurrentFolders())
			titles.add(folder.getTitle());
		return titles;
	}

	private View row(String title) {
		ListView list = list();
		// Only scans attached child views, so a row scrolled out of sight is not found and the
		// lookup fails with the titles that are listed.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.textViewFolderName)).getText().toString().equals(title))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + title + " in " + titles());
	}

	private String detail(String title) {
		return ((TextView) row(title).findViewById(R.id.textViewFileDetail)).getText().toString();
	}

	private int icon(String title) {
		// Compares icons by the drawable resource they were inflated from, such as
		// R.drawable.type_audio, not by pixels.
		return shadowOf(((ImageView) row(title).findViewById(R.id.file_thumb)).getDrawable()).getCreatedFromResId();
	}

	private void tick(String... titles) {
		// A click toggles the box, so ticking a title that is already ticked unticks it; the tests
		// use this to change the selection step by step.
		for (String title : titles)
			row(title).findViewById(R.id.checkBoxFolder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The action mode Home runs for the file manager, or null. */
	private ActionMode mode() throws Exception {
		// Reflection is needed because actionMode is a private field of Home; the test breaks if
		// that field is renamed.
		java.lang.reflect.Field field = Home.class.getDeclaredField("actionMode");
		field.setAccessible(true);
		return (ActionMode) field.get(home);
	}

	private void menu(int id) {
		// Clicks the item through the activity's shadow, as a tap on the options menu would, then
		// idles so the fragment reacts.
		shadowOf(home).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheDownloadFolderAndWalksIt() throws Exception {
		assertEquals(home.getString(R.string.fragment_file_manager_title), home.getSupportActionBar().getTitle());
		// The list is sorted because the test checks which rows are shown, not their order;
		// part.dat and working_directory_1 are written but are not among the rows expected here.
		assertEquals(Arrays.asList("Applications", "Data", "Documents", "Images", "Music", "Other", "Video", "notes.txt", "pic.png", "song.mp3"), sorted(titles()));
		assertEquals(root.getAbsolutePath(), ((TextView) files.getView().findViewById(R.id.file_manager_path)).getText().toString());
		assertEquals("2", detail("Music"));
		assertEquals("5 B", detail("song.mp3"));
		assertEquals(R.drawable.type_folder, icon("Music"));
		assertEquals(R.drawable.type_audio, icon("song.mp3"));
		assertEquals(R.drawable.type_application, icon("notes.txt"));
		ImageView thumb = (ImageView) row("pic.png").findViewById(R.id.file_thumb);
		// Thumbnails load asynchronously, so the test waits until the row holds a BitmapDrawable
		// as wide as pic.png.
		host.runUntil(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 4);

		list().performItemClick(row("Music"), titles().indexOf("Music"), 0);
		assertEquals(Arrays.asList("a.mp3", "b.mp3"), sorted(titles()));
		assertEquals(new File(root, "Music").getAbsolutePath(), ((TextView) files.getView().findViewById(R.id.file_manager_path)).getText().toString());
		// Tapping a file row leaves the listing unchanged, unlike tapping a folder row.
		list().performItemClick(row("a.mp3"), titles().indexOf("a.mp3"), 0);
		assertEquals(Arrays.asList("a.mp3", "b.mp3"), sorted(titles()));
		menu(R.id.folder_back);
		assertEquals(10, titles().size());
		// A second back step goes above the download folder, whose listing then holds the root's
		// own name.
		menu(R.id.folder_back);
		assertTrue(titles().contains(root.getName()));
		menu(R.id.folder_home);
		assertEquals(10, titles().size());
		// With the root deleted, going home again gives an empty list instead of failing.
		org.apache.commons.io.FileUtils.deleteDirectory(root);
		menu(R.id.folder_home);
		assertTrue(titles().isEmpty());
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place and returns the same list; Arrays.asList lists allow this because sorting
		// only sets elements.
		java.util.Collections.sort(list);
		return list;
	}

	/** The action mode's title and its menu items' names. */
	private String shownMode() throws Exception {
		// Gives a string like "1/10 [rename_action, delete_action]", the title being ticked rows
		// over all rows, or null when no mode runs.
		if (mode() == null)
			return null;
		List<String> items = new ArrayList<>();
		for (int i = 0; i < mode().getMenu().size(); i++)
			items.add(home.getResources().getResourceEntryName(mode().getMenu().getItem(i).getItemId()));
		return mode().getTitle() + " " + items;
	}

	@Test
	public void tickedRowsRunTheActionModeWithTheSelectionsMenu() throws Exception {
		assertNull(mode());
		tick("Music");
		// A single folder offers only rename and delete.
		assertEquals("1/10 [rename_action, delete_action]", shownMode());
		// Unticks Music and ticks song.mp3, so an audio file gets the full audio menu, whose open
		// item shows the music icon.
		tick("Music", "song.mp3");
		assertEquals("1/10 [mime_type_action, move_action, set_as_ringtone_action, set_as_notification_action, set_as_alarm_action, share_action, rename_action, zip_action, delete_action]", shownMode());
		assertEquals(R.drawable.ic_music, shadowOf(mode().getMenu().findItem(R.id.mime_type_action).getIcon()).getCreatedFromResId());
		// With an image, copy_action is offered; anImageBecomesTheWallpaper uses it to set the
		// wallpaper.
		tick("song.mp3", "pic.png");
		assertEquals("1/10 [mime_type_action, copy_action, share_action, rename_action, zip_action, delete_action]", shownMode());
		tick("pic.png", "notes.txt");
		assertEquals("1/10 [mime_type_action, share_action, rename_action, zip_action, delete_action]", shownMode());
		assertEquals(R.drawable.ic_text, shadowOf(mode().getMenu().findItem(R.id.mime_type_action).getIcon()).getCreatedFromResId());
		// Two ticked rows reduce the menu to select all and delete.
		tick("song.mp3");
		assertEquals("2/10 [select_action, delete_action]", shownMode());
		tick("notes.txt", "song.mp3");
		// Unticking the last rows ends the action mode.
		assertNull(shownMode());

		list().performItemClick(row("Music"), titles().indexOf("Music"), 0);
		tick("a.mp3", "b.mp3");
		// Inside Music, two audio files also offer move_action, which
		// addToPlaylistHandsTheAudioFilesToThePlayer uses to add them to the playlist.
		assertEquals("2/2 [move_action, select_action, delete_action]", shownMode());
	}

	private void action(int id) throws Exception {
		// Runs the item through the action mode's menu as a tap would, then idles so dialogs and
		// list updates happen.
		mode().getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksForEachFileAndDeletesTheConfirmedOnes() throws Exception {
		tick("Music", "notes.txt", "song.mp3");
		action(R.id.delete_action);
		List<Dialog> asked = ShadowDialog.getShownDialogs();
		// One confirmation dialog per ticked row, three in all.
		assertEquals(3, asked.size());
		List<String> questions = new ArrayList<>();
		for (Dialog dialog : asked)
			questions.add(shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
		// The message names the file without its extension, and a folder gets its own title.
		assertEquals(Arrays.asList("Delete file: Delete notes?", "Delete file: Delete song?", "Delete folder: Delete Music?"), sorted(questions));
		for (Dialog dialog : asked) {
			// Declines the dialog about song and confirms the other two, so exactly two items are
			// deleted.
			boolean keep = shadowOf((AlertDialog) dialog).getMessage().toString().contains("song");
			((AlertDialog) dialog).getButton(keep ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(root, "Music").exists());
		assertFalse(new File(root, "notes.txt").exists());
		assertTrue(new File(root, "song.mp3").exists());
		// The mode survives with the undeleted song.mp3 still ticked, and the count drops from 10
		// to 8.
		assertEquals("1/8 [mime_type_action, move_action, set_as_ringtone_action, set_as_notification_action, set_as_alarm_action, share_action, rename_action, zip_action, delete_action]", shownMode());
		assertFalse(titles().contains("Music") || titles().contains("notes.txt"));
	}

	@Test
	public void selectAllSelectsEveryRowThenClears() throws Exception {
		tick("notes.txt", "Music");
		// With part of the list ticked, select all ticks all ten rows.
		action(R.id.select_action);
		assertEquals("10/10 [select_action, delete_action]", shownMode());
		for (Folder folder : files.getCurrentFolders())
			assertTrue(((CheckBox) row(folder.getTitle()).findViewById(R.id.checkBoxFolder)).isChecked());
		// A second select all clears the selection and ends the mode.
		action(R.id.select_action);
		assertNull(mode());
		assertTrue(files.getSeletedFiles().isEmpty());
		assertFalse(((CheckBox) row("Music").findViewById(R.id.checkBoxFolder)).isChecked());
	}

	@Test
	@Config(qualifiers = "h470dp") // a phone's screen: five rows in sight
	public void selectAllTakesTheRowsOutOfSightToo() throws Exception {
		for (int i = 0; i < 6; i++)
			write(new File(root, "more" + i + ".txt"), "more");
		// The six extra files were written after the list loaded, so going home again reloads it
		// with 16 rows.
		menu(R.id.folder_home);
		tick(titles().get(0), titles().get(1));
		action(R.id.select_action);
		assertEquals("16/16", mode().getTitle());
		action(R.id.delete_action);
		// Delete asks about every selected row, including the ones never shown: 10 from setUp plus
		// 6.
		assertEquals(16, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aRotationKeepsHomeOnTheFilesScreenWithItsActionMode() throws Exception {
		// The qualifier change plus configurationChange simulate a rotation; assertSame shows Home
		// and its fragment are kept, not recreated.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(home, controller.get());
		assertSame(files, home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
		tick("song.mp3");
		assertEquals("1/10", mode().getTitle());
	}

	private Dialog rename(String... names) throws Exception {
		// Opens the rename dialog, types each name in turn and presses the right button; a
		// rejected name leaves the dialog open for the next one.
		action(R.id.rename_action);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String name : names) {
			((EditText) dialog.findViewById(R.id.dialog_createfolder_editfield)).setText(name);
			dialog.findViewById(R.id.dialog_rightButton).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void renameKeepsTheExtensionAndIgnoresAnEmptyName() throws Exception {
		tick("song.mp3");
		// The empty name and a name holding a slash are both rejected with the rename error toast,
		// and song.mp3 is left in place.
		Dialog dialog = rename("", "no/folder");
		assertEquals("Rename file: song.mp3", ((TextView) dialog.findViewById(R.id.dialog_leftPrompt)).getText().toString());
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.app_manager_file_rename_error), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "song.mp3").exists());
		// The left button cancels; the selection and its mode are kept.
		dialog.findViewById(R.id.dialog_leftButton).performClick();
		assertEquals("1/10", mode().getTitle());

		// "tune" becomes tune.mp3, keeping the extension and the content, and a successful rename
		// ends the mode.
		assertFalse(rename("tune").isShowing());
		assertFalse(new File(root, "song.mp3").exists());
		assertEquals("music", new String(java.nio.file.Files.readAllBytes(new File(root, "tune.mp3").toPath())));
		assertEquals("5 B", detail("tune.mp3"));
		assertNull(mode());

		tick("Music");
		rename("Songs");
		// Renaming a folder moves its contents with it.
		assertEquals(Arrays.asList("a.mp3", "b.mp3"), sorted(Arrays.asList(new File(root, "Songs").list())));
		assertEquals("2", detail("Songs"));
	}

	@Test
	public void zipWritesAnArchiveInTheOtherFolder() throws Exception {
		tick("notes.txt");
		action(R.id.zip_action);
		// The archive is named after the file plus ".zip" and is written into the Other directory
		// in the background.
		File zip = new File(Constants.OTHER_DIRECTORY, "notes.txt.zip");
		// Polls until the entry is readable with the original text; a missing or half-written
		// archive throws and counts as not yet done.
		host.runUntil(() -> {
			try (ZipFile archive = new ZipFile(zip)) {
				ZipEntry entry = archive.getEntry("notes.txt");
				return "some notes".equals(new String(IOUtils.toByteArray(archive.getInputStream(entry))));
			} catch (Exception e) {
				return false;
			}
		});
	}

	private Intent chooser(int action) throws Exception {
		// Clearing first ensures the intent read next comes from this action.
		shadowOf(home).clearNextStartedActivities();
		action(action);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's title is the file name without its extension.
		assertEquals("song", chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareAndOpenOfferTheMediaStoreUriAndAnApkGoesToTheInstaller() throws Exception {
		File apk = new File(root, "app.apk");
		write(apk, "apk");
		// app.apk was written after the list loaded, so going home reloads it to add that row.
		menu(R.id.folder_home);
		tick("song.mp3");
		Intent share = chooser(R.id.share_action);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/mpeg", share.getType());
		// Share sends the media store URI from the host's provider, not a file URI.
		assertEquals(Uri.parse("content://media/external/audio/media/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		Intent open = chooser(R.id.mime_type_action);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("audio/mpeg", open.getType());
		assertEquals("content://media/external/audio/media/1", open.getDataString());

		// Unticks song.mp3 and ticks app.apk; opening a package starts the installer intent
		// directly with a file URI, without a chooser.
		tick("song.mp3", "app.apk");
		action(R.id.mime_type_action);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void anAudioFileBecomesRingtoneNotificationAndAlarm() throws Exception {
		tick("song.mp3");
		action(R.id.set_as_ringtone_action);
		action(R.id.set_as_notification_action);
		action(R.id.set_as_alarm_action);
		// Each of the three actions stores the same media URI as the default for its own sound
		// type.
		assertEquals("content://media/external/audio/media/1", RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE).toString());
		assertEquals("content://media/external/audio/media/1", RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_NOTIFICATION).toString());
		assertEquals("content://media/external/audio/media/1", RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_ALARM).toString());
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void anImageBecomesTheWallpaper() throws Exception {
		// Replaces the small pic.png with a 2000×1500 image before it is ticked.
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", new File(root, "pic.png"));
		tick("pic.png");
		action(R.id.copy_action);
		host.runUntil(() -> home.getString(R.string.app_manager_wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
		// The bitmap reaches the shadowed WallpaperManager 1000 pixels wide, half the file's
		// width.
		assertEquals(1000, ((Wallpaper) Shadow.extract(WallpaperManager.getInstance(home))).bitmap.getWidth());
		assertNull(mode());
	}

	@Test
	public void addToPlaylistHandsTheAudioFilesToThePlayer() throws Exception {
		list().performItemClick(row("Music"), titles().indexOf("Music"), 0);
		tick("a.mp3", "b.mp3");
		List<String> paths = new ArrayList<>();
		for (Folder folder : files.getCurrentFolders())
			paths.add(folder.getPath());
		// Stores the second file beforehand with sort order 7, to check that adding it again gives
		// one entry renumbered to 1, not a duplicate.
		PlayerFile earlier = new PlayerFile();
		earlier.setPath(paths.get(1));
		earlier.setSortOrder(7);
		PlaylistController.addFile(earlier, home.getContentResolver(), Register.getInstance().getFilePlaylistURI(), false);
		action(R.id.move_action);
		// Polls for up to 1000 rounds of 10 ms, about ten seconds, until the playlist-updated
		// toast appears, idling the main looper each round.
		for (int i = 0; i < 1000 && !home.getString(R.string.app_manager_playlist_updated).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The application's started services come in order: a cache purge first, then the play
		// request.
		assertEquals("jui.dro.pol.PURGE_CACHE_ACTION", shadowOf(home.getApplication()).getNextStartedService().getAction());
		Intent play = shadowOf(home.getApplication()).getNextStartedService();
		assertEquals("jui.dro.pol.PLAY_ACTION", play.getAction());
		Play sent = play.getParcelableExtra(Play.Keys.PLAY);
		assertEquals(Play.Action.INIT_PLAY, sent.getAction());
		assertEquals(paths.get(0), sent.getCurrentTrack());
		List<String> stored = new ArrayList<>();
		for (Object file : PlaylistController.getFiles(home.getContentResolver(), Register.getInstance().getFilePlaylistURI())) {
			if (paths.contains(((PlayerFile) file).getPath()))
				stored.add(((PlayerFile) file).getSortOrder() + " " + ((PlayerFile) file).getPath());
		}
		// Only the two added files are counted, and they end up with sort orders 0 and 1 in folder
		// order.
		assertEquals(Arrays.asList("0 " + paths.get(0), "1 " + paths.get(1)), stored);
		assertTrue(Home.getPlayerFragment(home).isAdded());
		assertNull(mode());
	}

	/** Long-presses the picker's row with that title and picks the item in the context menu shown. */
	private static void pickerMenu(ListView tree, String title, int itemId) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < tree.getChildCount(); i++) {
			if (((TextView) tree.getChildAt(i)).getText().toString().equals(title))
				tree.showContextMenuForChild(tree.getChildAt(i));
		}
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == itemId)
				shadowOf(menu).clickOnItem(i);
		}
	}

	@Test
	public void theFormsBrowseReturnsTheFolderChosenInThePicker() throws Exception {
		Intent start = new Intent(home, DownloadFileActivity.class).putExtra("url", "http://127.0.0.1:9/file.zip");
		// The form is built with a url extra, and its directory field starts at the download
		// folder.
		DownloadFileActivity form = Robolectric.buildActivity(DownloadFileActivity.class, start).setup().get();
		host.run();
		TextView directory = (TextView) form.findViewById(R.id.activity_download_file_directory_view);
		assertEquals(root.getAbsolutePath(), directory.getText().toString());
		form.findViewById(R.id.activity_download_file_browse).performClick();
		// Browse starts the picker for a result; the test builds the picker from that intent
		// because Robolectric does not start it.
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		SDCardActivity picker = Robolectric.buildActivity(SDCardActivity.class, pick.intent).setup().get();
		ListView tree = (ListView) picker.findViewById(R.id.sdcard_activity_list);

		File storage = Environment.getExternalStorageDirectory();
		// Adds a folder named Mix under external storage from the storage row's context menu.
		pickerMenu(tree, storage.getAbsolutePath(), R.id.sdcard_activity_add_directory);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.dialog_edit)).setText("Mix");
		add.findViewById(R.id.dialog_ok).performClick();
		assertTrue(new File(storage, "Mix").isDirectory());
		// Choosing Mix as the directory finishes the picker with its result.
		pickerMenu(tree, "Mix", R.id.sdcard_activity_set_directory);
		assertTrue(picker.isFinishing());
		// Delivers the picker's result back to the form by hand, which then shows the Mix path.
		shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(new File(storage, "Mix").getAbsolutePath(), directory.getText().toString());
	}
}
