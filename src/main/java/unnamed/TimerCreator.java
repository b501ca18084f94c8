package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.manager.timer.Timer;

/**
 * Creates a parcelable of the timer object
 * 
 * 
 */
public class TimerCreator implements Parcelable.Creator<Timer> {

	@Override
	public Timer createFromParcel(Parcel source) {
		// Builds a Timer from the parcel.
		return new Timer(source);

	}

	@Override
	public Timer[] newArray(int size) {
		return new Timer[size];
	}
}
