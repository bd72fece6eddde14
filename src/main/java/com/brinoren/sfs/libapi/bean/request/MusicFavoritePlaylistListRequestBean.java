/*
 * Query data for the getMusicFavoritePlaylistList endpoint, sent with HTTP GET and limited to a
 * start_no and count window.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.MusicFavoritePlaylistListRequest]
 * の為のリクエストデータです。
 */
public class MusicFavoritePlaylistListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -254780067919407928L;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;

	@Override
	public String getRequestURI() {
		// Scheme, domain and version are read from Property on every call, so a change in what
		// Property returns also reaches beans built earlier.
		return String.format( "%s://%s/%s/getMusicFavoritePlaylistList"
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

	/**
	 * No bounds check: a zero, negative or null count is stored as given.
	 */
	public void setCount(Integer count) {
		this.count = count;
	}
}
