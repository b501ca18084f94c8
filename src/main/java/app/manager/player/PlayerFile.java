/*
 * Playlist entry for an audio file, built from a cursor row's _id, path, title and sort_order
 * columns, or left empty by the no-argument constructor. MusicPlayerService matches entries by
 * path when locating or dropping tracks. The playing flag never comes from the cursor and starts
 * false.
 */
package app.manager.player;

import android.database.Cursor;

public class PlayerFile implements IPlayerFile {

	private int id;
	private String title;
	private String path;
	private int sortOrder;
	private boolean playing;

	public PlayerFile(){}

	public PlayerFile(Cursor cursor){

		// A null or closed cursor leaves id and sortOrder at 0 and path and title null.
		if(cursor != null){

			if(!cursor.isClosed()){
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				path = cursor.getString(cursor.getColumnIndex("path"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
			}
		}
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public void setID(int id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setIsPlaying(boolean isPlaying) {
		this.playing = isPlaying;
	}

	@Override
	public boolean getIsPlaying() {
		return playing;
	}
}
