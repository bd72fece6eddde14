/*
 * Query data for the getPhotoCustomAlbumDetail endpoint, sent with HTTP GET and carrying a single
 * custom_album_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PhotoCustomAlbumDetailRequest]
 * の為のリクエストデータです。
 */
public class PhotoCustomAlbumDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 2437126369763566467L;
	/**
	 * Boxed Integer, so it stays null until set; nothing here checks that it was set.
	 */
	private Integer custom_album_id;

	@Override
	public String getRequestURI() {
		// The address is built from the scheme, domain and version that Property returns.
		return String.format( "%s://%s/%s/getPhotoCustomAlbumDetail"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer getCustom_album_id() {
		return custom_album_id;
	}

	public void setCustom_album_id(Integer custom_album_id) {
		this.custom_album_id = custom_album_id;
	}
}
