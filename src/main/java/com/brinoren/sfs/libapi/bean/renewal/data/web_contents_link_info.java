package com.brinoren.sfs.libapi.bean.renewal.data;

/**
 * Every field is a reference type, so each one may be null when it was never set.
 */
public class web_contents_link_info {
	/** web視聴ページID */
	private Integer web_contents_id;
	/** web視聴ページ種別*/
	private String web_contents_kind;
	/** web視聴ページラベル */
	private String web_contents_label;

	/**
	 * Gets web視聴ページID.
	 *
	 * @return the web視聴ページID
	 */
	public Integer getWeb_contents_id() {
		// This is Integer, not int, so check for null before unboxing.
		return web_contents_id;
	}
	/**
	 * Sets web視聴ページID.
	 *
	 * @param web_contents_id the web視聴ページID
	 */
	public void setWeb_contents_id(Integer web_contents_id) {
		this.web_contents_id = web_contents_id;
	}
	/**
	 * Gets web視聴ページ種別.
	 *
	 * @return the web視聴ページ種別
	 */
	public String getWeb_contents_kind() {
		return web_contents_kind;
	}
	/**
	 * Sets web視聴ページ種別.
	 *
	 * @param web_contents_kind the web視聴ページ種別
	 */
	public void setWeb_contents_kind(String web_contents_kind) {
		this.web_contents_kind = web_contents_kind;
	}
	/**
	 * Gets web視聴ページラベル.
	 *
	 * @return the web視聴ページラベル
	 */
	public String getWeb_contents_label() {
		return web_contents_label;
	}
	/**
	 * Sets web視聴ページラベル.
	 *
	 * @param web_contents_label the web視聴ページラベル
	 */
	public void setWeb_contents_label(String web_contents_label) {
		this.web_contents_label = web_contents_label;
	}
}
