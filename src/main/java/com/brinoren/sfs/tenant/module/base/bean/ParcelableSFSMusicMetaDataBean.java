/*
 * Carries one music track's metadata as a Parcelable so it can be passed between Android
 * components. Each constructor fills the inherited fields from one source: a playlist track entry,
 * the first track of an album detail, a delivery confirmation track, an existing MusicMetaData, or
 * a Parcel. writeToParcel writes 23 values and the Parcel constructor reads them back in the same
 * order. CREATOR lets the framework call that constructor when it rebuilds objects.
 */
package com.brinoren.sfs.tenant.module.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.module.music.playlist.bean.SFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.music.playlist.data.MusicMetaData;

public class ParcelableSFSMusicMetaDataBean extends SFSMusicMetaDataBean implements Parcelable {

    /**
     * Builds from a playlist track entry: track fields come from the nested track info, while
     * album id, album title and image URLs come from the entry itself, and the playlist id comes
     * from the caller. Duration is not set here.
     */
    public ParcelableSFSMusicMetaDataBean(MusicPlaylistDetailResponseBean.Music_album_info track_info, int playlistId) {
        setTitle(track_info.getTrack_info().getTitle());
        setTitleKana(track_info.getTrack_info().getTitle_kn());
        setArtist(track_info.getTrack_info().getArtist());
        setArtistKana(track_info.getTrack_info().getArtist_kn());
        setCopyright(track_info.getTrack_info().getCopyright_text());
        setTrackNo(track_info.getTrack_info().getTrack_no());
        setComposedContentsId(track_info.getComposed_contents_id());
        setTrackContentsId(track_info.getTrack_info().getContents_id());
        setAlbumContentsId(track_info.getContents_id());
        setAlbumTitle(track_info.getTitle());

        setImage_big_url(track_info.getImage_big_url());
        setImage_mid_url(track_info.getImage_mid_url());
        setImage_small_url(track_info.getImage_small_url());

        setPlaylistId(playlistId);

        setTag_list_infos(track_info.getTrack_info().getContents_tag_list_info());
        setIine_flg(track_info.getTrack_info().getIine_flg());
        setIine_users(track_info.getTrack_info().getIine_users());
        setIine_count(track_info.getTrack_info().getIine_count());
        setSales_type(track_info.getTrack_info().getSales_type());
    }
    /**
     * Builds from an album detail using only the first element of its track array, so that array
     * must hold at least one entry. Here the sales type is taken from the album rather than the
     * track, and duration is fixed at 0.
     */
    public ParcelableSFSMusicMetaDataBean(MusicAlbumDetailResponseBean.Music_album_detail_info track_info) {
        setTitle(track_info.getTrack_info()[0].getTitle());
        setTitleKana(track_info.getTrack_info()[0].getTitle_kn());
        setArtist(track_info.getTrack_info()[0].getArtist());
        setArtistKana(track_info.getTrack_info()[0].getArtist_kn());
        setCopyright(track_info.getTrack_info()[0].getCopyright_text());
        setTrackNo(track_info.getTrack_info()[0].getTrack_no());
        setComposedContentsId(track_info.getComposed_contents_id());
        setTrackContentsId(track_info.getTrack_info()[0].getContents_id());
        setAlbumContentsId(track_info.getContents_id());
        setAlbumTitle(track_info.getTitle());

        setImage_big_url(track_info.getImage_big_url());
        setImage_mid_url(track_info.getImage_mid_url());
        setImage_small_url(track_info.getImage_small_url());

        setDuration(0);

        setTag_list_infos(track_info.getTrack_info()[0].getContents_tag_list_info());
        setIine_flg(track_info.getTrack_info()[0].getIine_flg());
        setIine_users(track_info.getTrack_info()[0].getIine_users());
        setIine_count(track_info.getTrack_info()[0].getIine_count());
        setSales_type(track_info.getSales_type());
    }

    public ParcelableSFSMusicMetaDataBean(ConfirmDeliveryMusicTrackResponseBean.Music_album_info track_info) {
        setTitle(track_info.getTrack_info().getTitle());
        setTitleKana(track_info.getTrack_info().getTitle_kn());
        setArtist(track_info.getTrack_info().getArtist());
        setArtistKana(track_info.getTrack_info().getArtist_kn());
        setCopyright(track_info.getTrack_info().getCopyright());
        setTrackNo(track_info.getTrack_info().getTrack_no());
        setComposedContentsId(track_info.getComposed_contents_id());
        setTrackContentsId(track_info.getTrack_info().getContents_id());
        setAlbumContentsId(track_info.getContents_id());
        setAlbumTitle(track_info.getTitle());

        setImage_big_url(track_info.getImage_big_url());
        setImage_mid_url(track_info.getImage_mid_url());
        setImage_small_url(track_info.getImage_small_url());

        setDuration(0);

        setTag_list_infos(null);
        setIine_flg(0);
        setIine_users(null);
        setIine_count(0);
        setSales_type(track_info.getTrack_info().getSales_type());
    }

    /**
     * Copies from MusicMetaData, including playback duration, playback position, playlist id and
     * playlist index, but it does not call setDuration.
     */
    public ParcelableSFSMusicMetaDataBean(MusicMetaData musicMetaData) {
        setTitle(musicMetaData.getTitle());
        setTitleKana(musicMetaData.getTitleKana());
        setArtist(musicMetaData.getArtist());
        setArtistKana(musicMetaData.getArtistKana());
        setCopyright(musicMetaData.getCopyright());

        setComposedContentsId(musicMetaData.getComposedContentsId());
        setTrackNo(musicMetaData.getTrackNo());
        setTrackContentsId(musicMetaData.getTrackContentsId());
        setAlbumContentsId(musicMetaData.getAlbumContentsId());
        setAlbumTitle(musicMetaData.getAlbumTitle());

        setImage_big_url(musicMetaData.getImageBigUrl());
        setImage_mid_url(musicMetaData.getImageMidUrl());
        setImage_small_url(musicMetaData.getImageSmallUrl());
        setPlayingTrackDuration(musicMetaData.getPlayingTrackDuration());
        setPlayingTrackPosision(musicMetaData.getPlayingTrackPosision());
        setPlaylistId(musicMetaData.getPlaylistId());
        setPlaylistIndex(musicMetaData.getPlaylistIndex());

        setTag_list_infos(musicMetaData.getTag_list_infos());
        setIine_flg(musicMetaData.getIine_flg());
        setIine_users(musicMetaData.getIine_users());
        setIine_count(musicMetaData.getIine_count());
        setSales_type(musicMetaData.getSales_type());
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, and the two arrays come back
     * through Java serialization and are cast to their array types. Any change to the order or
     * types in one method must be mirrored in the other, or every later field is read from the
     * wrong place in the parcel.
     */
    protected ParcelableSFSMusicMetaDataBean(Parcel in) {
        setTitle(in.readString());
        setTitleKana(in.readString());
        setArtist(in.readString());
        setArtistKana(in.readString());
        setCopyright(in.readString());
        setTrackNo(in.readInt());
        setComposedContentsId(in.readInt());
        setTrackContentsId(in.readInt());
        setAlbumContentsId(in.readInt());

        setImage_big_url(in.readString());
        setImage_mid_url(in.readString());
        setImage_small_url(in.readString());

        setDuration(in.readInt());
        setPlayingTrackDuration(in.readInt());
        setPlayingTrackPosision(in.readInt());
        setPlaylistId(in.readInt());
        setPlaylistIndex(in.readInt());

        // Album title sits after the five ints rather than with the other strings, matching where
        // writeToParcel puts it.
        setAlbumTitle(in.readString());

        // A null array written with writeSerializable reads back as null, so an unset tag list
        // survives the round trip.
        setTag_list_infos((MusicPlaylistDetailResponseBean.contents_tag_list_info[]) in.readSerializable());
        setIine_flg(in.readInt());
        setIine_users((user_info[]) in.readSerializable());
        setIine_count(in.readInt());
        setSales_type(in.readInt());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getTitle());
        dest.writeString(this.getTitleKana());
        dest.writeString(this.getArtist());
        dest.writeString(this.getArtistKana());
        dest.writeString(this.getCopyright());
        dest.writeInt(this.getTrackNo());
        dest.writeInt(this.getComposedContentsId());
        dest.writeInt(this.getTrackContentsId());
        dest.writeInt(this.getAlbumContentsId());
        dest.writeString(this.getImage_big_url());
        dest.writeString(this.getImage_mid_url());
        dest.writeString(this.getImage_small_url());
        dest.writeInt(this.getDuration());
        dest.writeInt(this.getPlayingTrackDuration());
        dest.writeInt(this.getPlayingTrackPosision());
        dest.writeInt(this.getPlaylistId());
        dest.writeInt(this.getPlaylistIndex());
        dest.writeString(this.getAlbumTitle());

        // The arrays go through writeSerializable, so every element must be serializable or
        // writing fails at runtime.
        dest.writeSerializable(this.getTag_list_infos());
        dest.writeInt(this.getIine_flg());
        dest.writeSerializable(this.getIine_users());
        dest.writeInt(this.getIine_count());
        dest.writeInt(this.getSales_type());
    }

    /**
     * Parcelable requires this field: createFromParcel hands off to the Parcel constructor, and
     * newArray makes an empty typed array of the requested size for the framework.
     */
    public static final Creator<ParcelableSFSMusicMetaDataBean> CREATOR = new Creator<ParcelableSFSMusicMetaDataBean>() {
        @Override
        public ParcelableSFSMusicMetaDataBean createFromParcel(Parcel in) {
            return new ParcelableSFSMusicMetaDataBean(in);
        }

        @Override
        public ParcelableSFSMusicMetaDataBean[] newArray(int size) {
            return new ParcelableSFSMusicMetaDataBean[size];
        }
    };
}
