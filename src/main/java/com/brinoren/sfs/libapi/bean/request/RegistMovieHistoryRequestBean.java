/*
 * Holds a content id and the mv_id string for a registMovieHistory POST, whose URI is assembled
 * from Property.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 動画視聴履歴登録のリクエストデータ
 */
public class RegistMovieHistoryRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -1590458551787694556L;

	/**
	 * Both fields start as null and change only through their setters; getRequestURI never reads
	 * them.
	 */
	private Integer contents_id;
	private String mv_id;

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public String getMv_id() {
		return mv_id;
	}
	public void setMv_id(String mv_id) {
		this.mv_id = mv_id;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registMovieHistory"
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
