/*
 * Query data for the getFCTOfficialFeedList endpoint, sent with HTTP GET: a start_no and count
 * window plus a category_id and an array of tag_ids.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FCTOfficialFeedListRequest]
 * の為のリクエストデータです。
 */
public class FCTOfficialFeedListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 542380828401438074L;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;
	private Integer category_id;
	/**
	 * Boxed elements allow null entries; a null array and an empty array are distinct states and
	 * are held exactly as given.
	 */
	private Integer[] tag_ids;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getFCTOfficialFeedList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getStart_no() {
		return start_no;
	}

	public void setStart_no(Integer start_no) {
		this.start_no = start_no;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCategory_id() {
		return category_id;
	}

	public void setCategory_id(Integer category_id) {
		this.category_id = category_id;
	}

	/**
	 * Returns the stored array itself, so a caller that edits it after setTag_ids changes what
	 * this bean holds.
	 */
	public Integer[] getTag_ids() {
		return tag_ids;
	}

	public void setTag_ids(Integer[] tag_ids) {
		this.tag_ids = tag_ids;
	}
}
