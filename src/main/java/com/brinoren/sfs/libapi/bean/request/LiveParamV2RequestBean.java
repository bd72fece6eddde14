/*
 * Query data for the v2/getPlayerParam endpoint, sent with HTTP GET and holding contents_id,
 * composed_contents_id and device_cd.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ライブ再生パラメータ(v2)のリクエストデータ. v2/getPlayerParamにライブストーリーのcontents_idを渡すと、
 * 再生URLにライブ種別と再生ログのキーが付いて返る(LiveParamV2ResponseBean).
 */
public class LiveParamV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 7316604181947215503L;
	/** ライブストーリーのコンテンツID */
	private Integer contents_id;
	/** ライブのコンテンツID */
	private Integer composed_contents_id;
	/** 0/ライブ／1/ライブシフト／2VOD */
	private Integer device_cd;

	@Override
	public String getRequestURI() {
		// The configured version from Property fills the third slot and a literal v2 segment
		// follows it, so the path holds both before getPlayerParam.
		return String.format( "%s://%s/%s/v2/getPlayerParam"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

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

	public Integer getDevice_cd() {
		return device_cd;
	}

	public void setDevice_cd(Integer device_cd) {
		this.device_cd = device_cd;
	}
}
