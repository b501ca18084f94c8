/*
 * Shows bookmarks as list rows, each with its URL and a delete button, and removes a bookmark once
 * the user confirms. A row's delete button gets a BookMarkDeleteButtonListener, which calls the
 * static showConfirmDialog. The dialog's yes button gets a BookMarkDeleteListener, which calls the
 * static removeBookmark; that method edits the list first and then the content provider. The
 * static entry points take the adapter as an argument so those listener classes can reach the
 * private instance methods.
 */
package com.ixbelix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelix.R;
import com.ixbelix.app.Bookmark;
import com.ixbelix.controllers.BookMarkController;

import java.util.List;

import unnamed.BookMarkCancelListener;
import unnamed.BookMarkDeleteListener;
import unnamed.BookMarkDeleteButtonListener;

public class BookMarkAdapter extends ArrayAdapter<Bookmark> {

    private LayoutInflater inflater;
    /**
     * getCount, getItem, getView and removeBookmark all read this field. setFiles replaces it but
     * does not change the list that the constructor handed to the superclass.
     */
    private List<Bookmark> files;
    private Activity activity;

    /**
	 * Constructor
	 * 
	 * @param context
	 * 
	 * @param files
	 *            - bookmarks to show
	 */
    public BookMarkAdapter(Context context, List<Bookmark> files) {
        super(context, 0, files);
        this.files = files;
        // The context must be an Activity, or this cast throws ClassCastException. It is kept for
        // the dialog builder, the string lookups and the content resolver.
        this.activity = (Activity) context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
           return files.size();
    }
 
    @Override
    public Bookmark getItem(int position) {
           return files.get(position);
    }
 
    @Override
    public long getItemId(int position) {
           // The id is just the position, so it shifts when an earlier bookmark is removed.
           return position;
    }
    
	/**
	 * @return the files
	 */
	public List<Bookmark> getFiles() {
		return files;
	}

	/**
	 * @param files the files to set
	 */
	public void setFiles(List<Bookmark> files) {
		this.files = files;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BookmarkItemViewHolder holder;

		// Trying to reuse an older view
		if (view == null) {
			view = inflater.inflate(R.layout.junkie_search_results_bookmarks_listitem, parent, false);

			holder = new BookmarkItemViewHolder();
			holder.urlText = (TextView) view.findViewById(R.id.textViewBookmarkDetails);
			holder.deleteButton = (ImageButton) view.findViewById(R.id.imageButtonDeleteBookmark);

			view.setTag(holder);
		} else {
			holder = (BookmarkItemViewHolder) view.getTag();
		}

		Bookmark bookmark = files.get(position);

		if (bookmark != null) {
			holder.urlText.setText(bookmark.getURL());

			// A new listener is attached on every bind because a recycled row may now show a
			// different bookmark than before.
			holder.deleteButton.setOnClickListener(new BookMarkDeleteButtonListener(this, bookmark));
		}

		return view;
	}

	/**
	 * Entry point for the delete button listener
	 */
	public static void showConfirmDialog(BookMarkAdapter adapter, Bookmark bookmark) {
		adapter.showConfirmDialog(bookmark);
	}

	/**
	 * Show confirm dialog
	 */
	private void showConfirmDialog(Bookmark bookmark) {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.str_delete_bookmark)).setMessage(String.format(activity.getString(R.string.str_ask_confirm_delete_bookmark), bookmark.getURL()))
				.setPositiveButton(R.string.str_yes, new BookMarkDeleteListener(this, bookmark)).setNegativeButton(R.string.str_no, new BookMarkCancelListener(this)).setCancelable(true).show();
	}

	/**
	 * Entry point for the confirm dialog's positive button
	 */
	public static void removeBookmark(BookMarkAdapter adapter, Bookmark bookmark) {
		adapter.removeBookmark(bookmark);
	}

	/**
	 * Remove bookmark
	 * 
	 * @param bookmark
	 * 			  bookmark to remove
	 */
	private void removeBookmark(Bookmark bookmark) {

		// Remove from UI
		for (int i = 0; i < files.size(); i++) {

			// An entry is removed when its URL equals the confirmed bookmark's URL, even if it is
			// a different object. The view is refreshed after each removal, and the database
			// delete below runs whether or not a match was found.
			if (files.get(i).getURL().equals(bookmark.getURL())) {

				files.remove(i);
				this.notifyDataSetChanged();
			}
		}

		// Remove from database
		BookMarkController.removeBookmark(activity.getContentResolver(), com.ixbelix.data.Bookmark.JUNKIE_BOOKMARKS_URI, bookmark);
	}

	/**
	 * View holder for a bookmark list item
	 *
	 */
	public static class BookmarkItemViewHolder {
		
		TextView		urlText;
		ImageView		deleteButton;
	}
}
