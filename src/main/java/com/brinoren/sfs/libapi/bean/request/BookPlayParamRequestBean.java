/*
 * Request data for the getBookPlayParam call, sent by GET, carrying a contents ID, a composed
 * contents ID and a book_story_resid string, each of which can be set on its own.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.BookPlayParamRequest]
 * の為のリクエストデータです。
 */
public class BookPlayParamRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3324183330097400690L;
	/** コンテンツID */
	private Integer contents_id;
	/** 合成コンテンツID */
	private Integer composed_contents_id;
	/**
	 * Kept as a String, unlike the two Integer IDs, so no numeric conversion or check applies.
	 */
	private String book_story_resid;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getBookPlayParam"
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

	public Integer getComposed_contents_id() {
		return composed_contents_id;
	}

	public void setComposed_contents_id(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}

	public String getBook_story_resid() {
		return book_story_resid;
	}

	public void setBook_story_resid(String book_story_resid) {
		this.book_story_resid = book_story_resid;
	}
}
