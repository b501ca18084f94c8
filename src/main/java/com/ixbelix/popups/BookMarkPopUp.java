/*
 * Shows the stored bookmarks in a popup window centred over an anchor view. The constructor
 * inflates the layout once and keeps the list view. Each call to show queries the bookmarks again
 * through the fragment's activity content resolver, wraps them in a new adapter and installs a
 * click listener that is given this popup. That listener can reach the adapter and fragment
 * through the static getters, which take the popup instance as their argument.
 */
package com.ixbelix.popups;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelix.adapters.BookMarkAdapter;
import com.ixbelix.controllers.BookMarkController;
import com.ixbelix.data.Bookmark;
import com.ixbelix.fragments.BrowserFragment;

import jui.dro.pol.R;
import unnamed.BookMarkItemClickListener;

public class BookMarkPopUp extends PopUp{
	private Context context;
	private LayoutInflater inflater;
	private ListView listView;
	private TextView emptyView;
	private BookMarkAdapter adapter;
	private BrowserFragment browserFragment;
	private BookMarkPopUp self = this;
	
	public static BookMarkPopUp getSelf(BookMarkPopUp bookMarkPopUp){
		return bookMarkPopUp.self;
	}
	
	public static BrowserFragment getBrowserFragment(BookMarkPopUp bookMarkPopUp){
		return bookMarkPopUp.browserFragment;
	}

	public static BookMarkAdapter getAdapter(BookMarkPopUp bookMarkPopUp){
		return bookMarkPopUp.adapter;
	}
	
	public BookMarkPopUp(Context context, BrowserFragment browserFragment) {
		super(context);
		this.context = context;
		this.browserFragment = browserFragment;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.book_mark_popup);
	}
	
	public void setRootViewId(int id){
		// Inflated with no parent, so the root's layout parameters from the XML are not applied.
		// The list must carry the framework id android.R.id.list.
		mRootView = (ViewGroup) this.inflater.inflate(id, null);
		this.listView = ((ListView) this.mRootView.findViewById(android.R.id.list));
		this.emptyView = (TextView) this.mRootView.findViewById(R.id.empty_item);
		setContentView(this.mRootView);
	}
	
	public void show(View anchor) {
		
		init();
		try {
			
			// A new adapter is built on every show, so the list reflects the bookmarks at that
			// moment. Any failure here or below is only printed, and the window is then not shown.
			adapter = new BookMarkAdapter(
					context, 
					BookMarkController.getBookmarks(this.browserFragment.getActivity().getContentResolver(), Bookmark.JUNKIE_BOOKMARKS_URI)
					);

			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new BookMarkItemClickListener(this));
			
			mWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
			
			mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			
		}
		catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
