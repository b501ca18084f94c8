/*
 * Holds the progress of one chunk of a download: its chunk id, the owning download's UUID, its
 * size and the bytes downloaded so far.
 */
package com.ixbelix.app;

import manager.ChunkDownload;

public class FilePart 
{
	private int chunkID;
	private String downloadUUID;
	private long size;
	private long downloadProgress;
	
	/**
	 * The four values are read from the ChunkDownload once, so later changes to it show up here
	 * only through the setters.
	 */
	public FilePart(ChunkDownload info)
	{
		chunkID = info.getId();
		downloadUUID = info.getDownloadUUID();
		size = info.getSize();
		downloadProgress = info.getDownloaded();
	}
	
	public int getChunkID()
	{
		return chunkID;
	}
	
	public void setChunkID(int id)
	{
		chunkID = id;
	}
	
	public String getDownloadUUID()
	{
		return downloadUUID;
	}
	
	public void setDownloadUUID(String uuid)
	{
		downloadUUID = uuid;
	}
	
	public long getSize()
	{
		return size;
	}
	
	public void setSize(long size)
	{
		this.size = size;
	}
	
	public long getDownloadProgress()
	{
		return downloadProgress;
	}
	
	public void setDownloadProgress(long progress)
	{
		downloadProgress = progress;
	}
}
