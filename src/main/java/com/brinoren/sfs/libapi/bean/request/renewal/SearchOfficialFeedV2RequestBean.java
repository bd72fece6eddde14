/*
 * Carries the keyword, page number and page size for an official-feed search; getRequestURI and
 * getRequestMethod supply the endpoint and the GET method for it.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.SearchOfficialFeedV2Request]
 * の為のリクエストデータです。
 */
public class SearchOfficialFeedV2RequestBean extends BaseRequestBean {

	/**
	 * Used by Java serialization; changing it makes instances serialized under the old value fail
	 * to load.
	 */
	private static final long serialVersionUID = 3332285342041964724L;
	/** 検索キーワード */
	private String keyword;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;

	@Override
	public String getRequestURI() {
		// The path ends in v2/searchOfficialFeed, after the configured version segment.
		return String.format( "%s://%s/%s/v2/searchOfficialFeed"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getPage_no() {
		return page_no;
	}

	public void setPage_no(Integer page_no) {
		this.page_no = page_no;
	}

	public Integer getPage_size() {
		return page_size;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}
}
