/*
 * Parcelable record of a video. The five-argument constructor sets its source details, while a
 * Parcel carries only id, title, progress, length, card location, state, error and media URI.
 * After unparceling, ext, type, url, image_url and timestamp keep their defaults and the view is
 * null.
 */
package com.ixbelix.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.VideoCreator;

public class Video implements Parcelable {

    public int id;
    public String title = "";
    public String ext = "";
    public String type = "";
    public String url = "";
    public String image_url = "";
    public String sd_card_location = "";
    public String media_store_uri = "";
    public long timestamp;
    public long length = 0;
    public long download_progress = 0;
    /**
     * Stays -1 in objects built by the five-argument constructor; the Parcel constructor
     * overwrites it with the parceled value.
     */
    public int error = -1;
    public int state;
    /**
     * Not parceled, so it is never written or read with the other fields.
     */
    private View view;

    public Video(String ext, String type, String url, String title, String image_url) {
        this.ext = ext;
        this.type = type;
        this.url = url;
        this.title = title;
        this.image_url = image_url;
    }

    /**
     * Reads in the same order writeToParcel writes, so the two methods must change together.
     */
    public Video(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.download_progress = in.readLong();
        this.length = in.readLong();
        this.sd_card_location = in.readString();
        this.state = in.readInt();
        this.error = in.readInt();
        this.media_store_uri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeLong(this.download_progress);
        parcel.writeLong(this.length);
        parcel.writeString(this.sd_card_location);
        parcel.writeInt(this.state);
        parcel.writeInt(this.error);
        parcel.writeString(this.media_store_uri);
    }

    public static final Parcelable.Creator CREATOR = new VideoCreator();

    public void SetView(View view) {
        this.view = view;
    }

    public View GetView() {
        return this.view;
    }
}
