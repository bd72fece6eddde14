/*
 * Gathers the title, caption, thumbnail kind, a thumbnail file and track ids for a
 * registMyPlaylist POST. It extends BaseMultipartRequestBean so the file can be held as a
 * MultipartByte. UpdateMyPlaylistRequestBean has the same fields plus playlist_id and targets
 * updateMyPlaylist.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * マイプレイリスト作成のリクエストデータ（サムネイル画像はmultipart）
 */
public class RegistMyPlaylistRequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = 1480139716756920941L;

	private String title;
	private String caption;
	private Integer thumbnail_kind;
	/**
	 * A single MultipartByte, unlike PostFCTFeedRequestBean, which holds an array; null means no
	 * file is attached to this bean.
	 */
	private BaseMultipartRequestBean.MultipartByte file;
	/**
	 * The setter keeps the caller's array reference, so edits made to that array after the call
	 * are seen here.
	 */
	private Integer[] track_id_list;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Integer getThumbnail_kind() {
		return thumbnail_kind;
	}
	public void setThumbnail_kind(Integer thumbnail_kind) {
		this.thumbnail_kind = thumbnail_kind;
	}

	public BaseMultipartRequestBean.MultipartByte getFile() {
		return file;
	}
	public void setFile(BaseMultipartRequestBean.MultipartByte file) {
		this.file = file;
	}

	public Integer[] getTrack_id_list() {
		return track_id_list;
	}
	public void setTrack_id_list(Integer[] track_id_list) {
		this.track_id_list = track_id_list;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registMyPlaylist"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
