/*
 * Query data for the getFCTTagFeedList endpoint, sent with HTTP GET: a start_no and count window,
 * an item_seq, and join_member_only_and_user.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.FCTTagFeedListRequest]
 * の為のリクエストデータです。
 */
public class FCTTagFeedListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3420291454363050407L;
	/** 取得開始位置 */
	private Integer start_no;
	/** 取得件数 */
	private Integer count;
	/** アイテム管理SEQ */
	private Integer item_seq;
	/**
	 * Held as a boxed Integer rather than a boolean, so whatever Integer the caller sets is kept
	 * as is, and it stays null when unset.
	 */
	private Integer join_member_only_and_user;

	@Override
	public String getRequestURI() {
		// Each call formats scheme, domain and version from Property ahead of the fixed
		// getFCTTagFeedList path.
		return String.format( "%s://%s/%s/getFCTTagFeedList"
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

	public Integer getItem_seq() {
		return item_seq;
	}

	/**
	 * No range check: any Integer, including null or a negative value, is stored.
	 */
	public void setItem_seq(Integer item_seq) {
		this.item_seq = item_seq;
	}

	public Integer getJoin_member_only_and_user() {
		return join_member_only_and_user;
	}

	public void setJoin_member_only_and_user(Integer join_member_only_and_user) {
		this.join_member_only_and_user = join_member_only_and_user;
	}
}
