package manager;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadParcelCreator;

/**
 * 
 * DownloadParcel. Parcel that binds the various request together
 * 
 */

public class DownloadParcel implements Parcelable {

    private String destinationPath;
    private String sourceUrl;
    private String status;
    private String title;
    private int downloadPartitions;
    private String notifyActivityName;

    public DownloadParcel() {

    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a Parcel carries no
     * field names, so reordering either side shifts every value.
     */
    public DownloadParcel(Parcel source) {
        destinationPath = source.readString();
        sourceUrl = source.readString();
        status = source.readString();
        title = source.readString();
        downloadPartitions = source.readInt();
        notifyActivityName = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destinationPath);
        dest.writeString(sourceUrl);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeInt(downloadPartitions);
        dest.writeString(notifyActivityName);
    }

    /**
     * @return the destinationPath
     */
    public String getDestinationPath() {
        return destinationPath;
    }

    /**
     * @param destinationPath
     *            the destinationPath to set
     */
    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    /**
     * @return the soureceURL
     */
    public String getSoureceURL() {
        return sourceUrl;
    }

    /**
     * @param string
     *            the source URL to set
     */
    public void setSourecURL(String string) {
        this.sourceUrl = string;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the downloadPartitions
     */
    public int getDownloadPartitions() {
        return downloadPartitions;
    }

    /**
     * @param downloadPartitions
     *            the downloadPartitions to set
     */
    public void setDownloadPartitions(int downloadPartitions) {
        // DownloadManager.start passes this count to the splitter; a parcel that never sets it
        // carries 0.
        this.downloadPartitions = downloadPartitions;
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild this class from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new DownloadParcelCreator();

    /**
     * @return the notifyActivityName
     */
    public String getNotifyActivityName() {
        return notifyActivityName;
    }

    /**
     * @param notifyActivityName the notifyActivityName to set
     */
    public void setNotifyActivityName(String notifyActivityName) {
        this.notifyActivityName = notifyActivityName;
    }

}
