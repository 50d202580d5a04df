/*
 * One picker entry: a MediaStore item with content Uri, file path, MIME type, size, dimensions,
 * video duration, bucket and pick order. It can also be the special "more" entry, which has no
 * Uri. It is Parcelable so lists can travel in Bundles, and Cloneable so album and preview code
 * can copy items and change pick numbers or paths without touching the folder's stored list.
 */
package com.wellebex.videogmu.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个图片或视频（相册中的“更多”项没有 Uri）
 */
public class Media implements Parcelable, Cloneable {
    private Uri uri;
    private String path;
    /**
     * Kept non-null, starting as "" and normalised in setMimeType, so isVideo can call startsWith
     * without a null check.
     */
    private String mimeType = "";
    private long size;
    private int width;
    private int height;
    /** 视频时长（毫秒） */
    private int duration;
    private long bucketId;
    /** 选中的序号，0 为未选中 */
    private int choseNum;
    /**
     * Marks the synthetic "select more" entry. Folder counts and selection code skip it.
     */
    private boolean more;

    public Media() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together, or values shift into the wrong fields.
     */
    protected Media(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        bucketId = in.readLong();
        choseNum = in.readInt();
        // The boolean is carried as an int, 1 or 0, matching writeToParcel.
        more = in.readInt() == 1;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    /**
     * 受限访问时相册末尾的“选择更多照片”项
     */
    public static Media createMoreMedia() {
        Media media = new Media();
        // Only the flag is set, so uri, path and mimeType stay null, null and "".
        media.more = true;
        return media;
    }

    public boolean isMore() {
        return more;
    }

    @Override
    public Media clone() {
        try {
            // Object.clone makes a shallow copy: the copy shares the same Uri object, while
            // primitive fields and the String references are copied. Since the class implements
            // Cloneable, the catch is not expected to run.
            return (Media) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isVideo() {
        // Decided from the MIME prefix only. An empty or unknown type counts as not a video.
        return mimeType.startsWith("video/");
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        // A null from a cursor or caller becomes "", keeping the non-null rule that isVideo relies
        // on.
        this.mimeType = mimeType == null ? "" : mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public int getChoseNum() {
        return choseNum;
    }

    public void setChoseNum(int choseNum) {
        this.choseNum = choseNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Media(Parcel).
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeLong(bucketId);
        dest.writeInt(choseNum);
        // Written as 1 or 0 because Parcel is read back with readInt in the constructor.
        dest.writeInt(more ? 1 : 0);
    }
}
