package unnamed;

import android.view.View;

import com.ixbelix.adapters.BookMarkAdapter;
import com.ixbelix.app.Bookmark;

public class BookMarkOpenListener implements View.OnClickListener
	{
		final BookMarkAdapter adapter;
		private final Bookmark bookmark;

		public BookMarkOpenListener(BookMarkAdapter adapter, Bookmark bookmark)
		{
			this.adapter = adapter;
			this.bookmark = bookmark;
		}

		/**
		 * Tapping a bookmark only shows the adapter's confirm dialog for it.
		 */
		@Override
		public void onClick(View v)
		{
			BookMarkAdapter.showConfirmDialog(adapter, bookmark);
		}

		
	}
