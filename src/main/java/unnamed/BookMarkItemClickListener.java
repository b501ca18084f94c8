/*
 * The clicked row's position selects the bookmark from the popup's adapter; its URL is loaded in
 * the popup's browser fragment, and then the popup is dismissed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ixbelix.popups.BookMarkPopUp;

/**
 * Opens the tapped bookmark in the browser and closes the popup.
 */
public class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
	final BookMarkPopUp popUp;

	public BookMarkItemClickListener(BookMarkPopUp popUp) {
		this.popUp = popUp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an adapter index, so the adapter's order must match the
		// rows shown.
		BookMarkPopUp.getBrowserFragment(popUp).loadURL(BookMarkPopUp.getAdapter(popUp).getItem(position).getURL());
		BookMarkPopUp.getSelf(popUp).dismiss();
	}
}
