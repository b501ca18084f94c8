package manager;

import android.net.Uri;
import android.os.Parcelable;

import java.util.List;

/**
 * Shared constants. Timeouts are in milliseconds: 3 s to connect, 20 s for socket reads.
 */
public class Constants {
    private static String authority;
    public static final String EMPTY_STRING = "";
    public static final int HTTP_CONNECTION_TIMEOUT = 3000;
    public static final int HTTP_SOCKET_TIMEOUT = 20000;
    public static final String TEMP_FILE = "temp.dat";

    /**
     * Must be called before building URIs; each call reads the current static value.
     */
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
     * Every element must be Parcelable or a ClassCastException follows. An empty list gives an
     * empty array, and index order is kept.
     */
    public static Parcelable[] listToParcelableArray(List list) {
        Parcelable[] bundle = new Parcelable[list.size()];
        for (int i = list.size() - 1; i >= 0; i--) {
            bundle[i] = (Parcelable) list.get(i);
        }
        return bundle;
    }
}
