/*
 * Accessors for a playlist entry that points at a file path, with its id, title, sort order and
 * playing flag.
 */
package app.manager.player;

/**
 * One entry of the file playlist.
 */
public interface IPlayerFile {

	int getID();

	void setID(int id);

	String getTitle();

	void setTitle(String title);

	String getPath();

	void setPath(String path);

	void setSortOrder(int sortOrder);

	int getSortOrder();

	void setIsPlaying(boolean isPlaying);

	boolean getIsPlaying();
}
