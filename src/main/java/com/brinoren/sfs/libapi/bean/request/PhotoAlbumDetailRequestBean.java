/*
 * Query data for the getPhotoAlbumDetail endpoint, sent with HTTP GET and carrying contents_id,
 * album_contents_id and photo_contents_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PhotoAlbumDetailRequest]
 * の為のリクエストデータです。
 */
public class PhotoAlbumDetailRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -1154288091368898469L;
	/** コンテンツID */
	private Integer contents_id;
	/**
	 * These two ids and contents_id are independent boxed Integers; the bean enforces no
	 * combination, and any that are unset stay null.
	 */
	private Integer album_contents_id;
	private Integer photo_contents_id;

	@Override
	public String getRequestURI() {
		// Scheme, domain and version are read from Property on each call and placed before the
		// fixed endpoint name.
		return String.format( "%s://%s/%s/getPhotoAlbumDetail"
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

	public Integer getAlbum_contents_id() {
		return album_contents_id;
	}

	public void setAlbum_contents_id(Integer album_contents_id) {
		this.album_contents_id = album_contents_id;
	}

	public Integer getPhoto_contents_id() {
		return photo_contents_id;
	}

	public void setPhoto_contents_id(Integer photo_contents_id) {
		this.photo_contents_id = photo_contents_id;
	}
}
