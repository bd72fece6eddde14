/*
 * Holds a content kind, a keyword and an unlimited-viewing flag for a searchContents GET, with the
 * address built from Property on every call.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.SearchContentsRequest]
 * の為のリクエストデータです。
 */
public class SearchContentsRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -2275459369748228707L;
	/**
	 * Boxed like the flag below, so either value can be left null instead of being forced to zero.
	 */
	private Integer contents_kind;
	/** 検索キーワード */
	private String keyword;
	/**
	 * Any Integer is accepted; this class does not restrict the flag to particular values.
	 */
	private Integer unlimited_viewing_flg;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/searchContents"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getContents_kind() {
		return contents_kind;
	}

	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getUnlimited_viewing_flg() {
		return unlimited_viewing_flg;
	}

	public void setUnlimited_viewing_flg(Integer unlimited_viewing_flg) {
		this.unlimited_viewing_flg = unlimited_viewing_flg;
	}
}
