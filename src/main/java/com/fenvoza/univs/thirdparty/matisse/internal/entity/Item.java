/*
 * One media entry in the picker. It is Parcelable so it can travel in intents and bundles, and two
 * items are equal when their id and uri match. The four-argument constructor derives the content
 * URI from the id. Item(long) leaves mimeType and uri null, so its type checks all return false.
 * The Parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.fenvoza.univs.thirdparty.matisse.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * 选择器里的一项媒体；urlPath、resourceID、resDes 用于已上传到服务器的图片及其描述
 */
public class Item implements Parcelable {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    /** 视频时长，毫秒 */
    public final long duration;
    public String urlPath = "";
    public String resourceID = "";
    public String resDes = "";

    public Item(long id) {
        this(id, null, null, 0, 0);
    }

    public Item(long id, String mimeType, long size, long duration) {
        // The collection is picked by MIME prefix: "video/mp4" with id 42 gives the video
        // collection URI ending in /42, and any other type gives the image collection. mimeType
        // must not be null here.
        this(id, mimeType, ContentUris.withAppendedId(mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), size, duration);
    }

    public Item(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        // A null mimeType counts as neither image nor video.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) return false;
        Item other = (Item) obj;
        // mimeType, size, duration and the server fields are ignored, so only id and uri decide
        // equality.
        return id == other.id && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash the same.
        return Long.valueOf(id).hashCode() * 31 + (uri == null ? 0 : uri.hashCode());
    }

    protected Item(Parcel in) {
        // The order must match writeToParcel exactly, or every later field reads the wrong bytes.
        id = in.readLong();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        duration = in.readLong();
        // The server fields were written as strings, and a null written here comes back as null.
        urlPath = in.readString();
        resourceID = in.readString();
        resDes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(urlPath);
        dest.writeString(resourceID);
        dest.writeString(resDes);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
