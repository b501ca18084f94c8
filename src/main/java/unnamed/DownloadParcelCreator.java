/*
 * Recreates DownloadParcel objects through DownloadParcel's Parcel constructor, and allocates
 * DownloadParcel arrays of the requested size when unparcelling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import manager.DownloadParcel;

public class DownloadParcelCreator implements Parcelable.Creator<DownloadParcel> {

	@Override
	public DownloadParcel createFromParcel(Parcel source) {
		return new DownloadParcel(source);
	}

	@Override
	public DownloadParcel[] newArray(int size) {
		return new DownloadParcel[size];
	}
}
