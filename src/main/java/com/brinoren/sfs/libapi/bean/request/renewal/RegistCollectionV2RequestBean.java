/*
 * Holds the data to register an item in a collection, sent by POST to v2/registCollection: a
 * collection kind, a contents type and four separate content IDs.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * コレクション登録(v2)のリクエストデータ
 */
public class RegistCollectionV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 4558177374084152184L;

	private Integer collection_kind;
	/**
	 * contents_type and the four ID fields are independent. Nothing here ensures that only the ID
	 * matching contents_type is set, so any combination, including all null, can be stored.
	 */
	private Integer contents_type;
	/**
	 * Each ID is a boxed Integer that stays null until set, so an unset ID stays distinct from 0.
	 */
	private Integer composed_contents_id;
	private Integer contents_id;
	private Integer playlist_id;
	private Integer custom_album_id;

	public Integer getCollection_kind() {
		return collection_kind;
	}
	public void setCollection_kind(Integer collection_kind) {
		this.collection_kind = collection_kind;
	}

	public Integer getContents_type() {
		return contents_type;
	}
	public void setContents_type(Integer contents_type) {
		this.contents_type = contents_type;
	}

	public Integer getComposed_contents_id() {
		return composed_contents_id;
	}
	public void setComposed_contents_id(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public Integer getPlaylist_id() {
		return playlist_id;
	}
	public void setPlaylist_id(Integer playlist_id) {
		this.playlist_id = playlist_id;
	}

	public Integer getCustom_album_id() {
		return custom_album_id;
	}
	public void setCustom_album_id(Integer custom_album_id) {
		this.custom_album_id = custom_album_id;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/registCollection"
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
