/*
 * Gathers the data for a feed post sent by POST to v2/postFCTFeed. This covers the article number,
 * body text, draft flag, hash tags, item sequences, attachment details, and files held as
 * MultipartByte from the multipart base. Attachments are described by three parallel arrays of
 * IDs, kinds and URLs, with the files as a further array. A second group of fields names the
 * content being posted and carries JASRAC work information; these are written only through their
 * own setters.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * フィード投稿(v2)のリクエストデータ（添付ファイルはmultipart）
 */
public class PostFCTFeedV2RequestBean extends BaseMultipartRequestBean {
	private static final long serialVersionUID = -1163091422890268993L;

	private Integer article_no;
	private String body_text;
	/**
	 * Boxed Integer flag, so any number, or null, can be stored.
	 */
	private Integer draft_flg;
	private Integer[] item_seqs;
	private String[] hash_tag_nms;
	private Integer[] thumbnail_ids;
	/**
	 * attachment_ids, attachment_kinds and attachment_urls are separate arrays with no length
	 * check between them, so any pairing by index is up to the caller.
	 */
	private Integer[] attachment_ids;
	private Integer[] attachment_kinds;
	private String[] attachment_urls;
	private BaseMultipartRequestBean.MultipartByte[] files;

	public Integer getArticle_no() {
		return article_no;
	}
	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	public String getBody_text() {
		return body_text;
	}
	public void setBody_text(String body_text) {
		this.body_text = body_text;
	}

	public Integer getDraft_flg() {
		return draft_flg;
	}
	public void setDraft_flg(Integer draft_flg) {
		this.draft_flg = draft_flg;
	}

	public Integer[] getItem_seqs() {
		return item_seqs;
	}
	/**
	 * The array setters keep the caller's array itself, not a copy, so later edits to it show
	 * through the bean.
	 */
	public void setItem_seqs(Integer[] item_seqs) {
		this.item_seqs = item_seqs;
	}

	public String[] getHash_tag_nms() {
		return hash_tag_nms;
	}
	public void setHash_tag_nms(String[] hash_tag_nms) {
		this.hash_tag_nms = hash_tag_nms;
	}

	public Integer[] getThumbnail_ids() {
		return thumbnail_ids;
	}
	public void setThumbnail_ids(Integer[] thumbnail_ids) {
		this.thumbnail_ids = thumbnail_ids;
	}

	public Integer[] getAttachment_ids() {
		return attachment_ids;
	}
	public void setAttachment_ids(Integer[] attachment_ids) {
		this.attachment_ids = attachment_ids;
	}

	public Integer[] getAttachment_kinds() {
		return attachment_kinds;
	}
	public void setAttachment_kinds(Integer[] attachment_kinds) {
		this.attachment_kinds = attachment_kinds;
	}

	public String[] getAttachment_urls() {
		return attachment_urls;
	}
	public void setAttachment_urls(String[] attachment_urls) {
		this.attachment_urls = attachment_urls;
	}

	public BaseMultipartRequestBean.MultipartByte[] getFiles() {
		return files;
	}
	public void setFiles(BaseMultipartRequestBean.MultipartByte[] files) {
		this.files = files;
	}

	/** 投稿対象のコンテンツ（-1は送らない） */
	private Integer composed_contents_id;
	/**
	 * These IDs have setters named setPost...ID rather than after the field, and this class offers
	 * no getters for them.
	 */
	private Integer contents_id;
	private Integer playlist_id;
	private Integer custom_album_id;
	/** JASRAC作品情報 */
	private String extrainfo_jasrac;

	/**
	 * Each of these setters stores its value unchanged, including -1 or null.
	 */
	public void setPostComposedContentsID(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}
	public void setPostContentsID(Integer contents_id) {
		this.contents_id = contents_id;
	}
	public void setPostPlaylistID(Integer playlist_id) {
		this.playlist_id = playlist_id;
	}
	public void setPostCustomAlbumID(Integer custom_album_id) {
		this.custom_album_id = custom_album_id;
	}
	public void setExtrainfo_jasrac(String extrainfo_jasrac) {
		this.extrainfo_jasrac = extrainfo_jasrac;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/postFCTFeed"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
