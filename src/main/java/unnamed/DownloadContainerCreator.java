/*
 * Recreates DownloadContainer objects through DownloadContainer's Parcel constructor, and
 * allocates DownloadContainer arrays of the requested size during unparcelling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import manager.DownloadContainer;

public class DownloadContainerCreator implements Parcelable.Creator<DownloadContainer> {

	@Override
	public DownloadContainer createFromParcel(Parcel source) {
		return new DownloadContainer(source);
	}

	@Override
	public DownloadContainer[] newArray(int size) {
		return new DownloadContainer[size];
	}
}
