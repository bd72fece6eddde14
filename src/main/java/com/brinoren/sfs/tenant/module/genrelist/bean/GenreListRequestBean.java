/*
 * Request for the genre list: an HTTP GET to getGenreList, built from the configured scheme, API
 * domain and API version, carrying the filter_category chosen by the screen that asks.
 */
package com.brinoren.sfs.tenant.module.genrelist.bean;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * ジャンル一覧の取得. filter_category はジャンルを使う画面の種類（1:動画, 5:ライブ, 6:ニュース）.
 */
public class GenreListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -1904723337466253012L;

	/**
	 * Boxed so it can be null; GenreListFragment always sets it from its int field, which is 0 if
	 * setFilterCategory was never called.
	 */
	private Integer filter_category;

	@Override
	public String getRequestURI() {
		// The URI is rebuilt from Property on every call, so changes to the configured domain or
		// version take effect on the next request.
		return String.format(
				"%s://%s/%s/getGenreList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getFilter_category() {
		return filter_category;
	}

	public void setFilter_category(Integer filter_category) {
		this.filter_category = filter_category;
	}
}
