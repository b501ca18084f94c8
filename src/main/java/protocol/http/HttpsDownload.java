/*
 * Downloads a resource over HTTPS with the same two steps as the plain-HTTP version, but every
 * client comes from Utils.getDefaultHttpClient. getMetaData sends a GET and records the total
 * length, the MIME-derived extension and content type, and range support on the inherited state.
 * download reads those values to stream one chunk from its saved offset into the local file,
 * adding a Range header only when ranges were reported. It keeps the chunk count and throttled
 * progress reports current. Failures set the inherited status and error, and checkNetwork adds
 * NO_INTERNET whenever no mobile or Wi-Fi connection is found.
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
import java.security.GeneralSecurityException;

import manager.ChunkDownload;
import manager.ChunkDownload.CHUNK_STATUS;
import manager.Download;
import manager.DownloadException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import util.MimeUtils;
import util.Utils;

public class HttpsDownload extends Download
{
	/**
	 * Largest read size in bytes; shrinks to the remaining length when fewer bytes than this are
	 * left.
	 */
	private int bufferSize = 4096 ; 
	/**
	 * Millisecond time of the last progress callback, shared by every chunk this object downloads.
	 */
	private long lastProgressTime ; 
	public HttpsDownload()
	{
	}
	public HttpsDownload(ContentResolver resolver,Cursor cursor)
	{
		super(resolver,cursor) ;
	}
	@Override
	public String getProtocol()
	{
		return "https" ;
	}
	@Override
	public long download (File file , ChunkDownload chunk)
	{
		InputStream streamSource = null;
		RandomAccessFile randomAccessFile = null ; 
		// The saved count is both where writing resumes in the file and the offset added to the
		// chunk's begin range.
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
				// Example: begin 4096, 100 already saved and end 8191 request bytes=4196-8191.
				get.addHeader("Range","bytes="+(chunk.getBeginRange()+bytesDownloaded)+"-"+chunk.getEndRange());
			}
			// Any failure while building or running this client falls into the catch-all below and
			// becomes DOWNLOAD_FAILURE.
			HttpClient httpconn = Utils.getDefaultHttpClient();
			HttpResponse response = httpconn.execute(get) ;
			entity = response.getEntity() ;
			final int respCode = response.getStatusLine().getStatusCode();
			// A non-2xx status fails the download as BAD_LINK; with no stream opened, both
			// branches below are skipped.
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
			// Data is written only when the reported length exceeds one, a stream exists and no
			// failure has been set.
			if(entity.getContentLength() > 1 && streamSource != null && getStatus() != STATUS.FAILED)
			{ 
				// Open Output File in Local Storage
				randomAccessFile = new RandomAccessFile(file, "rw");
				randomAccessFile.seek(bytesDownloaded);
				if ((this.getTotalFileLength() - bytesDownloaded) > this.bufferSize)
				{
					data = new byte[this.bufferSize];
				}
				else
				{
					// With 1500 of 2000 total bytes done, the buffer is 500 bytes rather than
					// bufferSize.
					data = new byte[(int)(this.getTotalFileLength() - bytesDownloaded)];
				}
				int bytesread  = 0 ; 
				while ((bytesread = streamSource.read(data)) != -1) 
				{
					// Both the download and the chunk must still be started. The checks come before
					// the write, so the saved count matches the file.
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
					// The chunk's count is updated per write, so a resumed call starts from the
					// last byte written.
					chunk.setDownloaded(bytesDownloaded) ; 
					// Report progress at most every 100 ms
					long currentTime = System.currentTimeMillis() ; 
					// Progress is sent only when more than 100 ms have passed since the last
					// report, so fast reads don't flood the listener.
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
			// An exception counts as a failure only while the download and chunk are both active;
			// after a user stop the state is kept.
			if (getStatus().equals(STATUS.STARTED) && chunk.getStatus() == CHUNK_STATUS.STARTED)
			{ 
				setStatus(STATUS.FAILED);
				setError(ERROR.DOWNLOAD_FAILURE);
				// The exact message "No space left on device" maps to NO_SPACE; every other
				// exception stays DOWNLOAD_FAILURE.
				if (e !=null && e.getMessage() != null && e.getMessage().equals("No space left on device"))
				{
					this.setError(ERROR.NO_SPACE);
				}
				else	
				{
					this.setError(ERROR.DOWNLOAD_FAILURE);
				}
			}			
			// The network check runs whatever the status, so a dropped connection overrides the
			// error with NO_INTERNET.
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
		// The result includes earlier progress from the chunk, not just the bytes read in this
		// call.
		return bytesDownloaded ; 
	}
	/**
	 * Rejects any non-HTTPS URL with DownloadException. Network absence, I/O errors, bad URI
	 * syntax and security errors all return false after setting FAILED and calling the listener's
	 * downloadFailed.
	 */
	@Override
	public boolean getMetaData()
	{
		// Check if the URL is HTTPS Protocol
		if (!this.url.getProtocol().equalsIgnoreCase("https"))
		{
			throw new DownloadException("Invalid URL : Protocol is not HTTPS. It is : " + this.url.getProtocol());
		}
		boolean success = true ;
		try
		{
			// Check if a network connection is available
			if(checkNetwork())
			{
				// Setup Connection Object and Return Content Info
				HttpGet get = new HttpGet() ;
				get.addHeader("User-Agent", System.getProperty("http.agent"));
				get.setURI(this.url.toURI()) ;
				HttpClient httpconn = Utils.getDefaultHttpClient();
				HttpResponse response = httpconn.execute(get) ;
				HttpEntity entity = response.getEntity() ;			 
				// A response without a Content-Type reads as an unknown type.
				String mimetype = entity.getContentType() != null ? entity.getContentType().getValue() : "" ;
				this.setTotalFileLength(entity.getContentLength()) ;
				this.setExtension(MimeUtils.guessExtensionFromMimeType(mimetype)) ; 
				// Range support requires Accept-Ranges to equal "bytes" exactly; otherwise
				// download fetches from the start with no Range header.
				this.setAcceptsRanges(response.getFirstHeader("Accept-Ranges") != null ? response.getFirstHeader("Accept-Ranges").getValue().equals("bytes") : false) ;
				// Later matches overwrite earlier ones: "application/x-text" ends as DOCUMENT, and
				// a type matching none of the words leaves the content type as it was.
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
		catch (URISyntaxException | GeneralSecurityException e)
		{
			// Security failures from building the client are handled like I/O errors: the method
			// reports failure instead of throwing.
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
	 * Sleeps one second, ignoring interruption, then checks connectivity. With neither mobile data
	 * nor Wi-Fi connected, it sets FAILED with NO_INTERNET and returns false; otherwise it returns
	 * true.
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
