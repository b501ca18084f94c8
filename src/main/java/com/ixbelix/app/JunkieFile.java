/*
 * Parcelable record of one downloaded or downloading file, built from a live Download (with its
 * chunks wrapped as FileParts), from a database Cursor row, or from a Parcel. As the Download
 * progresses, applyUpdate refreshes the live fields from it. Only id, title, location, media URI,
 * extension and content type cross a Parcel; the view, download, status, url and parts stay
 * behind.
 */
package com.ixbelix.app;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import manager.ChunkDownload;
import manager.Download;

import unnamed.JunkieFileCreator;

public class JunkieFile implements Parcelable {

    private int id;
    private String downloadUUID;
    private String title;
    private String ext;
    private String url;
    private String sdCardLocation;
    private String mediaStoreUri;
    private View view;
    private long totalFileLength;
    private long timestamp;
    private Download download;
    /**
     * Raw list of FilePart, one per chunk of the Download; applyUpdate rebuilds it wholesale.
     */
    private List fileParts;
    private Download.CONTENTTYPE contentType;
    private Download.STATUS status;
    private Download.ERROR error;
    private boolean usingDefaultImage;
    private boolean acceptsRanges;

    /**
     * Copies the Download's identity, metadata and current status. mediaStoreUri stays empty and
     * id stays 0, because nothing from the Download sets them.
     */
    public JunkieFile(Download download) {

        this.fileParts = new ArrayList();
        this.ext = "";
        this.url = "";
        this.title = "";
        this.sdCardLocation = "";
        this.mediaStoreUri = "";
        this.usingDefaultImage = true;
        this.acceptsRanges = true;

        this.downloadUUID = download.getUUID();
        this.title = download.getTitle();
        this.ext = download.getExtension();
        this.contentType = download.getContentType();
        this.url = download.getUrl().toString();
        this.sdCardLocation = download.getFile().getAbsolutePath();
        this.timestamp = download.getCompletionTime();
        this.totalFileLength = download.getTotalFileLength();
        this.download = download;
        this.status = download.getStatus();
        this.error = download.getError();
        this.acceptsRanges = download.getAcceptsRanges();

        // Wraps each chunk in a FilePart, in the Download's chunk order. The cast requires every
        // chunk entry to be a ChunkDownload.
        for(int i = 0; i < download.getChunks().size(); i++) {
            FilePart filePart = new FilePart((ChunkDownload) download.getChunks().get(i));
            this.fileParts.add(filePart);
        }
    }

    /**
     * Reads a stored row by column name, so the cursor must already sit on a row. A null or closed
     * cursor leaves the empty-string defaults, id 0 and content type OTHER. The mime_type column
     * fills ext; status, download and parts are not set here.
     */
    public JunkieFile(Cursor c) {

        this.fileParts = new ArrayList();
        this.ext = "";
        this.url = "";
        this.title = "";
        this.sdCardLocation = "";
        this.mediaStoreUri = "";
        this.usingDefaultImage = true;
        this.acceptsRanges = true;
        this.contentType = Download.CONTENTTYPE.OTHER;

        if(c != null && !c.isClosed()) {

            this.id = c.getInt(c.getColumnIndex("_id"));
            this.title = c.getString(c.getColumnIndex("title"));
            this.sdCardLocation = c.getString(c.getColumnIndex("path"));
            this.url = c.getString(c.getColumnIndex("url"));
            this.timestamp = c.getLong(c.getColumnIndex("time_stamp"));
            this.ext = c.getString(c.getColumnIndex("mime_type"));
            this.mediaStoreUri = c.getString(c.getColumnIndex("media_uri"));
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public JunkieFile(Parcel in) {

        this.fileParts = new ArrayList();
        this.ext = "";
        this.url = "";
        this.title = "";
        this.sdCardLocation = "";
        this.mediaStoreUri = "";
        this.usingDefaultImage = true;
        this.acceptsRanges = true;

        this.id = in.readInt();
        this.title = in.readString();
        this.sdCardLocation = in.readString();
        this.mediaStoreUri = in.readString();
        this.ext = in.readString();

        // Maps the integer code back to a content type; -1 and any other unknown code become
        // OTHER.
        switch (in.readInt()) {
            case 0:
                this.contentType = Download.CONTENTTYPE.APPLICATION;
                break;
            case 1:
                this.contentType = Download.CONTENTTYPE.VIDEO;
                break;
            case 2:
                this.contentType = Download.CONTENTTYPE.AUDIO;
                break;
            case 3:
                this.contentType = Download.CONTENTTYPE.IMAGE;
                break;
            case 4:
                this.contentType = Download.CONTENTTYPE.DOCUMENT;
                break;
            case 5:
                this.contentType = Download.CONTENTTYPE.DATA;
                break;
            default:
                this.contentType = Download.CONTENTTYPE.OTHER;
                break;
        }
    }

    /**
     * Refreshes status, error, type, file location, range support and length from the Download. It
     * then discards the old FileParts and rebuilds them from the current chunks, so the list never
     * mixes stale and new parts.
     */
    public void applyUpdate(Download download) {

        this.status = download.getStatus();
        this.error = download.getError();
        this.contentType = download.getContentType();
        this.sdCardLocation = download.getFile().getAbsolutePath();
        this.acceptsRanges = download.getAcceptsRanges();
        this.totalFileLength = download.getTotalFileLength();

        if(this.fileParts != null && this.fileParts.size() > 0)
            this.fileParts.clear();

        for(int i = 0; i < download.getChunks().size(); i++) {
            FilePart filePart = new FilePart((ChunkDownload) download.getChunks().get(i));
            this.fileParts.add(filePart);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.sdCardLocation);
        parcel.writeString(this.mediaStoreUri);
        parcel.writeString(this.ext);

        // Writes codes 0 to 5 for the six named types and -1 for anything else, which the Parcel
        // constructor reads back as OTHER.
        switch (this.contentType) {
            case APPLICATION:
                parcel.writeInt(0);
                break;
            case VIDEO:
                parcel.writeInt(1);
                break;
            case AUDIO:
                parcel.writeInt(2);
                break;
            case IMAGE:
                parcel.writeInt(3);
                break;
            case DOCUMENT:
                parcel.writeInt(4);
                break;
            case DATA:
                parcel.writeInt(5);
                break;
            default:
                parcel.writeInt(-1);
                break;
        }
    }

    public void setID(int id) {
        this.id = id;
    }
    public int getID() {
        return this.id;
    }

    public void setDownloadUUID(String uuid) {
        this.downloadUUID = uuid;
    }
    public String getDownloadUUID() {
        return this.downloadUUID;
    }

    public void setTitle(String value) {
        this.title = value;
    }
    public String getTitle() {
        return this.title;
    }

    public void setDownload(Download download) {
        this.download = download;
    }
    public Download getDownload() {
        return this.download;
    }

    public void setMediaStoreURI(String value) {
        this.mediaStoreUri = value;
    }
    public String getMediaStoreURI() {
        return this.mediaStoreUri;
    }

    public void setExt(String value) {
        this.ext = value;
    }
    public String getExt() {
        return this.ext;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setUrl(String value) {
        this.url = value;
    }
    public String getUrl() {
        return this.url;
    }

    public void setSDCardLocation(String value) {
        this.sdCardLocation = value;
    }
    public String getSDCardLocation() {
        return this.sdCardLocation;
    }

    /**
     * Replaces the list reference itself, so later applyUpdate calls clear and refill the list
     * passed in here.
     */
    public void setFileParts(List fileParts) {
        this.fileParts = fileParts;
    }
    /**
     * Returns the live list, so changes made through it show up in this object.
     */
    public List<FilePart> getFileParts() {
        return this.fileParts;
    }

    public void setView(View view) {
        this.view = view;
    }
    public View getView() {
        return this.view;
    }

    public void setTotalFileLength(long length) {
        this.totalFileLength = length;
    }
    public long getTotalFileLength() {
        return this.totalFileLength;
    }

    /**
     * Android looks up this static CREATOR field when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new JunkieFileCreator();

    public Download.CONTENTTYPE getContentType() {
        return contentType;
    }

    public void setContentType(Download.CONTENTTYPE contentType) {
        this.contentType = contentType;
    }

    public Download.STATUS getStatus() {
        return status;
    }

    public void setStatus(Download.STATUS status) {
        this.status = status;
    }

    public Download.ERROR getError() {
        return error;
    }

    public void setError(Download.ERROR error) {
        this.error = error;
    }

    public boolean getUsingDefaultImage() {
        return this.usingDefaultImage;
    }

    public void setUsingDefaultImage(boolean value) {
        this.usingDefaultImage = value;
    }

    /**
     * There is no setter. The value comes only from a Download and stays true for cursor and
     * parcel instances.
     */
    public boolean getAcceptsRanges() {
        return this.acceptsRanges;
    }
}
