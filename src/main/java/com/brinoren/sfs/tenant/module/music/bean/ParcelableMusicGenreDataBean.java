/*
 * Carries one music genre's id and name between screens as a Parcelable, copied from the API's
 * Music_genre_info. writeToParcel and the Parcel constructor must handle the two strings in the
 * same order: id first, then name.
 */
package com.brinoren.sfs.tenant.module.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;

/**
 * 選択した音楽ジャンル (ジャンル選択画面と一覧画面の間で受け渡す)
 */
public class ParcelableMusicGenreDataBean implements Parcelable {

    private String genre_id;
    private String genre_nm;

    public ParcelableMusicGenreDataBean(MusicGenreListResponseBean.Music_genre_info info) {
        this.genre_id = info.getGenre_id();
        this.genre_nm = info.getGenre_nm();
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them; swapping the reads would
     * exchange id and name.
     */
    protected ParcelableMusicGenreDataBean(Parcel in) {
        genre_id = in.readString();
        genre_nm = in.readString();
    }

    public String getGenre_id() {
        return genre_id;
    }

    public String getGenre_nm() {
        return genre_nm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genre_id);
        dest.writeString(genre_nm);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel, and it reaches this
     * through the Parcel constructor.
     */
    public static final Creator<ParcelableMusicGenreDataBean> CREATOR = new Creator<ParcelableMusicGenreDataBean>() {
        @Override
        public ParcelableMusicGenreDataBean createFromParcel(Parcel in) {
            return new ParcelableMusicGenreDataBean(in);
        }

        @Override
        public ParcelableMusicGenreDataBean[] newArray(int size) {
            return new ParcelableMusicGenreDataBean[size];
        }
    };
}
