/*
 * Serializable holder for a content item and its composed parent: ids and titles for both, a kind
 * code, image URLs in three sizes and a composition-info string. Setters store values as given and
 * getters return them, so keeping composed_contents_id and contents_id consistent falls to whoever
 * fills the bean. Int fields read 0 and String fields null until set.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * コンテンツ情報を管理させるためのクラス
 */
public class contents_info implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8968506910797601323L;

	/*構成コンテンツID*/
	private int composed_contents_id;
	/*構成コンテンツタイトル*/
	private String composed_title;
	/*コンテンツID*/
	private int contents_id;
	/*コンテンツ種別*/
	private int contents_kind;
	/*コンテンツタイトル*/
	private String title;
	/*コンテンツ画像促大URL*/
	private String image_big_url;
	/*コンテンツ画像中URL*/
	private String image_mid_url;
	/*コンテンツ画像小URL*/
	private String image_small_url;
	/*構成コンテンツ情報*/
	private String composed_info;

	public int getComposed_contents_id() {
		return composed_contents_id;
	}
	public void setComposed_contents_id(int composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}
	public String getComposed_title() {
		return composed_title;
	}
	public void setComposed_title(String composed_title) {
		this.composed_title = composed_title;
	}
	public int getContents_id() {
		return contents_id;
	}
	public void setContents_id(int contents_id) {
		this.contents_id = contents_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public int getContents_kind() {
		return contents_kind;
	}
	public void setContents_kind(int contents_kind) {
		this.contents_kind = contents_kind;
	}
	/**
	 * composed_info stays a raw string; this class neither parses nor checks it.
	 */
	public String getComposed_info() {
		return composed_info;
	}
	public void setComposed_info(String composed_info) {
		this.composed_info = composed_info;
	}
}
