/*
 * Carries one picture or video between screens as a Parcelable. writeToParcel writes the id and
 * then the five strings in a fixed order, and CREATOR reads them back in that same order through
 * the constructor.
 */
package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video shown in a media pager.
 */
public class Media implements Parcelable {
    public int mediaId;
    public String mediaType;
    public String mediaUrl;
    public String thumbnail;
    public String title;
    public String description;

    public Media(int mediaId, String mediaType, String mediaUrl, String thumbnail, String title, String description) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.thumbnail = thumbnail;
        this.title = title;
        this.description = description;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            // The reads must match writeToParcel's order exactly: id, type, URL, thumbnail, title,
            // description. Swapping any two would silently put one string into another field.
            return new Media(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaId);
        dest.writeString(mediaType);
        dest.writeString(mediaUrl);
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(description);
    }
}
