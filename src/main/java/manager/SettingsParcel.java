/*
 * Carries three notification switches as ints; CREATOR reads them back in the order writeToParcel
 * writes them: notify, sound, vibrate.
 */
package manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notification settings sent to the service, each 1 (on) or 0 (off).
 */
public class SettingsParcel implements Parcelable {

	private int notify;
	private int sound;
	private int vibrate;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			SettingsParcel settings = new SettingsParcel();
			// Must read in the same order as writeToParcel writes; swapping two lines would swap
			// two settings.
			settings.notify = in.readInt();
			settings.sound = in.readInt();
			settings.vibrate = in.readInt();
			return settings;
		}

		@Override
		public Object[] newArray(int size) {
			return new SettingsParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(notify);
		out.writeInt(sound);
		out.writeInt(vibrate);
	}

	public int getNotify() {
		return notify;
	}

	public void setNotify(int notify) {
		this.notify = notify;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
}
