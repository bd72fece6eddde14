/*
 * Carries the paging values for a getMyPhotoCustomAlbumList call, sent as HTTP GET; getRequestURI
 * assembles the address from the three Property values on each call, so a changed property takes
 * effect on the next request.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PhotoMyPhotoCustomAlbumListRequest]
 * の為のリクエストデータです。
 */
public class PhotoMyPhotoCustomAlbumListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -871030534081595910L;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getMyPhotoCustomAlbumList"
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
}
