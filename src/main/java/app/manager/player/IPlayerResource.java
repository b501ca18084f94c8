/*
 * Accessors for a playlist entry that holds a resource id, plus its id, sort order and playing
 * flag.
 */
package app.manager.player;

/**
 * One entry of the resource playlist.
 */
public interface IPlayerResource {

	int getID();

	void setID(int id);

	int getResourceID();

	void setResourceID(int resourceId);

	void setSortOrder(int sortOrder);

	int getSortOrder();

	void setIsPlaying(boolean isPlaying);

	boolean getIsPlaying();
}
