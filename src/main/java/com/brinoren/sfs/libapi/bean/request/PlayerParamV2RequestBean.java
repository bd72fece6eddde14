/*
 * Request bean for the v2 player-parameter endpoint, sent as GET. contents_id,
 * composed_contents_id and device_cd are Integer, so one left unset is null and omitted. A value
 * of Integer.MIN_VALUE is omitted as well.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PlayerParamV2Request]
 * の為のリクエストデータです。
 */
public class PlayerParamV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -4528000796086406566L;
	/** コンテンツID */
	private Integer contents_id;
	/** 合成コンテンツID */
	private Integer composed_contents_id;
	/** 0/ライブ／1/ライブシフト／2VOD */
	private Integer device_cd;

	public PlayerParamV2RequestBean() {
	}

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getPlayerParam"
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
