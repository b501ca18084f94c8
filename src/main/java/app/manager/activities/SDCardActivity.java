package app.manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.dialogs.AddDirectoryDialog;
import app.manager.init.Register;
import app.manager.io.Folder;
import jui.dro.pol.R;

/**
 * Directory picker over the external storage's folder tree. A tap opens or collapses a folder; a
 * folder's context menu adds a directory under it (AddDirectoryDialog) or sets it as the download
 * directory: stored as the default directory and returned as RESULT_OK with "download_directory".
 * With the extra "finish_when_down" the picker then finishes.
 */
public class SDCardActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	private final List<Folder> displayedFolders = new ArrayList<Folder>();
	private ArrayAdapter<Folder> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdcard_activity_layout);
		setTitle(R.string.download_directory_set_location_title);

		final File rootDirectory = Environment.getExternalStorageDirectory();
		final Folder root = new Folder(rootDirectory.getAbsolutePath());
		root.setPath(rootDirectory.getAbsolutePath());
		displayedFolders.add(root);

		adapter = new ArrayAdapter<Folder>(this, android.R.layout.simple_list_item_1, displayedFolders) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final TextView row = (TextView) super.getView(position, convertView, parent);
				final Folder folder = getItem(position);
				row.setText(folder.getTitle());
				// Each level is indented one step more than its parent.
				row.setPadding((folder.getLevel() + 1) * 32, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
				return row;
			}
		};

		final ListView list = (ListView) findViewById(R.id.sdcard_activity_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		registerForContextMenu(list);

		toggle(root);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toggle(displayedFolders.get(position));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.sdcard_activity_context_menu, menu);
		menu.setHeaderTitle(displayedFolders.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position).getTitle());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final Folder folder = displayedFolders.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);

		if (item.getItemId() == R.id.sdcard_activity_add_directory) {
			new AddDirectoryDialog(this, folder).show();
			return true;
		} else if (item.getItemId() == R.id.sdcard_activity_set_directory) {
			Register.getInstance(getApplicationContext()).setDefaultDirectory(folder.getPath());
			Toast.makeText(this, R.string.toast_download_directory_set, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, new Intent().putExtra("download_directory", folder.getPath()));
			if (getIntent().getBooleanExtra("finish_when_down", false)) {
				finish();
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Collapses an open folder; opens a closed one by listing its directories under it.
	 */
	private void toggle(Folder folder) {
		if (folder.getOpen()) {
			folder.RemoveChildren(displayedFolders);
			folder.setOpen(false);
		} else {
			final File[] files = new File(folder.getPath()).listFiles();
			if (files != null) {
				Arrays.sort(files);
				int index = displayedFolders.indexOf(folder);
				for (File file : files) {
					if (file.isDirectory()) {
						final Folder child = new Folder(file.getName());
						child.setPath(file.getAbsolutePath());
						child.setLevel(folder.getLevel() + 1);
						child.setParent(folder);
						folder.AddChild(child);
						displayedFolders.add(++index, child);
					}
				}
			}
			folder.setOpen(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the folder open with its directories as they are on disk now (after AddDirectoryDialog
	 * made one).
	 */
	public static void refreshFolder(SDCardActivity activity, Folder folder) {
		if (folder.getOpen()) {
			activity.toggle(folder);
		}
		activity.toggle(folder);
	}
}
