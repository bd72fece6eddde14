/*
 * Requests, by GET, one page of feed entries related to a given content ID at
 * v2/getContentsRelatedFeedList. Each of its three parameters is a boxed Integer that stays null
 * until set, and the bean applies no defaults or bounds.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetContentsRelatedFeedListV2Request]
 * の為のリクエストデータです。
 */
public class GetContentsRelatedFeedListV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3679429901507096000L;
	/** コンテンツID */
	private Integer contents_id;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;

	@Override
	public String getRequestURI() {
		// Nothing is cached: each call asks Property again for scheme, domain and version and
		// inserts them ahead of v2.
		return String.format( "%s://%s/%s/v2/getContentsRelatedFeedList"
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
