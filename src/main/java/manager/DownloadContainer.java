/*
 * Holds a list of Download objects, sends it through a Parcel as a list, and finds or drops
 * entries by UUID.
 */
package manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadContainerCreator;

public final class DownloadContainer implements Parcelable {
    public static final Creator CREATOR = new DownloadContainerCreator();
    private List downloads;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.downloads);
    }

    public DownloadContainer(Parcel in) {
        // Download's class loader lets the list unparcel Download elements.
        this.downloads = in.readArrayList(Download.class.getClassLoader());
    }

    public DownloadContainer() {
        this.downloads = new ArrayList();
    }

    public boolean add(Download download) {
        this.downloads.add(download);
        return true;
    }

    public List getDownloads() {
        return this.downloads;
    }

    /**
     * Returns the first entry whose UUID equals the argument, or null when none does.
     */
    public Download getDownloadByUUID(String uuid) {
        for (int i = 0; i < this.downloads.size(); i++) {
            if (((Download) this.downloads.get(i)).getUUID().equals(uuid)) {
                return (Download) this.downloads.get(i);
            }
        }
        return null;
    }

    public void removeDownloadByUUID(String uuid) {
        for (int i = 0; i < this.downloads.size(); i++) {
            if (((Download) this.downloads.get(i)).getUUID().equals(uuid)) {
                // Stepping i back rechecks the slot that the next element shifted into, so every
                // match goes: for A, A, B, both A entries are removed.
                this.downloads.remove(i--);
            }
        }
    }
}
