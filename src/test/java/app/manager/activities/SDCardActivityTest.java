/*
 * Drives the directory chooser activity under Robolectric on mounted external storage seeded with
 * two folders and a file. It checks the folder rows shown, opens and closes a folder by clicking
 * its row, adds a folder through the context menu's dialog, and sets a folder as the download
 * directory. The titles helper reads the Folder rows from the list adapter. The contextMenu helper
 * long-presses a row and clicks the menu entry with a given id.
 */
package app.manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import app.manager.dialogs.AddDirectoryDialog;
import app.manager.init.Register;
import app.manager.io.FileUtils;
import app.manager.io.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jui.dro.pol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDCardActivityTest {

	@Test
	public void browseAddAndChooseADirectory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		new File(root, "Music/Old").mkdirs();
		new File(root, "Download").mkdirs();
		new File(root, "notes.txt").createNewFile();
		// The add-directory dialog's layout is registered before the activity is built, so the
		// dialog opened later can inflate it.
		Register.getInstance(RuntimeEnvironment.getApplication()).setAddDirectoryDialog(R.layout.add_directory_layout);

		// With this extra the test expects the activity to finish once a directory is set, which
		// the last assertions check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDCardActivity.class).putExtra("finish_when_down", true);
		SDCardActivity activity = Robolectric.buildActivity(SDCardActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.sdcard_activity_list);
		// The first row is the root path itself, followed by its subfolders by name; notes.txt is
		// a file and gets no row.
		assertEquals(Arrays.asList(root.getAbsolutePath(), "Download", "Music"), titles(list));

		// Position 2 is Music: one click lists its child Old beneath it, and a second click on the
		// same row closes it again.
		list.performItemClick(null, 2, 0);
		assertEquals(Arrays.asList(root.getAbsolutePath(), "Download", "Music", "Old"), titles(list));
		list.performItemClick(null, 2, 0);
		assertEquals(Arrays.asList(root.getAbsolutePath(), "Download", "Music"), titles(list));

		// "Add directory" on Music: the typed name is made there and shown under the opened folder.
		contextMenu(activity, list, 2, R.id.sdcard_activity_add_directory);
		AddDirectoryDialog dialog = (AddDirectoryDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText("New");
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertTrue(new File(root, "Music/New").isDirectory());
		assertFalse(dialog.isShowing());
		// New is listed under Music before Old, so the new folder shows up in name order inside
		// the opened folder.
		assertEquals(Arrays.asList(root.getAbsolutePath(), "Download", "Music", "New", "Old"), titles(list));

		// After the insert, position 3 is Music/New.
		contextMenu(activity, list, 3, R.id.sdcard_activity_set_directory);
		String chosen = new File(root, "Music/New").getAbsolutePath();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(chosen, shadowOf(activity).getResultIntent().getStringExtra("download_directory"));
		assertTrue(activity.isFinishing());
		// Besides the result intent, the choice is stored, and FileUtils reads it back as the
		// application's default directory.
		assertEquals(chosen, FileUtils.getApplicationDefaultDirectory(activity, "none").getAbsolutePath());
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Folder) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Long-presses the row and picks the item in the context menu the activity shows. */
	private static void contextMenu(SDCardActivity activity, ListView list, int position, int itemId) {
		// Pending main-looper work runs first, so the list's row views exist for getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only the visible rows, so the adapter position is shifted by the first
		// visible position.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The menu entry is matched by id, not by index, so the order of the menu entries does not
		// matter.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
			}
		}
	}
}
