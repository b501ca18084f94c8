package unnamed;

import android.media.SoundPool;

import app.manager.player.SoundManager;

/**
 * Class that is notified when a sound is loaded from 
 * resource in the SoundManager
 * 
 * 
 */
public class SoundLoadListener implements
		SoundPool.OnLoadCompleteListener {
	
	final SoundManager manager;
	
	public SoundLoadListener(SoundManager manager){
		this.manager = manager;
	}

	/**
	 * Load completion and its status are not acted on here.
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		
	}
}
