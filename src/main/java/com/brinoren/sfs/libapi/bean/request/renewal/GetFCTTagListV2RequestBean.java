/*
 * Requests by GET one page of FCT tags from v2/getFCTTagList, with optional switches for excluding
 * official-only tags and choosing a hash tag kind. The paging values and both switches are boxed
 * Integers that stay null until set.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.GetFCTTagListV2Request]
 * の為のリクエストデータです。
 */
public class GetFCTTagListV2RequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -625309200851233387L;

	/** ハッシュタグ種別 */
	public static final int HASH_TAG_KIND_ALL = 0;
	/**
	 * These are public int constants only, and hash_tag_kind is an unconstrained Integer, so
	 * nothing here stops a value other than 0 or 1 from being stored.
	 */
	public static final int HASH_TAG_KIND_ONLY_USER_TAG = 1;

	/** ページ番号 */
	private Integer page_no;
	/** 1ページの件数 */
	private Integer page_size;
	/**
	 * An Integer rather than a boolean, and the class places no limit on which numbers it holds.
	 */
	private Integer exclude_official_only_tag;
	private Integer hash_tag_kind;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/getFCTTagList"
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

	public Integer getExclude_official_only_tag() {
		return exclude_official_only_tag;
	}

	public void setExclude_official_only_tag(Integer exclude_official_only_tag) {
		this.exclude_official_only_tag = exclude_official_only_tag;
	}

	public Integer getHash_tag_kind() {
		return hash_tag_kind;
	}

	public void setHash_tag_kind(Integer hash_tag_kind) {
		this.hash_tag_kind = hash_tag_kind;
	}
}
