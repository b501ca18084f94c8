/*
 * Carries a CANCEL or NO_ACTION value across a Parcel as a single int.
 */
package manager;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ChunkActionCreator;

public class ChunkAction implements Parcelable {

    public enum ACTION {

        CANCEL, NO_ACTION
    }

    public static final Creator CREATOR = new ChunkActionCreator();
    private ACTION action;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CANCEL is written as 1 and NO_ACTION as 0, and the Parcel constructor must use the same
        // mapping.
        switch (this.action) {
            case CANCEL:
                dest.writeInt(1);
                return;
            case NO_ACTION:
                dest.writeInt(0);
                return;
            default:
                return;
        }
    }

    public ChunkAction(Parcel source) {
        // Any int other than 1, including unknown values, reads back as NO_ACTION.
        switch (source.readInt()) {
            case 0:
                this.action = ACTION.NO_ACTION;
                return;
            case 1:
                this.action = ACTION.CANCEL;
                return;
            default:
                this.action = ACTION.NO_ACTION;
                return;
        }
    }

    /**
     * Leaves action null until setAction is called.
     */
    public ChunkAction() {
    }

    public ACTION getAction() {
        return this.action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }
}
