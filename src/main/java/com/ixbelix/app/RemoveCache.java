/*
 * Background Thread that deletes the app's cache directory and everything inside it. Call start()
 * rather than run() so the file work stays off the caller's thread. Any exception during the
 * cleanup is swallowed.
 */
package com.ixbelix.app;

import android.content.Context;

import java.io.File;

public class RemoveCache extends Thread {

    private Context context;

    public RemoveCache(Context c) {
        this.context = c;
    }

    @Override
    public void run() {
        super.run();

        clearCacheDir();
    }

    private void clearCacheDir() {
        try
        {
            final File cache = context.getCacheDir();

            if(cache != null && cache.isDirectory())
                deleteRecursively(cache);
        }
        catch (Exception ignored) {}
    }

    /**
     * Works depth-first, deleting each child before its parent because a non-empty directory
     * cannot be deleted. It stops at the first failure and leaves later entries in place. The
     * cache directory itself is deleted last.
     */
    private boolean deleteRecursively(File dir) {

        boolean success;

        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for(int i = 0, len = children.length; i < len; i++) {
                success = deleteRecursively(new File(dir, children[i]));
                if (!success)
                    return false;
            }
        }

        success = dir.delete();

        return success;
    }
}
