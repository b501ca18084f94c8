/*
 * Reduces the shorter start overloads to the four-argument start that subclasses implement,
 * filling in a null checksum or NORMAL priority.
 */
package manager;

import android.content.Context;

public abstract class AbstractDownloadManager implements IDownloadManager {
    @Override
    public Object start(Context context, DownloadParcel parcel, Download.PRIORITY priority) {
        return start(context, parcel, null, priority);
    }

    @Override
    public Object start(Context context, DownloadParcel parcel) {
        // The PRIORITY argument selects the priority overload over the Object checksum one, since
        // PRIORITY is the more specific type.
        return start(context, parcel, Download.PRIORITY.NORMAL);
    }

    /**
     * The extra argument is the expected checksum; NORMAL priority applies.
     */
    @Override
    public Object start(Context context, DownloadParcel parcel, Object checksum) {
        return start(context, parcel, checksum, Download.PRIORITY.NORMAL);
    }
}
