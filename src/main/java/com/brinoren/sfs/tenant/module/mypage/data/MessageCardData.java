/*
 * Mutable holder for one message card in a list, with an id, a title and two image address
 * strings, one for the thumbnail and one for the full card, each with a plain getter and setter.
 */
package com.brinoren.sfs.tenant.module.mypage.data;

/**
 * メッセージカード一覧の1件分のデータ
 */
public class MessageCardData {

	/** メッセージカードID */
	private int messageCardId;

	/** タイトル */
	private String title;

	/** サムネイル画像URL */
	private String imageUrl;

	/** カード画像URL */
	private String detailUrl;

	/**
	 * The id is a primitive int, so a card whose id was never set reports 0 rather than null.
	 */
	public int getMessageCardId() {
		return messageCardId;
	}

	public void setMessageCardId(int messageCardId) {
		this.messageCardId = messageCardId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
