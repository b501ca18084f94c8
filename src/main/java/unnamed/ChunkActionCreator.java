/*
 * Rebuilds ChunkAction objects by passing the Parcel to ChunkAction's Parcel constructor, and
 * makes typed arrays for unparcelling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import manager.ChunkAction;

public class ChunkActionCreator implements Parcelable.Creator<ChunkAction> {

	@Override
	public ChunkAction createFromParcel(Parcel source) {
		return new ChunkAction(source);
	}

	@Override
	public ChunkAction[] newArray(int size) {
		return new ChunkAction[size];
	}
}
