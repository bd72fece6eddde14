/*
 * Builds a playlist entry by copying every metadata field of a parcelable bean into the fields
 * inherited from SFSMusicMetaDataBean, and adds camelCase getters for the three image URLs.
 */
package com.brinoren.sfs.tenant.module.music.playlist.data;

import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.music.playlist.bean.SFSMusicMetaDataBean;

/**
 * 再生リストに並ぶ楽曲のメタデータ
 */
public class MusicMetaData extends SFSMusicMetaDataBean {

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
		// playlistIndex is private in MetaData, so it goes through the setter while the protected
		// fields are assigned directly.
		setPlaylistIndex(bean.getPlaylistIndex());
		// Arrays are copied by reference, so the entry shares its tag and user arrays with the
		// source bean.
		this.tag_list_infos = bean.getTag_list_infos();
		this.iine_flg = bean.getIine_flg();
		this.iine_users = bean.getIine_users();
		this.iine_count = bean.getIine_count();
		this.sales_type = bean.getSales_type();
	}

	/**
	 * These return the same fields as getImage_big_url and its siblings, so a setter call changes
	 * both forms.
	 */
	public String getImageBigUrl() {
		return image_big_url;
	}

	public String getImageMidUrl() {
		return image_mid_url;
	}

	public String getImageSmallUrl() {
		return image_small_url;
	}
}
