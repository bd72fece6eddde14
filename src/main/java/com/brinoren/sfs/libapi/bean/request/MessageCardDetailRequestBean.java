/*
 * Query data for the getMessageCardDetail endpoint, sent with HTTP GET and carrying one
 * message_card_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * MessageCardDetailTask のリクエストデータ
 */
public class MessageCardDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -35196834119044057L;

	/**
	 * Boxed Integer, so an id left unset stays null; the bean does not require it to be set before
	 * use.
	 */
	private Integer message_card_id;

	@Override
	public String getRequestURI() {
		// The address is formatted from the scheme, domain and version that Property returns.
		return String.format( "%s://%s/%s/getMessageCardDetail"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getMessage_card_id() {
		return message_card_id;
	}

	public void setMessage_card_id(Integer message_card_id) {
		this.message_card_id = message_card_id;
	}
}
