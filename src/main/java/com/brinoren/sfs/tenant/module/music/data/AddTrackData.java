/*
 * Holds the contents id, image URL, album title and track title of one item to be added to a
 * playlist, and moves them between screens as a Parcelable. The four strings are written by
 * writeToParcel and read back by the Parcel constructor in the same order: contentsId, imageUrl,
 * albumTitle, trackTitle. The fields are set only in the constructors, and the getters just return
 * them.
 */
package com.brinoren.sfs.tenant.module.music.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * プレイリスト(カスタムアルバム)に追加する1曲(1枚)の情報
 * 画面間は Parcelable で受け渡します。
 */
public class AddTrackData implements Parcelable {

    /** 曲(写真)のコンテンツID */
    private String contentsId;
    /** サムネイル画像のURL */
    private String imageUrl;
    /** アルバムのタイトル */
    private String albumTitle;
    /** 曲(写真)のタイトル */
    private String trackTitle;

    public AddTrackData(String contentsId, String imageUrl, String albumTitle, String trackTitle) {
        this.contentsId = contentsId;
        this.imageUrl = imageUrl;
        this.albumTitle = albumTitle;
        this.trackTitle = trackTitle;
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel stores values by position,
     * not by name.
     */
    protected AddTrackData(Parcel in) {
        contentsId = in.readString();
        imageUrl = in.readString();
        albumTitle = in.readString();
        trackTitle = in.readString();
    }

    public String getContentsId() {
        return contentsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentsId);
        dest.writeString(imageUrl);
        dest.writeString(albumTitle);
        dest.writeString(trackTitle);
    }

    /**
     * CREATOR is the hook Android uses to rebuild AddTrackData objects and arrays from a Parcel.
     */
    public static final Creator<AddTrackData> CREATOR = new Creator<AddTrackData>() {
        @Override
        public AddTrackData createFromParcel(Parcel in) {
            return new AddTrackData(in);
        }

        @Override
        public AddTrackData[] newArray(int size) {
            return new AddTrackData[size];
        }
    };
}
