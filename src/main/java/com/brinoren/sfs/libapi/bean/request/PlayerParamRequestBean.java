/*
 * Holds the identifiers for a getPlayerParam GET call: content, composed content, movie and device
 * values, plus the string c. Every field is a boxed or reference type, so any field that is never
 * set stays null. getRequestURI and getRequestMethod ignore the fields and depend only on Property
 * and a constant.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 動画再生パラメータ取得のリクエストデータ
 */
public class PlayerParamRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 4259888447256339790L;

	private Integer contents_id;
	private Integer composed_contents_id;
	private String movie_id;
	private Integer device_cd;
	private String c;

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public Integer getComposed_contents_id() {
		return composed_contents_id;
	}
	public void setComposed_contents_id(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}

	public String getMovie_id() {
		return movie_id;
	}
	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}

	public Integer getDevice_cd() {
		return device_cd;
	}
	public void setDevice_cd(Integer device_cd) {
		this.device_cd = device_cd;
	}

	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/getPlayerParam"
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
