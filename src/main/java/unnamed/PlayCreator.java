package unnamed;

import android.os.Parcel;

import app.manager.player.Play;

/**
 * Creates parcelable play object
 * 
 * 
 */
public class PlayCreator implements
		android.os.Parcelable.Creator<Play> {

	@Override
	public Play createFromParcel(Parcel source) {
		// Builds a Play from the parcel.
		return new Play(source);
	}

	@Override
	public Play[] newArray(int size) {
		return new Play[size];
	}

}
