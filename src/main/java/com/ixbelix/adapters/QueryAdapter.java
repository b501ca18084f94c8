package com.ixbelix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jui.dro.pol.R;

import unnamed.QueryFilter;
import unnamed.QueryRemoveListener;

/**
 * Adapter of query strings, each row with a close icon. items is the list being shown;
 * originalItems is the full set.
 */
public class QueryAdapter extends ArrayAdapter implements Filterable
{
	private Activity activity;
	
	//shown data and original data.
	private ArrayList items, originalItems;
	//filter object for filter list item.
	private QueryFilter filter;
	
	public QueryAdapter(Activity activity, List items)
	{
		super(activity, 0, items);
		
		this.activity = activity;
		// The list must be an ArrayList or the cast throws. This is the same object that was
		// handed to ArrayAdapter.
		this.items = (ArrayList) items;
		// A separate copy, so replacing or changing items leaves this full set unchanged.
		this.originalItems = new ArrayList(this.items);
	}
	
	/**
	 * Number of items at adapter.
	 */
	@Override
	public int getCount()
	{
		// A null list counts as empty. getItem and getView still require a non-null list.
		return items == null ? 0 : items.size();
	}
	
	/**
	 * Returns the item at the position.
	 */
	@Override
	public String getItem(int position)
	{
		return (String) items.get(position);
	}
	
	/**
	 * Returns the position as the item id.
	 */
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * Refreshes the adapter.
	 */
	public static void refreshAdapter(QueryAdapter adapter)
	{
		adapter.refresh();
	}
	
	/**
	 * Notifies data for adapter.
	 */
	private void refresh()
	{
		notifyDataSetChanged();
	}
	
	/**
	 * Item view and view data build process. 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final String title = (String) items.get(position);
		// A new row is inflated on every call and convertView is ignored, so nothing carries over
		// from a recycled row.
		RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.query_item_layout, null);
		//create item title object and creates that with data.
		TextView textview = (TextView) item.findViewById(R.id.query_title_text);
		textview.setText(title);
		//create close icon.
		ImageView close = (ImageView) item.findViewById(R.id.query_close_img);
		close.setOnClickListener(new QueryRemoveListener(this, title));
		
		return item;
	}
	
	/**
	 * Returns the filter, creating it on first use.
	 */
	@Override
	public Filter getFilter()
	{
		// Created on first use, then the same instance is returned every time.
		if(filter == null)
			filter = new QueryFilter(this);
		
		return filter;
	}
	
	/**
	 * Returns the activity of the adapter.
	 * @param adapter - the adapter
	 */
	public static Activity getActivity(QueryAdapter adapter)
	{
		return adapter.activity;
	}
	
	public static ArrayList getItems(QueryAdapter adapter)
	{
		return adapter.items;
	}
	
	/**
	 * Swaps the shown list without notifying; call refreshAdapter afterwards to redraw.
	 */
	public static void setItems(QueryAdapter adapter, ArrayList source)
	{
		adapter.items = source;
	}
	
	public static ArrayList getOriginalItems(QueryAdapter adapter)
	{
		return adapter.originalItems;
	}
	
	public static void setOriginalItems(QueryAdapter adapter, ArrayList source)
	{
		adapter.originalItems = source;
	}
}
