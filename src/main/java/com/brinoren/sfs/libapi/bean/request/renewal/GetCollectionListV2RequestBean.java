/*
 * Holds the query for one page of a member's collection list, filtered by collection kind, and
 * points it at v2/getCollectionList by GET. page_no and page_size are stored as given, and the
 * bean checks neither their range nor null, so paging rules are left to the caller.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetCollectionListV2Task のリクエストデータ
 */
public class GetCollectionListV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 33776469991586675L;

	private Integer membership_number;
	private Integer collection_kind;
	/**
	 * Page index and size are independent boxed values, and a null leaves either one unset rather
	 * than defaulting it here.
	 */
	private Integer page_no;
	private Integer page_size;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getCollectionList"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getMembership_number() {
		return membership_number;
	}

	public void setMembership_number(Integer membership_number) {
		this.membership_number = membership_number;
	}

	public Integer getCollection_kind() {
		return collection_kind;
	}

	public void setCollection_kind(Integer collection_kind) {
		this.collection_kind = collection_kind;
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
