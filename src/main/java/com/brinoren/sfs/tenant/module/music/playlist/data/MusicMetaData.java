package com.brinoren.sfs.tenant.module.music.playlist.data;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;

/**
 * 再生リストに並ぶ楽曲のメタデータ
 */
public class MusicMetaData extends MetaData {

	private String title;
	private String titleKana;
	private String artist;
	private String artistKana;
	private String copyright;
	private int trackNo;
	private int composedContentsId;
	private int trackContentsId;
	private int albumContentsId;
	private String albumTitle;
	private String image_big_url;
	private String image_mid_url;
	private String image_small_url;
	private int duration;
	private int playingTrackDuration;
	private int playingTrackPosision;
	private int playlistId;
	private MusicPlaylistDetailResponseBean.contents_tag_list_info[] tag_list_infos;
	private int iine_flg;
	private user_info[] iine_users;
	private int iine_count;
	private int sales_type;

	/**
	 * 画面から受け取ったメタデータを再生リスト用に写します。
	 */
	public MusicMetaData(ParcelableSFSMusicMetaDataBean bean) {
		this.title = bean.getTitle();
		this.titleKana = bean.getTitleKana();
		this.artist = bean.getArtist();
		this.artistKana = bean.getArtistKana();
		this.copyright = bean.getCopyright();
		this.trackNo = bean.getTrackNo();
		this.composedContentsId = bean.getComposedContentsId();
		this.trackContentsId = bean.getTrackContentsId();
		this.albumContentsId = bean.getAlbumContentsId();
		this.albumTitle = bean.getAlbumTitle();
		this.image_big_url = bean.getImage_big_url();
		this.image_mid_url = bean.getImage_mid_url();
		this.image_small_url = bean.getImage_small_url();
		this.duration = bean.getDuration();
		this.playingTrackDuration = bean.getPlayingTrackDuration();
		this.playingTrackPosision = bean.getPlayingTrackPosision();
		this.playlistId = bean.getPlaylistId();
		setPlaylistIndex(bean.getPlaylistIndex());
		this.tag_list_infos = bean.getTag_list_infos();
		this.iine_flg = bean.getIine_flg();
		this.iine_users = bean.getIine_users();
		this.iine_count = bean.getIine_count();
		this.sales_type = bean.getSales_type();
	}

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

	public String getImageBigUrl() {
		return image_big_url;
	}

	public void setImageBigUrl(String image_big_url) {
		this.image_big_url = image_big_url;
	}

	public String getImageMidUrl() {
		return image_mid_url;
	}

	public void setImageMidUrl(String image_mid_url) {
		this.image_mid_url = image_mid_url;
	}

	public String getImageSmallUrl() {
		return image_small_url;
	}

	public void setImageSmallUrl(String image_small_url) {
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
