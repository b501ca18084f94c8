/*
 * Plays short sound samples through a SoundPool. add loads a resource and remembers its sample id
 * under a caller's key, play starts that sample, and stop, pause and resume act on the stream that
 * play last started. Two flags track that stream as playing, paused (both false) or stopped, and
 * only these calls change them.
 */
package app.manager.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import unnamed.SoundLoadListener;

public class SoundManager {

    /**
     * Only the most recent play's stream is kept, so stop, pause and resume reach just that
     * stream.
     */
    private int streamId;
    private boolean playing = false;
    private boolean stopped = true;

    private Context context;
    private SoundPool soundPool;
    private HashMap sounds;
    private AudioManager audioManager;

    public SoundManager(Context context, int maxStreams){

        this.context = context;
        this.sounds = new HashMap<>();
        this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void add(int key, int soundId){
        sounds.put(key, soundPool.load(context, soundId,1));
    }

    public void play(int key, int loop){

        // An unknown key unboxes null and throws NullPointerException.
        int soundId = (int) sounds.get(key);

        streamId = soundPool.play(soundId, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 1, loop, 1.0f);
        playing = true;
        stopped = false;
    }

    public void stop(){
        soundPool.stop(streamId);
        stopped = true;
        playing = false;
    }

    public void pause(){
        soundPool.pause(streamId);
        playing = false;
        stopped = false;
    }

    public void resume(){
        soundPool.resume(streamId);
        playing = true;
        stopped = false;
    }

    public boolean isPlaying(){
        return playing;
    }

    public boolean isStopped(){
        return stopped;
    }
}
