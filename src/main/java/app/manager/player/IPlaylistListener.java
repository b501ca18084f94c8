package app.manager.player;

/**
 * Told when the user removes a file from the playlist.
 */
public interface IPlaylistListener {

	void remove(PlayerFile file);
}
