/*
 * Gathers shared constants: content URIs built from a process-wide authority, fixed HTTP timeout
 * values, a temp file name, and action and key strings. setAuthority stores the authority in a
 * static field that getDownloadURI and getChunkURI read on every call, so it must be set before
 * either is used.
 */
package manager;

import android.net.Uri;
import android.os.Parcelable;

import java.util.List;

public class Constants {
    private static String authority;
    public static final String EMPTY_STRING = "";
    public static final int HTTP_CONNECTION_TIMEOUT = 3000;
    public static final int HTTP_SOCKET_TIMEOUT = 20000;
    public static final String TEMP_FILE = "temp.dat";

    public static void setAuthority(String authority) {
        Constants.authority = authority;
    }

    public static Uri getDownloadURI() {
        return Uri.parse("content://" + authority + "/download");
    }

    public static Uri getChunkURI() {
        return Uri.parse("content://" + authority + "/chunks");
    }

    /**
     * Fills the array from the last index down, but each element keeps its list position. An empty
     * list gives an empty array, and any element that is not Parcelable throws ClassCastException.
     */
    public static Parcelable[] listToParcelableArray(List list) {
        Parcelable[] parcelables = new Parcelable[list.size()];
        for (int i = list.size() - 1; i >= 0; i--) {
            parcelables[i] = (Parcelable) list.get(i);
        }
        return parcelables;
    }

    /**
     * Nested only to namespace the strings; the action values share the jui.dro.pol prefix and
     * _ACTION suffix, while Keys holds plain names.
     */
    public static class Actions {
        public static class Activity {
            public static final String DOWNLOAD_BINDING = "jui.dro.pol.DOWNLOAD_BIND_ACTION";
            public static final String DOWNLOAD_CANCELLED = "jui.dro.pol.DOWNLOAD_CANCELLED_ACTION";
            public static final String DOWNLOAD_COMPLETE = "jui.dro.pol.DOWNLOAD_COMPLETE_ACTION";
            public static final String DOWNLOAD_FAILED = "jui.dro.pol.DOWNLOAD_FAILED_ACTION";
            public static final String DOWNLOAD_PAUSED = "jui.dro.pol.DOWNLOAD_PAUSED_ACTION";
            public static final String DOWNLOAD_PENDING = "jui.dro.pol.DOWNLOAD_PENDING_ACTION";
            public static final String DOWNLOAD_PROGRESS = "jui.dro.pol.DOWNLOAD_PROGRESS_ACTION";
            public static final String DOWNLOAD_STARTED = "jui.dro.pol.DOWNLOAD_STARTED_ACTION";
            public static final String UPDATE_DOWNLOAD_QUEUE = "jui.dro.pol.UPDATE_DOWNLOAD_QUEUE_ACTION";
        }

        /**
         * Values differ from the constant names, for example ROOT_DIRECTORY maps to "directory",
         * so code must use the constants rather than spell out the names.
         */
        public static class Keys {
            public static final String AUTHORITY = "Authority";
            public static final String DOWNLOAD = "Download";
            public static final String DOWNLOAD_PARCEL = "DownloadParcel";
            public static final String NOTIFY = "notify";
            public static final String ROOT_DIRECTORY = "directory";
            public static final String SETTINGS_PARCEL = "SettingsParcel";
            public static final String SOUND = "sound";
            public static final String VIBRATE = "vibrate";
        }

        public static class Service {
            public static final String DOWNLOAD_CANCEL = "jui.dro.pol.DOWNLOAD_CANCEL_ACTION";
            public static final String DOWNLOAD_PAUSE = "jui.dro.pol.DOWNLOAD_PAUSE_ACTION";
            public static final String DOWNLOAD_QUEUE_REQUEST = "jui.dro.pol.DOWNLOAD_QUEUE_REQUEST_ACTION";
            public static final String DOWNLOAD_RESUME = "jui.dro.pol.DOWNLOAD_RESUME_ACTION";
            public static final String DOWNLOAD_SETTINGS = "jui.dro.pol.DOWNLOAD_SETTINGS_ACTION";
            public static final String DOWNLOAD_START = "jui.dro.pol.DOWNLOAD_START_ACTION";
            public static final String SERVICE_BIND = "jui.dro.pol.DOWNLOAD_SERVICE_BIND_ACTION";
            public static final String SERVICE_INIT = "jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION";
        }
    }
}
