package unnamed;

import android.view.View;

import com.ixbelix.adapters.FoldersAdapter;
import com.ixbelix.adapters.FoldersAdapter.FolderViewHolder;
import com.ixbelix.app.Folder;

import java.io.File;

import jui.dro.pol.R;

/**
 * Toggles a row's selection. The flag, the file listener call and the row background change
 * together, so both branches must keep all three in step.
 */
public class FolderCheckListener implements View.OnClickListener{
	final FoldersAdapter adapter;
	private final Folder folder;
	private final FolderViewHolder holder;
	
	/**
	 * Listener for click/check interactions with the @see {@link Folder} items
	 * @param adapter instance on {@link FoldersAdapter}
	 * @param folder instance of {@link Folder}
	 * @param holder instance of {@link FolderViewHolder}
	 */
	public FolderCheckListener(FoldersAdapter adapter, Folder folder, FolderViewHolder holder){
		this.adapter = adapter;
		this.folder = folder;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View arg0) {
		if(!folder.isSelected()){
			folder.setSelected(true);
			// Selecting reports the folder's path as checked and deselecting reports it as
			// unchecked, so the listener's set follows the flag.
			FoldersAdapter.fileListenerOf(adapter).fileChecked(new File(folder.getPath()));
			holder.rowLayout.setBackgroundResource(R.drawable.app_manager_file_row_bg);
		} else {
			folder.setSelected(false);
			FoldersAdapter.fileListenerOf(adapter).fileUnChecked(new File(folder.getPath()));
			holder.rowLayout.setBackgroundResource(R.drawable.row_background_unselected);
		}
	}
}
