/*
 * Holds one bookmark's id and url, either set through the setters or read from the current row of
 * a database cursor.
 */
package com.ixbelix.app;

import android.database.Cursor;

public class Bookmark 
{
	//the bookmark's id.
	private int id;
	//the url.
	private String url;
	
	public Bookmark(){}
	
	public Bookmark(Cursor cursor)
	{
		// A null or closed cursor leaves id at 0 and url null, the same as the empty constructor.
		if(cursor != null)
		{
			if(!cursor.isClosed())
			{
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				url = cursor.getString(cursor.getColumnIndex("url"));
			}
		}
	}
	
	public int getID()
	{
		return id;
	}
	
	public void setID(int new_id)
	{
		id = new_id;
	}
	
	public String getURL()
	{
		return url;
	}
	
	public void setURL(String new_url)
	{
		url = new_url;
	}
}
