/*
 * Downloads a resource over plain HTTP in two steps. getMetaData sends a GET and stores the total
 * length, an extension guessed from the MIME type, a content type and whether byte ranges are
 * accepted. download then fetches one chunk, adding a Range header when ranges were reported, and
 * writes the body into the local file at the chunk's saved offset. It keeps the chunk's byte count
 * current and reports progress along the way. Failures set the inherited status and error, and
 * checkNetwork adds NO_INTERNET when neither mobile data nor Wi-Fi is connected.
 */
package protocol.http;

import android.content.ContentResolver;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.URISyntaxException;

import manager.ChunkDownload;
import manager.ChunkDownload.CHUNK_STATUS;
import manager.Download;
import manager.DownloadException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import util.MimeUtils;
import util.Utils;

public class HttpDownload extends Download
{
	/**
	 * Upper bound in bytes for the read buffer; download uses a smaller buffer when less than this
	 * remains of the total length.
	 */
	private int bufferSize = 4096 ;
	/**
	 * Time in milliseconds of the last progress report; kept across calls so reports from this
	 * object stay more than 100 ms apart.
	 */
	private long lastProgressTime ; 

	public HttpDownload ()
	{
	}
	public HttpDownload(ContentResolver resolver,Cursor cursor)
	{
		super(resolver,cursor) ;
	}
	@Override
	public String getProtocol ()
	{
		return "http" ;
	}

	@Override
	public long download (File file , ChunkDownload chunk)
	{
		InputStream streamSource = null;
		RandomAccessFile randomAccessFile = null ; 
		// Resumes from the chunk's saved count, which gives both the file seek offset and the
		// start of the requested range.
		long bytesDownloaded = chunk.getDownloaded() ; 
		byte[] data ;
		HttpEntity entity = null ; 
		// Initiate Download from Internet
		try 
		{
			// Setup HttpConnection Object and Initiate Url Connection
			HttpGet get = new HttpGet() ; 
			get.addHeader("User-Agent", System.getProperty("http.agent"));
			get.setURI(this.getUrl().toURI()) ;
			if (getAcceptsRanges())
			{
				// The range starts after the bytes already saved: begin 1000 with 250 downloaded
				// and end 1999 gives bytes=1250-1999.
				get.addHeader("Range","bytes="+(chunk.getBeginRange()+bytesDownloaded)+"-"+chunk.getEndRange());
			}
			HttpClient httpconn = new DefaultHttpClient();
			HttpResponse response = httpconn.execute(get) ;
			entity = response.getEntity() ;
			final int respCode = response.getStatusLine().getStatusCode();
			// Any status outside 200–299 marks the link bad, and no stream is opened, so neither
			// the write branch nor the no-content branch below runs.
			if((respCode / 100) != 2)
			{ 
				this.setStatus(STATUS.FAILED);
				this.setError(ERROR.BAD_LINK);
				checkNetwork();
			} 
			else
			{ 
				streamSource = entity.getContent();
			}
			if(entity.getContentLength() > 1 && streamSource != null && getStatus() != STATUS.FAILED)
			{ 			
				randomAccessFile = new RandomAccessFile(file, "rw");
				randomAccessFile.seek(bytesDownloaded);
				if ((this.getTotalFileLength() - bytesDownloaded) > this.bufferSize)
				{
					data = new byte[this.bufferSize];
				}
				else
				{
					// Fewer than bufferSize bytes remain, so the buffer takes the remainder: total
					// 5000 with 2000 done gives a 3000-byte buffer.
					data = new byte[(int)(this.getTotalFileLength() - bytesDownloaded)];
				}
				int bytesread  = 0 ; 
				while ((bytesread = streamSource.read(data)) != -1) 
				{
					// A pause or stop of either the download or this chunk ends the loop before
					// the next write, leaving the stored count equal to the bytes in the file.
					if(getStatus() != STATUS.STARTED)
					{
						break ;	
					}
					if(chunk.getStatus() != CHUNK_STATUS.STARTED)
					{
						break ;
					}
					randomAccessFile.write(data,0,bytesread);
					bytesDownloaded += bytesread ;
					// Storing the count after every write lets a later call resume from exactly
					// this point.
					chunk.setDownloaded(bytesDownloaded) ; 
					// Report progress at most every 100 ms
					long currentTime = System.currentTimeMillis() ; 
					if ((currentTime - lastProgressTime) > 100)
					{
						lastProgressTime = currentTime ; 
						listener.downloadProgress(chunk.getId()) ;
					}
				}	
			} 
			else if (streamSource != null)
			{ 
				// Show No Content Available Error
				this.setStatus(STATUS.FAILED);
				this.setError(ERROR.NO_CONTENT);
				this.checkNetwork();
			}
		}
		catch (Exception e) 
		{ 
			// The failure is recorded only while both the download and the chunk are still
			// STARTED; if either was already stopped, the status and error are left as they were.
			if (getStatus().equals(STATUS.STARTED) && chunk.getStatus() == CHUNK_STATUS.STARTED)
			{ 
				setStatus(STATUS.FAILED);
				setError(ERROR.DOWNLOAD_FAILURE);
				// Only the exact message "No space left on device" turns the error into NO_SPACE;
				// any other message keeps DOWNLOAD_FAILURE.
				if (e !=null && e.getMessage() != null && e.getMessage().equals("No space left on device"))
				{
					this.setError(ERROR.NO_SPACE);
				}
				else	
				{
					this.setError(ERROR.DOWNLOAD_FAILURE);
				}
			}
			// Runs even when the status was left alone, so a lost connection still ends with
			// FAILED and NO_INTERNET.
			this.checkNetwork();
		} 
		finally
		{
			try
			{
				streamSource.close();
				randomAccessFile.close() ;
			}
			catch (Exception e)
			{
				if (getStatus().equals(STATUS.STARTED) && chunk.getStatus() == CHUNK_STATUS.STARTED)
				{ 
					setStatus(STATUS.FAILED);
					if (e !=null && e.getMessage() != null && e.getMessage().equals("No space left on device"))
					{
						this.setError(ERROR.NO_SPACE);
					}
					else
					{
						this.setError(ERROR.DOWNLOAD_FAILURE);
					}
				}
			}
		}
		// Returns the chunk's running total, including bytes saved before this call, not only
		// those read now.
		return bytesDownloaded ;
	}

	/**
	 * Throws DownloadException for a non-HTTP URL. Otherwise it returns false, sets FAILED and
	 * tells the listener when there is no network or the request fails.
	 */
	@Override
	public boolean getMetaData ()
	{
		// Check if the URL is HTTP Protocol
		if (!this.url.getProtocol().equalsIgnoreCase("http"))
		{
			throw new DownloadException("Invalid URL : Protocol is not HTTP. It is : " + this.url.getProtocol());
		}
		boolean success = true ;
		try
		{
			// Check if a network connection is available
			if (checkNetwork())
			{
				// Setup Connection Object and Return Content Info
				HttpGet get = new HttpGet() ;
				get.addHeader("User-Agent", System.getProperty("http.agent"));
				get.setURI(this.url.toURI()) ;
				HttpClient httpconn = new DefaultHttpClient() ; 
				HttpResponse response = httpconn.execute(get) ;
				HttpEntity entity = response.getEntity() ; 
				// A response without a Content-Type reads as an unknown type.
				String mimetype = entity.getContentType() != null ? entity.getContentType().getValue() : "" ;
				// The entity length becomes the total file length, which download later uses to
				// size its read buffer.
				this.setTotalFileLength(entity.getContentLength()) ;
				this.setExtension(MimeUtils.guessExtensionFromMimeType(mimetype)) ; 
				// Ranges count as supported only when Accept-Ranges is exactly "bytes"; a missing
				// header or any other value keeps download from sending a Range header.
				this.setAcceptsRanges(response.getFirstHeader("Accept-Ranges") != null ? response.getFirstHeader("Accept-Ranges").getValue().equals("bytes") : false) ;
				// The checks are not exclusive, so the last match wins: a type containing both
				// "application" and "text" ends as DOCUMENT. When nothing matches, the content
				// type is left unchanged.
				if(mimetype.contains("application"))
				{
					this.setContentType(CONTENTTYPE.APPLICATION);
				}
				if(mimetype.contains("video"))
				{
					this.setContentType(CONTENTTYPE.VIDEO);
				}
				if(mimetype.contains("audio"))
				{
					this.setContentType(CONTENTTYPE.AUDIO);
				}
				if(mimetype.contains("image"))
				{
					this.setContentType(CONTENTTYPE.IMAGE);
				}
				if(mimetype.contains("text"))
				{
					this.setContentType(CONTENTTYPE.DOCUMENT);
				}
				if(mimetype.contains("model"))
				{
					this.setContentType(CONTENTTYPE.DATA);
				}
			}
			else
			{
				success = false ; 
			}
		}
		catch (ProtocolException e)
		{
			success = false ;
		}
		catch (IOException ioe)
		{
			success = false ;
		}
		catch (URISyntaxException e)
		{
			success = false ;
		}
		// A download that fails here shows as failed, not as waiting.
		if (!success)
		{
			this.setStatus(STATUS.FAILED);
			getListener().downloadFailed() ; 
		}
		return success ; 
	}

	/**
	 * Waits one second first and ignores an interrupted sleep. It then returns true if mobile data
	 * or Wi-Fi is connected; with neither, it sets FAILED with NO_INTERNET and returns false.
	 */
	private boolean checkNetwork()
	{
		try 
		{
			Thread.sleep(1000);
		} 
		catch (InterruptedException e) 
		{
		}
		boolean success = true ;
		// Check Internet or Mobile Data Status
		if(!Utils.isConnectedToMobile(context) && !Utils.isConnectedToWIFI(context))
		{ 
			this.setStatus(STATUS.FAILED);
			this.setError(ERROR.NO_INTERNET);
			success = false ;
		}
		return success ;
	}
}
