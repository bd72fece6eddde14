/*
 * Query data for the getMusicAlbumList endpoint, sent with HTTP GET: a start_no and count window
 * plus an array of genre_id values.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.MusicAlbumListRequest]
 * の為のリクエストデータです。
 */
public class MusicAlbumListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 2641765841802900232L;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;
	/**
	 * Holds Strings, not Integers, so any text is accepted as a genre value.
	 */
	private String[] genre_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getMusicAlbumList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getStart_no() {
		return start_no;
	}

	public void setStart_no(Integer start_no) {
		this.start_no = start_no;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Returns the stored array itself, so edits made through it change this bean's contents.
	 */
	public String[] getGenre_id() {
		return genre_id;
	}

	public void setGenre_id(String[] genre_id) {
		this.genre_id = genre_id;
	}
}
