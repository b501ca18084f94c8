/*
 * Runnable that writes one video thumbnail bitmap into the thumbnail cache directory as a PNG. The
 * file is named by the cache's key for the given file name. Write failures are printed or ignored
 * and never reach the caller.
 */
package unnamed;

import android.graphics.Bitmap;

import app.manager.view.VideoThumbImageCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbSaver implements Runnable
	{
		final VideoThumbImageCache cache;
		private final Bitmap bitmap;
		private final String fileName;

		public VideoThumbSaver(VideoThumbImageCache cache, String fileName,
				Bitmap bitmap)
		{
			super();
			this.cache = cache;
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		public void run()
		{
			// Without the cache directory nothing is written and the bitmap is dropped.
			if (VideoThumbImageCache.isCacheDirExists(cache))
			{
				BufferedOutputStream bos = null;
				try
				{
					// FileOutputStream truncates any existing file under the same key; the 2 *
					// 1024 buffer batches writes in 2048-byte chunks.
					bos = new BufferedOutputStream(new FileOutputStream(
							new File(VideoThumbImageCache.getCacheDirPath(cache),
									VideoThumbImageCache.toCacheKey(cache, fileName))),
							2 * 1024);
					// The compress result is not checked, so a failed encode can leave a partial
					// or empty file.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} finally
				{
					// Flush and close run in finally even if compress throws, and their
					// IOExceptions are discarded.
					if (bos != null)
					{
						try
						{
							bos.flush();
							bos.close();
						} catch (IOException e)
						{
						}
					}
				}
			}
		}

	}
