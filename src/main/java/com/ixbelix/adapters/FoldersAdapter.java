/*
 * Lists the entries of a folder browser, each with a checkbox, a thumbnail, a name and a detail
 * line. The detail is the entry count for a directory or the size for a file. Rows use a view
 * holder. A checkbox click goes to a FolderCheckListener built with the folder and the row's
 * holder, and that listener reaches the IFileListener through the static fileListenerOf. Binding a
 * selected row also reports it to that listener.
 */
package com.ixbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.manager.io.FileUtils;
import app.manager.view.SmartImageView;

import com.ixbelix.R;
import com.ixbelix.app.Folder;
import com.ixbelix.app.IFileListener;

import java.io.File;
import java.util.List;

import unnamed.FolderCheckListener;

/**
 * Adapter / ListView implementation for the folder browser
 * 
 */
public class FoldersAdapter extends ArrayAdapter<Folder> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Told about checked entries, both by the check listener and by getView when it binds a row
	 * that is already selected.
	 */
	private IFileListener fileListener;

	/**
	 * Static accessor so the check listener class can reach the private file listener.
	 */
	public static IFileListener fileListenerOf(FoldersAdapter adapter) {
		return adapter.fileListener;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param currentContentItems
	 *            - current content items
	 * 
	 */
	public FoldersAdapter(Context context, List<Folder> currentContentItems, IFileListener fileListener) {
		super(context, 0, currentContentItems);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fileListener = fileListener;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FolderViewHolder holder;

		// Trying to reuse an older view
		if (view == null) {
			view = inflater.inflate(R.layout.junkie_browser_folder_listitem, parent, false);

			holder = new FolderViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.textViewFolderName);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxFolder);
			holder.thumbnail = (SmartImageView) view.findViewById(R.id.file_thumb);
			holder.detailText = (TextView) view.findViewById(R.id.textViewFileDetail);
			holder.rowLayout = (LinearLayout) view.findViewById(R.id.linearLayoutFolder);
			view.setTag(holder);
		} else {
			holder = (FolderViewHolder) view.getTag();
		}

		Folder folder = getItem(position);

		if (folder != null) {
			
			// The checkbox and background are set on every bind, because a recycled row may still
			// show the previous entry's selection.
			holder.checkBox.setChecked(folder.isSelected());
			
            if (folder.isSelected()) {
                // Runs on each bind of a selected row, so scrolling a selected entry back into
                // view reports the same file again. The listener sees repeated calls.
                fileListener.fileChecked(new File(folder.getPath()));
                holder.rowLayout.setBackgroundResource(R.drawable.browser_row_background_selected);
            } else {
                holder.rowLayout.setBackgroundResource(R.drawable.browser_row_background_selector);
            }			
			
			// A fresh listener is attached each bind so it refers to this row's current folder and
			// holder.
			holder.checkBox.setOnClickListener(new FolderCheckListener(this, folder, holder));
			holder.titleText.setText(folder.getTitle());

			// Use default thumbnail if folder
			File file = new File(folder.getPath());

			// Directories always get the folder icon. Their detail line is the number of entries
			// that listFiles returns.
			if (file.isDirectory()) {
				holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_folder));

				// listFiles returns null when the directory cannot be read. In that case the
				// detail text is not set here.
				File[] files = file.listFiles();
				if (files != null) {
					holder.detailText.setText(String.valueOf(files.length));
				}
			} else {
				
				// Set thumbnail based on contents type
				String mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1));

				// The extension is the text after the last dot: "/sdcard/a.mp3" gives "mp3". With
				// no dot, lastIndexOf returns -1 and the whole path is looked up. When no MIME
				// type is known, the generic application icon is used.
				if (mediaType != null) {

					// Checked in order with contains, so the first matching word decides. Audio
					// gets a fixed icon, video and image get real thumbnails, and text,
					// application, any other type and null all share the application icon.
					if (mediaType.contains("audio")) {
						holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_audio));
					} else if (mediaType.contains("video")) {
						// SmartImageView builds the thumbnail from the file, with the given
						// drawable as its fallback.
						holder.thumbnail.setVideoThumb(file, R.drawable.type_video);
					} else if (mediaType.contains("image")) {
						holder.thumbnail.setImageThumb(file, R.drawable.type_image);
					} else if (mediaType.contains("text")) {
						holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_application));
					} else if (mediaType.contains("application")) {
						holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_application));
					} else {
						holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_application));
					}
				} else {
					holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.type_application));
				}

				// Files show their size in human-readable units. Directories show their entry
				// count above instead.
				holder.detailText.setText(FileUtils.toFileSize(file.length(), true));
			}
		}

		return view;
	}

	/**
	 * Item view holder
	 * 
	 */
	public static class FolderViewHolder {

		CheckBox checkBox;
		TextView titleText;
		TextView detailText;
		SmartImageView thumbnail;
		public LinearLayout rowLayout;

	}
}
