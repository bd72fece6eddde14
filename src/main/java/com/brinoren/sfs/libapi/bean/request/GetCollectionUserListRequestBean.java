/*
 * Query data for the getCollectionUserList endpoint, sent with HTTP GET, with four id fields
 * (composed_contents_id, contents_id, playlist_id, custom_album_id) plus page_no and page_size.
 * The bean neither requires nor checks which ids are filled or how they combine.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * コレクションしたユーザー一覧取得のリクエストデータ
 */
public class GetCollectionUserListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 1960194311532219265L;

	private Integer composed_contents_id;
	private Integer contents_id;
	private Integer playlist_id;
	private Integer custom_album_id;
	/**
	 * The page fields sit beside the ids; as boxed Integers, any of them left unset stays null.
	 */
	private Integer page_no;
	private Integer page_size;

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

	public Integer getPage_no() {
		return page_no;
	}
	public void setPage_no(Integer page_no) {
		this.page_no = page_no;
	}

	public Integer getPage_size() {
		return page_size;
	}
	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}

	@Override
	public String getRequestURI() {
		// Scheme, domain and version from Property fill the slots in that order, before the fixed
		// endpoint name.
		return String.format(
				"%s://%s/%s/getCollectionUserList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}
}
