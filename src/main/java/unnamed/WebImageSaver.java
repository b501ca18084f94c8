/*
 * Runnable that saves one downloaded web image to the disk cache as a PNG. The file is named by
 * the cache's key for the image's file name. It writes only when the cache reports disk caching
 * enabled, and it swallows write errors.
 */
package unnamed;

import android.graphics.Bitmap;

import app.manager.view.WebImageCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebImageSaver implements Runnable
	{

		final WebImageCache cache;
		private final String fileName;
		private final Bitmap bitmap;

		public WebImageSaver(WebImageCache webImageCache, String fileName,
				Bitmap bitmap)
		{
			cache = webImageCache;
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		@Override
		public void run()
		{

			// With disk caching off the bitmap is simply not persisted.
			if (WebImageCache.isDiskCacheEnabled(cache))
			{
				BufferedOutputStream stream = null;
				try
				{
					// The file goes in the cache's disk path under its key, replacing any earlier
					// file there; the buffer holds 2048 bytes.
					stream = new BufferedOutputStream(
							new FileOutputStream(new File(WebImageCache.getDiskCachePath(cache),
									WebImageCache.getCacheKey(cache, fileName))), 2 * 1024);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				} catch (FileNotFoundException e)
				{
					// A missing directory or unopenable file is only printed, so the image stays
					// uncached.
					e.printStackTrace();
				} finally
				{
					// Closing in finally releases the file even when compress fails; close errors
					// are ignored.
					if (stream != null)
					{
						try
						{
							stream.flush();
							stream.close();
						} catch (IOException e)
						{
						}
					}
				}

			}
		}
	}
