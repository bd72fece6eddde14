/*
 * Describes a tag search by keyword with page number and page size, and supplies its GET endpoint
 * built from the three configured connection values.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * タグ検索(v2)のリクエストデータ
 */
public class SearchTagV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 3766865705977061026L;

	private String keyword;
	/**
	 * Page number and page size are nullable wrappers, so leaving either unset keeps it null
	 * instead of zero.
	 */
	private Integer page_no;
	private Integer page_size;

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

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/searchTag"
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
