package manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound Manger manages the loading/playing of sounds
 * 
 * 
 */

public class SoundManager {
    private SoundPool soundPool;
    private HashMap sounds;
    private Context context;

    private AudioManager audioManager;

    public SoundManager(Context c, int streams) {
        context = c;
        // streams caps how many sounds play at once; all of them use the music stream.
        soundPool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 0);
        sounds = new HashMap();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * add a sound resource to the sound manager
     * @param index - used to retrieve the player resource 
     * @param SoundID - the resource id
     */
    public void add(int index, int SoundID) {
        // Maps the caller's index to the SoundPool sample ID. Loading is asynchronous, so playing
        // right after add may be silent.
        sounds.put(index, soundPool.load(context, SoundID, 1));
    }

    /**
     * plays a sound resource identified by the index
     * @param index - used to retrieve the sound resource
     */
    public void play(int index) {
        // Getting the user sound settings
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Unboxing throws NullPointerException for an index that was never added.
        int soundIndex=(Integer) sounds.get(index);
        soundPool.play(
                soundIndex,
                streamVolume, streamVolume, 1, 0, 1f);
        
    }

}
