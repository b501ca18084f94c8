/*
 * Rebuilds Video objects from a Parcel through Video's Parcel constructor, and makes typed Video
 * arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbelix.app.Video;

/**
 * Creates a parcelable of the video object
 * 
 * 
 */
public class VideoCreator implements Parcelable.Creator<Video> {

	@Override
	public Video createFromParcel(Parcel source) {
		return new Video(source);
	}

	@Override
	public Video[] newArray(int size) {
		return new Video[size];
	}
}
