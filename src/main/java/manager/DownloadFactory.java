/*
 * Builds a Download reflectively, choosing HttpsDownload when the name contains https and
 * HttpDownload otherwise, then gives it the Context. Any failure, including a missing class or
 * constructor, yields null, so callers must check the result.
 */
package manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

public class DownloadFactory {
    public Download createDownload(Context context, String name) {
        Download result = null;
        String className = name.contains("https") ? "protocol.http.HttpsDownload" : "protocol.http.HttpDownload";
        try {
            result = (Download) Class.forName(className).newInstance();
            result.setContext(context);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
        return result;
    }

    public Download createDownload(Context context, String name, Cursor cursor) {
        Download result = null;
        String className = name.contains("https") ? "protocol.http.HttpsDownload" : "protocol.http.HttpDownload";
        try {
            // Needs a public (ContentResolver, Cursor) constructor on the chosen class.
            result = (Download) Class.forName(className).getConstructor(new Class[]{ContentResolver.class, Cursor.class}).newInstance(new Object[]{context.getContentResolver(), cursor});
            result.setContext(context);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
        return result;
    }
}
