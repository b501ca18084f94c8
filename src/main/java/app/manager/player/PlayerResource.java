/*
 * Playlist entry for a bundled resource, read from a cursor row's _id, resource_id and sort_order
 * columns. MusicPlayerService finds an entry by resource id and passes its ID to the SoundManager.
 * A null or closed cursor leaves every number at 0 and the playing flag false.
 */
package app.manager.player;

import android.database.Cursor;

public class PlayerResource implements IPlayerResource {

	private int id;
	private int resourceId;
	private int sortOrder;
	private boolean playing;

	public PlayerResource(){}

	public PlayerResource(Cursor cursor){

		if(cursor != null){

			if(!cursor.isClosed()){
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				resourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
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
	public int getResourceID() {
		return resourceId;
	}

	@Override
	public void setResourceID(int resourceId) {
		this.resourceId = resourceId;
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
