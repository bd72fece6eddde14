/*
 * Serializable record of a collected item: its kind, the user who collected it, a collection id,
 * and the content it points at (composed and single content ids, kind and type codes, playlist and
 * custom album ids, start position, duration, image URL, titles and movie id). These content
 * fields share names with those in attachment_contents_info, but this class has no method that
 * classifies them; it only stores and returns values.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class collection_info implements Serializable{

	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5471974613162909514L;

	/****************************************************
	 * 定数群																					 *
	 ****************************************************/
	public static final int COLLECTION_KIND_TRUCK = 1;
	/**
	 * Kind codes for collection_kind, alongside TRUCK (1) above; nothing in this class checks that
	 * collection_kind holds one of them.
	 */
	public static final int COLLECTION_KIND_PLAYLIST = 2;
	public static final int COLLECTION_KIND_CLIPPING = 3;
	public static final int COLLECTION_KIND_PHOTO = 4;
	public static final int COLLECTION_KIND_CUSTOMALBUM = 5;
	/**
	 * SCREENSHOT is 0, the default of the int collection_kind field, so an object whose kind was
	 * never set reads as a screenshot collection.
	 */
	public static final int COLLECTION_KIND_SCREENSHOT = 0;


	/*お気に入り種別*/
	private int collection_kind;
	/*お気に入りユーザ*/
	private user_info collection_user;
	/*トラックID*/
	private int collection_id;
	/*構成コンテンツID*/
	private int composed_contents_id;
	/*コンテンツID*/
	private int contents_id;
	/*コンテンツ種別*/
	private int contents_kind;
	/*コンテンツタイプ*/
	private int contents_type;
	/*プレイリストID*/
	private int playlist_id;
	/*カスタムアルバムID*/
	private int custom_album_id;
	/*開始位置*/
	private int start_position;
	/*再生時間*/
	private int duration;
	/*画像URL*/
	private String image_url;
	/*コンテンツタイトル*/
	private String title;
	/*構成コンテンツタイトル*/
	private String composed_title;
	/*ムービーID*/
	private String movie_id;

	public int getCollection_id() {
		return collection_id;
	}
	public void setCollection_id(int collection_id) {
		this.collection_id = collection_id;
	}
	public int getCollection_kind() {
		return collection_kind;
	}
	public void setCollection_kind(int collection_kind) {
		this.collection_kind = collection_kind;
	}
	public int getComposed_contents_id() {
		return composed_contents_id;
	}
	public void setComposed_contents_id(int composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}
	public int getContents_id() {
		return contents_id;
	}
	public void setContents_id(int contents_id) {
		this.contents_id = contents_id;
	}
	public int getPlaylist_id() {
		return playlist_id;
	}
	public void setPlaylist_id(int playlist_id) {
		this.playlist_id = playlist_id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getComposed_title() {
		return composed_title;
	}
	public void setComposed_title(String composed_title) {
		this.composed_title = composed_title;
	}
	public int getStart_position() {
		return start_position;
	}
	public void setStart_position(int start_position) {
		this.start_position = start_position;
	}
	public String getMovie_id() {
		return movie_id;
	}
	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getContents_kind() {
		return contents_kind;
	}
	public void setContents_kind(int contents_kind) {
		this.contents_kind = contents_kind;
	}

	public int getCustom_album_id() {
		return custom_album_id;
	}

	public void setCustom_album_id(int custom_album_id) {
		this.custom_album_id = custom_album_id;
	}

	public int getContents_type() {
		return contents_type;
	}

	public void setContents_type(int contents_type) {
		this.contents_type = contents_type;
	}

	/**
	 * Returns the stored user_info reference, which stays null unless setCollection_user was
	 * called.
	 */
	public user_info getCollection_user() {
		return collection_user;
	}

	public void setCollection_user(user_info collection_user) {
		this.collection_user = collection_user;
	}
}
