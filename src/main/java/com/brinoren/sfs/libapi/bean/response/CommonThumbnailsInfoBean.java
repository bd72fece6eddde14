/*
 * A shared thumbnail entry that pairs a thumbnail string with a numeric kind code; it implements
 * Serializable directly.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * フィード一覧で共通のサムネイル情報
 */
public class CommonThumbnailsInfoBean implements Serializable {
	/**
	 * Kept fixed so that serialized instances still load after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1414738627662157509L;

	private String thumbnail;
	private Integer thumbnail_kind;

	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Integer getThumbnail_kind() {
		return thumbnail_kind;
	}
	public void setThumbnail_kind(Integer thumbnail_kind) {
		this.thumbnail_kind = thumbnail_kind;
	}
}
