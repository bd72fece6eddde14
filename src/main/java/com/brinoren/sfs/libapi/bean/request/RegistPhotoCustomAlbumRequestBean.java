/*
 * Holds an album id, title, caption, thumbnail kind, a thumbnail file and photo ids for a
 * registPhotoCustomAlbum POST, extending BaseMultipartRequestBean so the file is a MultipartByte.
 * Whether a call creates or updates is not decided in this class: getRequestURI returns the same
 * registPhotoCustomAlbum address either way, and custom_album_id is just another field.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * フォトカスタムアルバム作成・更新のリクエストデータ（custom_album_id 指定時は更新）
 */
public class RegistPhotoCustomAlbumRequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = -1888627414056828282L;

	/**
	 * Boxed, so an unset id is null, which is distinct from zero.
	 */
	private Integer custom_album_id;
	private String title;
	private String caption;
	private Integer thumbnail_kind;
	private BaseMultipartRequestBean.MultipartByte file;
	/**
	 * The array reference is stored as passed, with no copy, length or duplicate check.
	 */
	private Integer[] photo_ids;

	public Integer getCustom_album_id() {
		return custom_album_id;
	}
	public void setCustom_album_id(Integer custom_album_id) {
		this.custom_album_id = custom_album_id;
	}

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

	public Integer[] getPhoto_ids() {
		return photo_ids;
	}
	public void setPhoto_ids(Integer[] photo_ids) {
		this.photo_ids = photo_ids;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registPhotoCustomAlbum"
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
