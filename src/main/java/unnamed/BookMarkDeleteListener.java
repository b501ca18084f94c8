/*
 * Confirms a bookmark deletion from a dialog. The handler holds the adapter and the one bookmark
 * it was built for, and the dialog click passes both to the adapter's static removal method.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixbelix.adapters.BookMarkAdapter;
import com.ixbelix.app.Bookmark;

public class BookMarkDeleteListener implements DialogInterface.OnClickListener
	{
		final BookMarkAdapter adapter;
		private final Bookmark bookmark;

		public BookMarkDeleteListener(BookMarkAdapter adapter,
				Bookmark bookmark)
		{
			this.adapter = adapter;
			this.bookmark = bookmark;
		}

		public void onClick(DialogInterface dialog, int id)
		{
			BookMarkAdapter.removeBookmark(adapter, bookmark);
		}

		
	}
