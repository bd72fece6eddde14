/*
 * Carries one track's metadata as mutable fields with a getter and setter each, adding no logic of
 * its own. It extends MetaData, so the playlist index is held there and not among these fields.
 * The fields are protected so a subclass such as MusicMetaData can fill them straight from another
 * bean without going through the setters.
 */
package com.brinoren.sfs.tenant.module.music.playlist.bean;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.module.music.playlist.data.MetaData;

/**
 * 楽曲1曲分のメタデータ (画面と再生サービスの間で受け渡す値)
 */
public class SFSMusicMetaDataBean extends MetaData {

	/**
	 * String fields start as null and int fields as 0 until set; nothing here checks or converts
	 * values.
	 */
	protected String title;
	protected String titleKana;
	protected String artist;
	protected String artistKana;
	protected String copyright;
	/**
	 * Ids, counts and durations are plain int, so an unset value cannot be told apart from a real
	 * 0.
	 */
	protected int trackNo;
	protected int composedContentsId;
	protected int trackContentsId;
	protected int albumContentsId;
	protected String albumTitle;
	/**
	 * The three image URLs are independent fields; none falls back to another when it is null.
	 */
	protected String image_big_url;
	protected String image_mid_url;
	protected String image_small_url;
	protected int duration;
	protected int playingTrackDuration;
	/**
	 * The name is spelled playingTrackPosision in the field, getter and setter alike.
	 */
	protected int playingTrackPosision;
	protected int playlistId;
	/**
	 * Array fields hold whatever array the setter received and the getter returns that same array,
	 * so changes through either reference are seen by both.
	 */
	protected MusicPlaylistDetailResponseBean.contents_tag_list_info[] tag_list_infos;
	protected int iine_flg;
	protected user_info[] iine_users;
	protected int iine_count;
	protected int sales_type;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleKana() {
		return titleKana;
	}

	public void setTitleKana(String titleKana) {
		this.titleKana = titleKana;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtistKana() {
		return artistKana;
	}

	public void setArtistKana(String artistKana) {
		this.artistKana = artistKana;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public int getTrackNo() {
		return trackNo;
	}

	public void setTrackNo(int trackNo) {
		this.trackNo = trackNo;
	}

	public int getComposedContentsId() {
		return composedContentsId;
	}

	public void setComposedContentsId(int composedContentsId) {
		this.composedContentsId = composedContentsId;
	}

	public int getTrackContentsId() {
		return trackContentsId;
	}

	public void setTrackContentsId(int trackContentsId) {
		this.trackContentsId = trackContentsId;
	}

	public int getAlbumContentsId() {
		return albumContentsId;
	}

	public void setAlbumContentsId(int albumContentsId) {
		this.albumContentsId = albumContentsId;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getImage_big_url() {
		return image_big_url;
	}

	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}

	public String getImage_mid_url() {
		return image_mid_url;
	}

	public void setImage_mid_url(String image_mid_url) {
		this.image_mid_url = image_mid_url;
	}

	public String getImage_small_url() {
		return image_small_url;
	}

	public void setImage_small_url(String image_small_url) {
		this.image_small_url = image_small_url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayingTrackDuration() {
		return playingTrackDuration;
	}

	public void setPlayingTrackDuration(int playingTrackDuration) {
		this.playingTrackDuration = playingTrackDuration;
	}

	public int getPlayingTrackPosision() {
		return playingTrackPosision;
	}

	public void setPlayingTrackPosision(int playingTrackPosision) {
		this.playingTrackPosision = playingTrackPosision;
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public MusicPlaylistDetailResponseBean.contents_tag_list_info[] getTag_list_infos() {
		return tag_list_infos;
	}

	/**
	 * Stores the given reference, not a copy; null is accepted.
	 */
	public void setTag_list_infos(MusicPlaylistDetailResponseBean.contents_tag_list_info[] tag_list_infos) {
		this.tag_list_infos = tag_list_infos;
	}

	public int getIine_flg() {
		return iine_flg;
	}

	public void setIine_flg(int iine_flg) {
		this.iine_flg = iine_flg;
	}

	public user_info[] getIine_users() {
		return iine_users;
	}

	public void setIine_users(user_info[] iine_users) {
		this.iine_users = iine_users;
	}

	public int getIine_count() {
		return iine_count;
	}

	public void setIine_count(int iine_count) {
		this.iine_count = iine_count;
	}

	public int getSales_type() {
		return sales_type;
	}

	public void setSales_type(int sales_type) {
		this.sales_type = sales_type;
	}

}
