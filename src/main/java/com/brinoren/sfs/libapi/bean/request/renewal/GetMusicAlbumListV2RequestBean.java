/*
 * Requests by GET a page of music albums from v2/getMusicAlbumList, filtered by one or more genre
 * IDs and an item sequence number.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetMusicAlbumListV2Request]
 * の為のリクエストデータです。
 */
public class GetMusicAlbumListV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 3268540908312084073L;
	/**
	 * Array of genre IDs as strings. The setter keeps the caller's array itself, so changing its
	 * elements afterwards changes what this bean holds.
	 */
	private String[] genre_id;
	/** アイテム管理SEQ */
	private Integer item_seq;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getMusicAlbumList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	/**
	 * Returns the stored array, not a copy, so edits made through the getter also reach the bean.
	 */
	public String[] getGenre_id() {
		return genre_id;
	}

	public void setGenre_id(String[] genre_id) {
		this.genre_id = genre_id;
	}

	public Integer getItem_seq() {
		return item_seq;
	}

	public void setItem_seq(Integer item_seq) {
		this.item_seq = item_seq;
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
}
