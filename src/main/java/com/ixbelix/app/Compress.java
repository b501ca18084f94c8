/*
 * Writes the given files into one zip archive at the destination path on a new thread started by
 * zip(), copying each file through a 2048-byte buffer; if any step throws, the open streams are
 * closed and the partial archive is deleted.
 */
package com.ixbelix.app;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress implements Runnable
{
	/** File addresses to compress */
	private String[] paths;
	
	/** Destination path. */
	private String destination;

	public Compress(String[] paths, String destination)
	{
		this.paths = paths;
		this.destination = destination;
	}

	public void zip()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		BufferedInputStream origin = null;
		FileOutputStream dest = null;
		try
		{
			dest = new FileOutputStream(destination);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[2048];

			for(int i = 0; i < paths.length; i++)
			{
				FileInputStream fi = new FileInputStream(paths[i]);
				origin = new BufferedInputStream(fi, 2048);

				// Each entry is named by the text after the last slash, so "/sdcard/Music/a.mp3"
				// becomes "a.mp3" at the archive root.
				ZipEntry entry = new ZipEntry(paths[i].substring(paths[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				// read returns -1 at end of stream, and only count bytes are written, so a final
				// short chunk is not padded.
				while((count = origin.read(data, 0, 2048)) != -1)
				{
					out.write(data, 0, count);
				}
				origin.close();
			}

			out.close();
		} catch(Exception e)
		{
			// An archive that could not be finished is closed and removed, not left truncated.
			try
			{
				if(origin != null)
					origin.close();
				if(dest != null)
					dest.close();
			} catch(Exception closing)
			{

			}
			new File(destination).delete();
		}
	}
	
}
