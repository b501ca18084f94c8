/*
 * Plays audio in one of three modes chosen by the received Play: a file through MediaPlayer, a raw
 * resource through MediaPlayer, or a resource through SoundManager. onStartCommand takes a Play
 * from each intent's extras when one is present, then dispatches on the intent action. The first
 * start, or an init action with a Play, sets up preferences, the editor and the handler, and
 * launches a restore thread. The playback methods share mediaPlayer, soundManager, trackLocation
 * and the two playlist indices, and most state changes commit is_playing and end in
 * broadcastPlayState.
 */
package app.manager.player;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.io.Constants;
import app.manager.io.SDCard;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import unnamed.MusicPlayerRestoreThread;
import unnamed.PlayCurrentThread;
import unnamed.PlayPreviousThread;
import unnamed.PlayerFileRemoveThread;
import unnamed.PlayStateUpdateRunnable;
import unnamed.ProgressTaskRunnable;
import unnamed.PlaylistShuffleThread;
import unnamed.VolumeFadeThread;
import unnamed.PlaybackCompletionListener;

public class MusicPlayerService extends Service {

	/**
	 * Created in onStartCommand's setup block and used by startProgressTimer and resumeTrack to
	 * post runnables, so those need onStartCommand to have run first.
	 */
	private Handler handler;
	private MediaPlayer mediaPlayer;
	private SoundManager soundManager;
	/**
	 * Cached playlist of PlayerFile entries; loadFiles refills it when it is null or empty, and
	 * PURGE_CACHE_ACTION nulls it so the next load queries again.
	 */
	private List files;
	private List resources;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set through the static setter; startProgressTimer cancels it before posting a new updater,
	 * and stopPlayback in file mode does nothing while it is null.
	 */
	private AsyncPlayerProgess playerProgress;
	/**
	 * While false, every intent reruns the setup block and starts another restore thread; it
	 * changes only through setInitialized.
	 */
	private boolean initialized = false;
	private String trackLocation;
	/**
	 * -1 means no resource; the SOUND_MANAGER branch of playResource does not play while it is -1.
	 */
	private int resourceId = -1;
	/**
	 * Index that playCurrent plays; syncCurrentIndex moves it one past the current track, while
	 * findTrackIndex points it at the track itself.
	 */
	private int currentIndex = 0;
	private int previousIndex = 0;
	/**
	 * Millisecond position saved by pauseTrack and reset by playCurrent and playPrevious;
	 * broadcastPlayState reports PAUSED when it is above 0 and the player is idle.
	 */
	private int pausePosition = 0;
	/**
	 * Saved position read from the progress preference in playFile, and reset to 0 by skipTo.
	 */
	private int progress = 0;
	private boolean repeat = false;
	private long lastUpdate = 0;
	/**
	 * Last Play received with an intent; broadcastPlayState overwrites its action and track before
	 * sending it.
	 */
	private Play play;
	private MusicPlayerService self = this;
	
	public String getTrackLocation(){
		return trackLocation;
	}

	// Static accessors for the unnamed threads and runnables that work on the service.
	public static List<PlayerFile> getFiles(MusicPlayerService s){
		// The cached list itself once loaded, so a removal that empties it sees it empty.
		return s.files != null ? s.files : s.loadFiles();
	}

	/**
	 * Unlike getFiles, this always goes through loadFiles, so an empty cached list is queried
	 * again.
	 */
	public static List<PlayerFile> getFileList(MusicPlayerService s){
		return s.loadFiles();
	}

	public static List<PlayerResource> getResources(MusicPlayerService s){
		return s.loadResources();
	}

	public static Play getPlay(MusicPlayerService s){
		return s.play;
	}

	public static void setInitialized(MusicPlayerService s, boolean initialized){
		s.initialized = initialized;
	}

	public static SharedPreferences.Editor getEditor(MusicPlayerService s){
		return s.editor;
	}

	public static SharedPreferences getPreferences(MusicPlayerService s){
		return s.preferences;
	}

	public static void setTrackLocation(MusicPlayerService s, String trackLocation){
		s.trackLocation = trackLocation;
	}

	public static String getTrackLocation(MusicPlayerService s){
		return s.trackLocation;
	}

	public static void setCurrentIndex(MusicPlayerService s, int currentIndex){
		s.currentIndex = currentIndex;
	}

	public static void syncCurrentIndex(MusicPlayerService s, List files){
		s.syncCurrentIndex(files);
	}

	public static void syncPreviousIndex(MusicPlayerService s, List files){
		s.syncPreviousIndex(files);
	}

	public static void setMediaPlayer(MusicPlayerService s, MediaPlayer mediaPlayer){
		s.mediaPlayer = mediaPlayer;
	}

	public static MediaPlayer getMediaPlayer(MusicPlayerService s){
		return s.mediaPlayer;
	}

	public static void setSoundManager(MusicPlayerService s, SoundManager soundManager){
		s.soundManager = soundManager;
	}

	public static SoundManager getSoundManager(MusicPlayerService s){
		return s.soundManager;
	}

	public static MusicPlayerService getSelf(MusicPlayerService s){
		return s.self;
	}

	public static void stopPlayback(MusicPlayerService s){
		s.stopPlayback();
	}

	public static void playCurrent(MusicPlayerService s, List files){
		s.playCurrent(files);
	}

	public static void playPrevious(MusicPlayerService s, List files){
		s.playPrevious(files);
	}

	public static void updatePlayState(MusicPlayerService s){
		s.broadcastPlayState();
	}

	public static Handler getHandler(MusicPlayerService s){
		return s.handler;
	}

	public static long getLastUpdate(MusicPlayerService s){
		return s.lastUpdate;
	}

	public static void setLastUpdate(MusicPlayerService s, long lastUpdate){
		s.lastUpdate = lastUpdate;
	}

	public static void setPlayerProgress(MusicPlayerService s, AsyncPlayerProgess playerProgress){
		s.playerProgress = playerProgress;
	}

	public static AsyncPlayerProgess getPlayerProgress(MusicPlayerService s){
		return s.playerProgress;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is driven only by started intents.
		return null;
	}
	
	private List loadFiles(){
		
		// An empty list counts as not loaded, so the query runs again on every call while the
		// playlist stays empty.
		if(files == null || ((files != null) && (files.size() == 0))){
			files = PlaylistController.getFiles(this.getContentResolver(), Register.getInstance().getFilePlaylistURI());
		}
		
		return files;
	}
	
	private List loadResources(){
		
		if(resources == null || ((resources != null) && (resources.size() == 0))){
			resources = PlaylistController.getResources(this.getContentResolver(), Register.getInstance().getResourcePlaylistURI());
		}
		
		return resources;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	private void startInitialization(){
		// The restore work runs on its own thread, not on the thread that called onStartCommand.
		MusicPlayerRestoreThread thread = new MusicPlayerRestoreThread(this);
		thread.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Bundle bundle = null;
		
		if(intent != null){
			bundle = intent.getExtras();	
			
			if(bundle != null){
				
				// Only an intent that carries a Play replaces play. Intents without one keep the
				// previous Play.
				if(bundle.containsKey(Play.Keys.PLAY)) play = (Play) bundle.get(Play.Keys.PLAY);
			}
			
			// Setup runs on the first start or for an init action carrying a Play. It recreates
			// preferences, the editor and the handler each time. When the SD check fails the whole
			// intent is dropped with START_NOT_STICKY, and initialized stays false, so a later
			// intent retries.
			if(((play != null) && (intent.getAction().equals("jui.dro.pol.PLAY_SERVICE_INIT_ACTION")))
					|| (!initialized)){

				preferences = PreferenceManager.getDefaultSharedPreferences(this);
				editor = preferences.edit();
				handler = new Handler();

				if(!SDCard.check(this)){
					
					return START_NOT_STICKY;
				}

				if(!initialized){
					startInitialization();
				}
			}

			// The actions are tested one after another, not as else-if, so each intent takes only
			// the branch that matches its action.
			if(intent.getAction().equals("jui.dro.pol.LOAD_PLAY_ACTION")){

				broadcastPlayState();
			}

			if(((play != null) && (intent.getAction().equals("jui.dro.pol.PLAY_ACTION")))){

				// A Play whose action is PAUSED resumes the existing player at pausePosition. Any
				// other action starts the named file or resource again.
				if(play.getAction() != Play.Action.PAUSED){

					if(play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE){
						trackLocation = play.getCurrentTrack();
						playFile();
					}else{
						resourceId = play.getResourceID();
						playResource();
					}

				}else{
					resumeTrack();
				}
			}

			if(intent.getAction().equals("jui.dro.pol.SEEK_ACTION")){

				if(bundle != null){
					// Bundle.getInt gives 0 when seekTo is absent, so a missing value seeks to the
					// start.
					seekTo(bundle.getInt("seekTo"));
				}
			}

			if(intent.getAction().equals("jui.dro.pol.PAUSE_ACTION")){
				pauseTrack();
			}

			if(intent.getAction().equals("jui.dro.pol.NEXT_ACTION")){
				
				PlayCurrentThread thread = new PlayCurrentThread(this);
				thread.start();
			}

			if(intent.getAction().equals("jui.dro.pol.PREV_ACTION")){
				
				PlayPreviousThread thread = new PlayPreviousThread(this);
				thread.start();
			}
			
			if(intent.getAction().equals("jui.dro.pol.SHUFFLE_ACTION")){
				
				shuffle();
			}
			
			if(((play != null) && (intent.getAction().equals("jui.dro.pol.SKIP_TO_ACTION")))){
				
				skipTo(bundle != null ? bundle.getString("skipToTrack") : null);
			}
			
			if(intent.getAction().equals("jui.dro.pol.STOP_ACTION")){
				
				stopPlayback();
			}
			
			if(intent.getAction().equals("jui.dro.pol.REPEAT_ACTION")){
				
				toggleRepeat();
			}
			
			if(intent.getAction().equals("jui.dro.pol.PURGE_CACHE_ACTION")){
				
				// Dropping the cache makes the next loadFiles query the playlist again.
				files = null;
			}
			
			if(intent.getAction().equals("jui.dro.pol.REMOVE_FROM_QUEUE_ACTION")){
				
				if(bundle != null){
				
					removeFromQueue(bundle.getString("removeFromQueue"));
				}
			}
		}

		// With START_STICKY the system may restart the service with a null intent, which the
		// intent null check skips.
		return START_STICKY;
	}
	
	/**
	 * Sets currentIndex to the first entry whose path matches and returns true. With no match or a
	 * null list it returns false and leaves currentIndex alone. Example: paths a, b, c and
	 * trackPath b give currentIndex 1.
	 */
	private boolean findTrackIndex(List files, String trackPath){		
		boolean result = false;
		
		if(files != null){
			for(int i = 0; i < files.size(); i++){
	
				if(((PlayerFile) files.get(i)).getPath().equals(trackPath)){
					currentIndex = i;
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	private void playResource(){

		if(play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE){
			// A paused or finished player is released too.
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}

			// MediaPlayer.create returns an already prepared player for a raw resource, so start
			// can follow at once.
			mediaPlayer = MediaPlayer.create(this, resourceId);
			mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
			mediaPlayer.start();
			editor.putBoolean("is_playing", true).commit();
			startProgressTimer();
			broadcastPlayState();
		}

		// Looks up the loaded resource whose resource id matches resourceId and plays it by that
		// entry's ID. When no entry matches or soundManager is null, nothing plays and nothing is
		// broadcast.
		if(play != null && play.getMode() == Play.Mode.SOUND_MANAGER){
			List resources = loadResources();
			Iterator iter = resources.iterator();
			PlayerResource resource;

			while(iter.hasNext()){
				resource = (PlayerResource) iter.next();

				if(resourceId == resource.getResourceID()){

					if(soundManager != null){

						if(soundManager.isPlaying()){

							soundManager.stop();
						}
					}

					if(resourceId != -1 && soundManager != null){
						// -1 loops the sound until it is stopped
						soundManager.play(resource.getID(), -1);
						this.startProgressTimer();
						broadcastPlayState();
					}

					break;
				}
			}
		}
	}
	
	/**
	 * Does nothing when trackLocation is null or the file is missing. Otherwise it releases the
	 * old player before preparing a new one for the path.
	 */
	private void playFile(){

		File trackFile = null;

		if(trackLocation != null){
			trackFile = new File(trackLocation);
		}

		if(trackFile != null){

			if(trackFile.exists()){

				if(mediaPlayer != null){

					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					// A paused, finished or idle player is released too.
					mediaPlayer.release();
				}

				try{
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(trackLocation);
					mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
					mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
					mediaPlayer.prepare();
					// Resumes only the track saved as resumeTrack, and only from a position inside
					// the track. Example: progress 45000 with duration 180000 seeks to 45000,
					// while progress 200000 starts from 0.
					String resumeFilePath = preferences.getString("resumeTrack", null);

					if(resumeFilePath != null){
						progress = preferences.getInt("progress", 0);

						// Continue a previously interrupted track from its saved position
						if(resumeFilePath.equals(trackLocation)){

							if(((progress) > 0) && (progress < mediaPlayer.getDuration())){
								mediaPlayer.seekTo(progress);
							}
						}
					}

					mediaPlayer.start();
					editor.putBoolean("is_playing", true).commit();
					// Runs after start, so the next and previous indices are worked out around the
					// track now playing. Both calls may drop missing files from the cached list.
					syncCurrentIndex(loadFiles());
					syncPreviousIndex(loadFiles());
					startProgressTimer();
					broadcastPlayState();
				}catch(IllegalArgumentException e1){

				}catch(IllegalStateException e2){

				}catch(Exception e3){
					// A file that cannot be read or prepared leaves no player, so the state reads
					// STOPPED.
					mediaPlayer.release();
					mediaPlayer = null;
					broadcastPlayState();
				}
			}
		}
	}
	
	/**
	 * Plays a file only when it differs from the current track and is found; findTrackIndex then
	 * points currentIndex at it for playCurrent. Example: current a, target c at index 2 plays c.
	 * Resource modes replay the Play's resource id and ignore trackPath.
	 */
	private void skipTo(String trackPath){
		
		if(play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE){
			List files = loadFiles();
			progress = 0;
			
			if((files != null) && (files.size() > 0)
					&& (trackLocation != null) && (trackPath != null)
					&& !(trackLocation.equals(trackPath))
					&& findTrackIndex(files, trackPath)){

				playCurrent(files);
			}
		}

		if((play != null && play.getMode() == Play.Mode.SOUND_MANAGER)
				|| (play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE)){
			resourceId = play.getResourceID();
			playResource();
		}
	}
	
	private void removeFromQueue(String trackPath){
		
		// The removal is handed to a thread that works through the static accessors.
		PlayerFileRemoveThread thread = new PlayerFileRemoveThread(this, trackPath);
		thread.start();
	}

	private void pauseTrack(){

		if((play != null) && ((play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE) 
			|| (play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE))){
			if(mediaPlayer != null){
				// The position is taken before the fade starts; this method makes no pause call
				// itself and leaves that to VolumeFadeThread. In file mode nothing is broadcast
				// here.
				pausePosition = mediaPlayer.getCurrentPosition();
	
				try{
					fadeVolume(true);
					editor.putBoolean("is_playing", false).commit();
					
					// Only resource and SoundManager playback notify the timer service; file
					// playback does not.
					if(play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE){
						Intent timer = new Intent("jui.dro.pol.Timer.PAUSE_ACTION").setPackage(getPackageName());
						startService(timer);
					}
				}catch(IllegalStateException e){}
			}
		}

		if(play != null && play.getMode() == Play.Mode.SOUND_MANAGER){

			if(soundManager != null){
				soundManager.pause();
				editor.putBoolean("is_playing", false).commit();
				broadcastPlayState();
				Intent timer = new Intent("jui.dro.pol.Timer.PAUSE_ACTION").setPackage(getPackageName());
				startService(timer);
			}
		}
	}

	private void resumeTrack(){

		if((play != null) && ((play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE) 
			|| (play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE))
			&& (mediaPlayer != null)){

			// Already playing means nothing to do; otherwise the player seeks to pausePosition
			// before start so it carries on where pauseTrack left it.
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.seekTo(pausePosition);
				mediaPlayer.start();
				fadeVolume(false);
				startProgressTimer();
				PlayStateUpdateRunnable playStateUpdate = new PlayStateUpdateRunnable(this);
				// PlayStateUpdateRunnable runs one second after resuming, on the handler's thread.
				handler.postDelayed(playStateUpdate, 1000);
				editor.putBoolean("is_playing", true).commit();
				
				if(play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE){
					Intent timer = new Intent("jui.dro.pol.Timer.RESUME_ACTION").setPackage(getPackageName());
					startService(timer);
				}
			}
		}

		if(play != null && play.getMode() == Play.Mode.SOUND_MANAGER){

			if(soundManager != null){
				soundManager.resume();
				editor.putBoolean("is_playing", true).commit();
				broadcastPlayState();
				Intent timer = new Intent("jui.dro.pol.Timer.RESUME_ACTION").setPackage(getPackageName());
				startService(timer);
			}
		}
	}
	
	/**
	 * An index past the end wraps to the first entry. Example: three files with currentIndex 3
	 * play files[0]. With an empty list trackLocation keeps its value and that track is played
	 * again.
	 */
	private void playCurrent(List files){

		try{
			pausePosition = 0;
			
			if(files != null){
				
				if((currentIndex < files.size()) 
						&& (files.size() > 0)){
					
					trackLocation = ((PlayerFile) files.get(currentIndex)).getPath();
				}else{
					
					if(files.size() > 0){
						
						trackLocation = ((PlayerFile) files.get(0)).getPath();
					}
				}

				if(play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE){
					playFile();
				}else{
					playResource();
				}
			}
		}catch (IllegalArgumentException ee1){
			ee1.printStackTrace();
		}catch (IllegalStateException ee2){
			ee2.printStackTrace();
		}
	}

	private void playPrevious(List files){

		try{
			pausePosition = 0;
			
			if((files != null) 
					&& (files.size() > 0)
					&& (previousIndex < files.size())){

				// A negative previousIndex selects the last entry, and an index at or past the
				// size plays nothing.
				if(previousIndex >= 0){			
					trackLocation = ((PlayerFile) files.get(previousIndex)).getPath();
				}else{
					trackLocation = ((PlayerFile) files.get(files.size() - 1)).getPath();
				}

				if(play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE){
					playFile();
				}else{
					playResource();
				}
			}
		}catch (IllegalArgumentException ee1){
			ee1.printStackTrace();
		}catch (IllegalStateException ee2){
			ee2.printStackTrace();
		}
	}
	
	private void seekTo(int position){
		
		if(((play != null) && ((play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE)
			|| (play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE)))
				&& (mediaPlayer != null)){
			
			// Seeks only while playing and before the end. Example: with duration 180000, 200000
			// is ignored, and a seek while paused is also ignored.
			if(mediaPlayer.isPlaying() && position < mediaPlayer.getDuration()){
				
				mediaPlayer.seekTo(position);
			}
		}
	}

	private void startProgressTimer(){

		// In file mode the running progress updater is cancelled before a new one is posted with
		// the current player.
		if((play != null) && (play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE)){
			
			if(playerProgress != null){
				playerProgress.cancelProgressUpdate();
			}

			PlayProgress playProgress = new PlayProgress();
			playProgress.setPlayer(mediaPlayer);
			playProgress.setService(self);
			ProgressTaskRunnable taskRunnable = new ProgressTaskRunnable(this, playProgress);
			handler.post(taskRunnable);			
		}

		// Here play's action is still the one received, because broadcastPlayState runs
		// afterwards. STOPPED or INIT_PLAY starts the timer service, PAUSED resumes it, and
		// PLAYING sends nothing.
		if((play != null && play.getMode() == Play.Mode.SOUND_MANAGER)
				|| (play != null && play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE)){
			
			if((play.getAction() == Play.Action.STOPPED) || (play.getAction() == Play.Action.INIT_PLAY)){
				Intent timer = new Intent("jui.dro.pol.Timer.START_ACTION").setPackage(getPackageName());
				startService(timer);
			}
			
			if(play.getAction() == Play.Action.PAUSED){
				Intent timer = new Intent("jui.dro.pol.Timer.RESUME_ACTION").setPackage(getPackageName());
				startService(timer);
			}
		}
	}
	
	private void stopPlayback(){

		// Stopping a file clears trackLocation. Stopping a resource keeps it and also tells the
		// timer service to stop.
		if((play != null) && (play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE)){
			
			if((mediaPlayer != null) && (playerProgress != null)){

				playerProgress.cancelProgressUpdate();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				trackLocation = null;
				editor.putBoolean("is_playing", false).commit();
				broadcastPlayState();
			}
		}

		if((play != null) && (play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE)){
			
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				editor.putBoolean("is_playing", false).commit();
				broadcastPlayState();
				Intent timer = new Intent("jui.dro.pol.Timer.STOP_ACTION").setPackage(getPackageName());
				startService(timer);
			}
		}

		if(play != null && play.getMode() == Play.Mode.SOUND_MANAGER){

			if(soundManager != null){
				soundManager.stop();
				editor.putBoolean("is_playing", false).commit();
				broadcastPlayState();
				Intent timer = new Intent("jui.dro.pol.Timer.STOP_ACTION").setPackage(getPackageName());
				startService(timer);
			}
		}
	}

	/**
	 * The shuffle itself runs on a thread; the lock covers only creating and starting it.
	 */
	private synchronized void shuffle(){		
		PlaylistShuffleThread thread = new PlaylistShuffleThread(this);
		thread.start();
	}

	// Points currentIndex at the entry after the current track; a current entry whose file is gone is dropped from the list
	private void syncCurrentIndex(List files){
		PlayerFile track;
		int currIndex = 0;

		if(files != null){		
			// When external storage is not mounted the indices are left as they were.
			String state = Environment.getExternalStorageState();
			
			if(state.equals(Environment.MEDIA_MOUNTED)){

				for(int i = 0; i < files.size(); i++){				
					track = (PlayerFile) files.get(i);
					String path = track.getPath();

					if(path != null){
						File file = new File(path);

						if(file.exists() && (trackLocation != null) && trackLocation.equals(path)){			
							// Example: with four files and the current track at index 3, currIndex
							// is 4, which wraps currentIndex to 0; a track at index 1 gives 2.
							currIndex = i + 1;
							currentIndex = currIndex < files.size()? currIndex : 0;
							break;
						}else if(!file.exists() && (trackLocation != null) && trackLocation.equals(path)){
							// Removing the missing entry shifts the following one into index i.
							// That entry becomes currentIndex if its file exists; if the removed
							// entry was the last, currentIndex is unchanged. The list is the
							// cached one, so the removal persists.
							files.remove(i);

							if(i < files.size()){
								PlayerFile nextTrack = (PlayerFile) files.get(i);
								String nextPath = nextTrack.getPath();

								if(nextPath != null){
									File nextFile = new File(nextPath);

									if(nextFile.exists()){
										currentIndex = i < files.size()? i : 0;
									}
								}
							}

							break;
						}
					}else{
						// A null path met before the current track resets currentIndex to 0 and
						// ends the scan.
						currentIndex = 0;
						break;
					}
				}
			}
		}
	}

	// Points previousIndex at the entry before the current track, wrapping to the end of the list
	private void syncPreviousIndex(List files){
		PlayerFile track;
		int prevIndex = 0;

		if(files != null){
			String state = Environment.getExternalStorageState();
			
			if(state.equals(Environment.MEDIA_MOUNTED)){

				for(int i = 0; i < files.size(); i++){					
					track = (PlayerFile) files.get(i);
					String path = track.getPath();

					if(path != null){
						File file = new File(path);

						if(file.exists() && (trackLocation != null) && trackLocation.equals(path)){			
							// Example: a current track at index 0 gives -1, so previousIndex wraps
							// to the last index, size minus one.
							prevIndex = i - 1;
							previousIndex = (prevIndex >= 0) ? prevIndex : files.size() - 1;
							break;
						}else if(!file.exists()  && (trackLocation != null) && trackLocation.equals(path)){
							// After the removal, i-- points at the entry before the removed one.
							// Example: in a, b, c with b missing and current, the list becomes a,
							// c and previousIndex becomes 0.
							files.remove(i);
							i--;

							if(i < files.size()){
								PlayerFile nextTrack = (PlayerFile) files.get(i);
								String nextPath = nextTrack.getPath();

								if(nextPath != null){
									File nextFile = new File(nextPath);

									if(nextFile.exists()){
										previousIndex = i >= 0 ? i : files.size() - 1;
									}
								}
							}

							break;
						}
					}else{
						previousIndex = 0;
						break;
					}
				}
			}
		}
	}

	/**
	 * With repeat on, and always for a resource, the same player restarts. Otherwise
	 * currentIndex, which syncCurrentIndex advanced when the track started, selects the next
	 * entry. Playback stops when the SD root directory is gone.
	 */
	public void playComplete(){

		if(repeat || play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE){
			if(mediaPlayer != null){
				mediaPlayer.start();
			}
		}else{
			// A missing SD root directory stops playback instead of moving on.
			File rootDirectory = new File(Constants.SD_ROOT_DIRECTORY);

			if(rootDirectory != null){

				if(rootDirectory.exists()){
					
					playCurrent(loadFiles());
				}else{
					stopPlayback();
				}
			}else{
				stopPlayback();
			}
		}
	}

	private void fadeVolume(boolean out){

		if(mediaPlayer != null){
			// out true fades out for a pause and false fades in after a resume; nothing happens
			// without a player.
			VolumeFadeThread thread = new VolumeFadeThread(this, out);
			thread.start();
		}
	}
	
	private void toggleRepeat(){
		
		if(repeat){
			repeat = false;
		}else{
			repeat = true;
		}
		
		// The value is stored under player_repeat, but the private repeat field starts false in
		// each new service instance and only this method changes it.
		editor.putBoolean("player_repeat", repeat);
		editor.commit();
	}
	
	private void broadcastPlayState(){
	
		if(play == null){
			play = new Play();
		}
		
	    // A Play created here has mode 0, so it is treated as file mode.
	    play.setCurrentTrack(trackLocation);
		
		try{
			if((play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_FILE)
					|| (play.getMode() == Play.Mode.MEDIA_PLAYER_WITH_RESOURCE)){
				// Later checks override earlier ones. No player gives STOPPED; a player gives
				// INIT_PLAY, then PLAYING if it plays, else PAUSED when pausePosition is above 0.
				// Example: a prepared, idle player with pausePosition 0 reports INIT_PLAY.
				if(mediaPlayer == null){
					play.setAction(Play.Action.STOPPED);
				}
				
				if(mediaPlayer != null){
					play.setAction(Play.Action.INIT_PLAY);
				}
				
				if((mediaPlayer != null)){
					
					if(mediaPlayer.isPlaying()){
						play.setAction(Play.Action.PLAYING);
					}
				}
				
				if(mediaPlayer != null && !mediaPlayer.isPlaying()){
					
					if(pausePosition > 0){
						play.setAction(Play.Action.PAUSED);
					}
				}
			}
			
			if(play.getMode() == Play.Mode.SOUND_MANAGER){
				
				if(soundManager != null){
					
					if(soundManager.isStopped()){
						play.setAction(Play.Action.STOPPED);
					}
					
					if(soundManager.isPlaying()){
						play.setAction(Play.Action.PLAYING);
					}
					
					if(!soundManager.isStopped() &&  !soundManager.isPlaying()){
						play.setAction(Play.Action.PAUSED);
					}
				}else{
					play.setAction(Play.Action.STOPPED);
				}
			}
		}catch(Exception e){
			// Any exception during the checks, such as isPlaying on a released player, reports
			// STOPPED.
			play.setAction(Play.Action.STOPPED);
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Play", play);
		// Timing extras come from preferences, with defaults 0:00:00 and 0, not from the player
		// directly.
		bundle.putString("startTime", preferences.getString("startTime", "0:00:00"));
		bundle.putString("endTime", preferences.getString("endTime", "0:00:00"));
		bundle.putInt("duration", preferences.getInt("duration", 0));
		bundle.putInt("progress", preferences.getInt("progress", 0));
		intent.putExtras(bundle);
		intent.setAction("jui.dro.pol.PLAY_STATE_ACTION");
		this.sendBroadcast(intent);
	}
}
