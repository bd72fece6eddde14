/*
 * Query data for the getMovieDetail endpoint, sent with HTTP GET and carrying a single
 * contents_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 動画詳細取得のリクエストデータ
 */
public class MovieDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 2367929411339234671L;

	private Integer contents_id;

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	@Override
	public String getRequestURI() {
		// Scheme, domain and version come from Property in that order, ahead of the fixed endpoint
		// name.
		return String.format(
				"%s://%s/%s/getMovieDetail"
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
