package com.ixbelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.manager.player.IPlaylistListener;
import app.manager.player.PlayerFile;

import java.util.List;

import jui.dro.pol.R;

import unnamed.PlayerRemoveListener;

/**
 * Row adapter for the player file list. Every element is cast to PlayerFile, so the list must hold
 * only PlayerFile objects (or nulls, which getView skips).
 */
public class PlayerAdapter extends ArrayAdapter
{
	//the file list.
	private List files;
	//the activity that using adapter.
	private Activity activity;
	//loads layout by original view.
	private LayoutInflater inflater;
	//the playlist change listener.
	private IPlaylistListener playlistListener;
	
	/**
	 * The playerfile item view holder.
	 */
	public static class PlayerItemViewHolder
	{
		/** display remove icon */
		ImageView icon;
		//displays playerfile title.
		TextView title;
	}
	
	/**
	 * Returns the playlist change listener of the adapter.
	 * @param adapter - the adapter
	 * @return IPlaylistListener - the listener
	 */
	public static IPlaylistListener getPlaylistListener(PlayerAdapter adapter)
	{
		return adapter.playlistListener;
	}
	
	/**
	 * Public constructor. 
	 * @param context - the context
	 * @param list - the player files list
	 * @param listener - the playlist change listener
	 */
	public PlayerAdapter(Context context, List list, IPlaylistListener listener)
	{
		super(context, 0, list);
		this.files = list;
		// The context must be an Activity; any other Context throws ClassCastException here.
		this.activity = (Activity) context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.playlistListener = listener;
	}
	
	/**
	 * Return the number of the files to adapt.
	 * @return int number of the files
	 */
	@Override
	public int getCount()
	{
		return files.size();
	}
	
	/**
	 * Returns the PlayerFile object at the index position.
	 * @return PlayerFile
	 */
	@Override
	public PlayerFile getItem(int position)
	{
		return (PlayerFile) files.get(position);
	}
	
	/**
	 * Returns the item id. Just returns the position number.
	 * @return long
	 */
	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so an id does not stay with a file when the list is reordered or
		// shrinks.
		return position;
	}
	
	/**
	 * Returns the list
	 * @return List - the file list
	 */
	public List getFiles()
	{
		return files;
	}
	
	/**
	 * Sets the player file list.
	 * @param data - the new list.
	 */
	public void setFiles(List data)
	{
		// Only the adapter's own reference changes; the list given to the ArrayAdapter constructor
		// stays in the superclass. Call notifyDataSetChanged afterwards to redraw.
		files = data;
	}
	
	/**
	 * Returns the row view.
	 * @return View - the row
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PlayerItemViewHolder holder;
		
		// Recycled rows reuse the holder kept in the tag, so findViewById only runs when a row is
		// first inflated.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.player_item_layout, parent, false);
			
			holder = new PlayerItemViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.player_file_title_textview);
			// The layout must declare this view as an ImageButton or the cast fails; the holder
			// stores it as an ImageView.
			holder.icon = (ImageButton) convertView.findViewById(R.id.player_file_remove_view);
			convertView.setTag(holder);
		}else
		{
			holder = (PlayerItemViewHolder) convertView.getTag();
		}
		
		PlayerFile file = (PlayerFile) files.get(position);
		// A null entry leaves a recycled row showing the title, colour and listener of its
		// previous file.
		if(file != null)
		{	
			// Title, colour and remove listener are all set on every bind, because a recycled row
			// still carries the values of the file it showed before.
			holder.title.setText(file.getTitle());
			
			//if files is playing style color accent color and so on.
			if(file.getIsPlaying())
			{
				int color = activity.getResources().getColor(R.color.accent_color);
				holder.title.setTextColor(color);
			}else
			{
				int color = activity.getResources().getColor(R.color.theme_text_color);
				holder.title.setTextColor(color);
			}
			
			//set a ClickListener to remove icon.
			holder.icon.setOnClickListener(new PlayerRemoveListener(this, file));
		}
		
		return convertView;
	}
}
