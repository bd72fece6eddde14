/*
 * Carries a notification id and a last-view date string for a registNotificationHistory POST; the
 * URI and method do not depend on either value.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.RegistNotificationHistoryRequest]
 * の為のリクエストデータです。
 */
public class RegistNotificationHistoryRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -1769041291721984326L;
	private Integer notification_id;
	/**
	 * Kept as a String, so this class neither parses nor checks the date; the caller must supply
	 * text in whatever form the server expects.
	 */
	private String notification_last_view_date;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/registNotificationHistory"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_POST;
	}

	public Integer getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(Integer notification_id) {
		this.notification_id = notification_id;
	}

	public String getNotification_last_view_date() {
		return notification_last_view_date;
	}

	public void setNotification_last_view_date(String notification_last_view_date) {
		this.notification_last_view_date = notification_last_view_date;
	}
}
