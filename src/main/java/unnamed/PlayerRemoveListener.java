package unnamed;

import android.view.View;

import app.manager.player.PlayerFile;

import com.ixbelix.adapters.PlayerAdapter;

public class PlayerRemoveListener implements View.OnClickListener{
	final PlayerAdapter adapter;
	private final PlayerFile file;
	
	/**
	 * Listener which is invoked to remove files from playlist
	 * @param adapter instance of {@link PlayerAdapter}
	 * @param file instance of {@link PlayerFile}
	 */
	public PlayerRemoveListener(PlayerAdapter adapter, PlayerFile file){
		this.adapter = adapter;
		this.file = file;
	}
	
	@Override
	public void onClick(View v) {
		// Delegates removal to the adapter's playlist listener for the one file bound when this
		// listener was built.
		PlayerAdapter.getPlaylistListener(adapter).remove(file);
	}	
}
