/*
 * Plain holder for one row of a history list, where every field has a getter and setter pair with
 * no checks. Every field starts as null except the viewing limit, which starts as an empty string.
 * MemberHistoryFragment in this document fills only the title, buy date and running-days text.
 */
package com.brinoren.sfs.tenant.module.mypage.data;

/**
 * 購入履歴・登録情報の一覧の1行分のデータ
 */
public class HistoryData {
	/** コンテンツID */
	private Integer contents_id;
	/** コンテンツ種別 */
	private Integer contents_kind;
	/** 作品名・タイトル */
	private String title;
	/** 価格 (通貨記号付き) */
	private String price;
	/** 購入日 */
	private String buyDate;
	/** 視聴期限 (なしは空文字) */
	private String viewingLimit = "";
	/** 配信終了フラグ */
	private Integer publish_end_flg;
	/** 経過日数の表示文字列 */
	private String running_days;

	public Integer getContents_id() {
		return contents_id;
	}

	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
	}

	public Integer getContents_kind() {
		return contents_kind;
	}

	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	/**
	 * Returns an empty string, not null, until a setter stores something else; setViewingLimit
	 * accepts null and this then returns it.
	 */
	public String getViewingLimit() {
		return viewingLimit;
	}

	public void setViewingLimit(String viewingLimit) {
		this.viewingLimit = viewingLimit;
	}

	public Integer getPublish_end_flg() {
		return publish_end_flg;
	}

	public void setPublish_end_flg(Integer publish_end_flg) {
		this.publish_end_flg = publish_end_flg;
	}

	/**
	 * Holds a finished display string, such as the years-and-days text built by
	 * MemberHistoryFragment, not a number of days.
	 */
	public String getRunning_days() {
		return running_days;
	}

	public void setRunning_days(String running_days) {
		this.running_days = running_days;
	}
}
