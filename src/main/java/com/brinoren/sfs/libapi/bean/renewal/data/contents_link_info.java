/*
 * Link target for content: an id, a kind code, a label for that kind and a thumbnail URL. All four
 * fields are objects, so the Integer id and kind read null until set rather than 0, and the class
 * does not implement Serializable.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class contents_link_info {

	/*コンテンツID*/
	private Integer contents_id;
	/*リンク先コンテンツ種別*/
	private Integer contents_kind;
	/*リンク先コンテンツ種別ラベル*/
	private String  contents_label;
	/*コンテンツ画像URL*/
	private String thumbnail_url;

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}
	public Integer getContents_kind() {
		return contents_kind;
	}
	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}
	public String getContents_label() {
		return contents_label;
	}
	public void setContents_label(String contents_label) {
		this.contents_label = contents_label;
	}
	public String getThumbnail_url() {
		return thumbnail_url;
	}
	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
}
