package unnamed;

import android.view.View;

import com.ixbelix.adapters.BookMarkAdapter;
import com.ixbelix.app.Bookmark;

public class BookMarkDeleteButtonListener implements View.OnClickListener
	{
		final BookMarkAdapter adapter;
		private final Bookmark bookmark;

		public BookMarkDeleteButtonListener(BookMarkAdapter adapter, Bookmark bookmark)
		{
			this.adapter = adapter;
			this.bookmark = bookmark;
		}

		/**
		 * Tapping a bookmark's delete button only shows the adapter's confirm dialog for it.
		 */
		@Override
		public void onClick(View v)
		{
			BookMarkAdapter.showConfirmDialog(adapter, bookmark);
		}

		
	}
