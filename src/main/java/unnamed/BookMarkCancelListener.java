/*
 * Click handler for a dialog button that keeps a bookmark adapter but does nothing when pressed,
 * so the bookmark list is left unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixbelix.adapters.BookMarkAdapter;

public class BookMarkCancelListener implements DialogInterface.OnClickListener
	{
		final BookMarkAdapter adapter;

		public BookMarkCancelListener(BookMarkAdapter adapter)
		{
			super();
			this.adapter = adapter;
		}

		public void onClick(DialogInterface dialog, int id)
		{
			
		}
	}
