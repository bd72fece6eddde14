/*
 * Query data for the getPhotoCustomAlbumList endpoint, sent with HTTP GET: page_no and page_size
 * choose a page, and official_flag is held alongside.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.PhotoCustomAlbumListRequest]
 * の為のリクエストデータです。
 */
public class PhotoCustomAlbumListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -451156012677910881L;
	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;
	/**
	 * An Integer rather than a boolean; the bean keeps any value that is set, and null when it is
	 * never set.
	 */
	private Integer official_flag;

	@Override
	public String getRequestURI() {
		// Formatted per call from the scheme, domain and version that Property returns, then the
		// fixed endpoint name.
		return String.format( "%s://%s/%s/getPhotoCustomAlbumList"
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

	public Integer getOfficial_flag() {
		return official_flag;
	}

	public void setOfficial_flag(Integer official_flag) {
		this.official_flag = official_flag;
	}
}
