/*
 * Query data for the getNotificationList endpoint, sent with HTTP GET: page_no and page_size pick
 * a page, and notification_last_view_date is held alongside.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetNotificationListRequest]
 * の為のリクエストデータです。
 */
public class GetNotificationListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 1206790875168595487L;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;
	/** 最新のお知らせ日時 */
	private String notification_last_view_date;

	@Override
	public String getRequestURI() {
		// The address is formed from the scheme, domain and version that Property returns.
		return String.format( "%s://%s/%s/getNotificationList"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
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

	public String getNotification_last_view_date() {
		return notification_last_view_date;
	}

	/**
	 * Null is accepted and kept, the same as leaving the field unset.
	 */
	public void setNotification_last_view_date(String notification_last_view_date) {
		this.notification_last_view_date = notification_last_view_date;
	}
}
