package manager;

/**
 * Intent extra keys; senders and readers must use the same strings.
 */
public class Constants$Actions$Keys {
    public static final String AUTHORITY = "Authority";
    public static final String DOWNLOAD = "Download";
    public static final String DOWNLOAD_PARCEL = "DownloadParcel";
    public static final String NOTIFY = "notify";
    public static final String ROOT_DIRECTORY = "directory";
    public static final String SETTINGS_PARCEL = "SettingsParcel";
    public static final String SOUND = "sound";
    public static final String VIBRATE = "vibrate";
}
