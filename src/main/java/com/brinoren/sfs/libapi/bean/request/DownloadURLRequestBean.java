/*
 * Request data for the getDownloadURL call, sent by GET, carrying a contents ID and a url string.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.DownloadURLRequest]
 * の為のリクエストデータです。
 */
public class DownloadURLRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -885946318291543740L;
	/** コンテンツID */
	private Integer contents_id;
	/**
	 * Plain String with no format check; null until setUrl is called.
	 */
	private String url;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getDownloadURL"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getContents_id() {
		return contents_id;
	}

	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
