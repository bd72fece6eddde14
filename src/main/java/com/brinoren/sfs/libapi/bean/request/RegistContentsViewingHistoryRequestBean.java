/*
 * Request bean that posts a viewing-history entry for a single or composed content. The three
 * Integer fields are sent only when they are non-null and not Integer.MIN_VALUE, alongside the
 * auth entries the base class adds.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.RegistContentsViewingHistoryRequest]
 * の為のリクエストデータです。
 */
public class RegistContentsViewingHistoryRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -6819656032015254205L;
	/** 共通 */
	private Integer contents_id;
	/** 共通 */
	private Integer composed_contents_id;
	/** 0:単体/1: 合成 */
	private Integer contents_kind;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/registContentsViewingHistory"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// POST here, unlike the GET that the player-parameter request uses.
		return  RequestMethod.HTTP_POST;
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

	public Integer getContents_kind() {
		return contents_kind;
	}

	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}
}
