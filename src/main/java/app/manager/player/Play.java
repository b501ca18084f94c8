package app.manager.player;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PlayCreator;

/**
 * Parcelable state exchanged between clients and the service: action, current track path, mode and
 * resource id.
 */
public class Play implements Parcelable {

	/**
	 * Android needs a static CREATOR field to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PlayCreator();

	/**
	 * What the player does or is asked to do. A fresh Play has action 0, INIT_PLAY.
	 */
	public static final class Action {
		public static final int INIT_PLAY = 0;
		public static final int PLAYING = 1;
		public static final int PAUSED = 2;
		public static final int STOPPED = 3;
	}

	/**
	 * Callers that never set a mode mean a file, so MEDIA_PLAYER_WITH_FILE is 0.
	 */
	public static final class Mode {
		public static final int MEDIA_PLAYER_WITH_FILE = 0;
		public static final int MEDIA_PLAYER_WITH_RESOURCE = 1;
		public static final int SOUND_MANAGER = 2;
	}

	/**
	 * Extra key of the Play in intents to MusicPlayerService.
	 */
	public static final class Keys {
		public static final String PLAY = "Play";
	}
	private int action;
	private String currentTrack;
	private int mode;
	private int resourceId;
	
	public Play(){}
	
	/**
	 * Fields are read in the order writeToParcel writes them, so both must change together.
	 */
	public Play(Parcel in){
		action = in.readInt();
		currentTrack = in.readString();
		mode = in.readInt();
		resourceId = in.readInt();
	}
	
	@Override
	public int describeContents(){
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags){
		out.writeInt(action);
		out.writeString(currentTrack);
		out.writeInt(mode);
		out.writeInt(resourceId);
	}
	
	public int getAction(){
		return action;
	}
	
	public void setAction(int action){
		this.action = action;
	}
	
	public String getCurrentTrack(){
		return currentTrack;
	}
	
	public void setCurrentTrack(String currentTrack){
		this.currentTrack = currentTrack;
	}
	
	public int getMode(){
		return mode;
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public int getResourceID() {
		return resourceId;
	}
	
	public void setResourceID(int resourceId){
		this.resourceId = resourceId;
	}
}
