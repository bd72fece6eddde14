/*
 * Holds one message card's detail: the data object carries its id, title and thumbnail URL, each
 * null until set.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * メッセージカード詳細のレスポンス
 */
public class MessageCardDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -533423849929365808L;

	private DataAttr data;

	/**
	 * Null when no data object was set, so chained calls such as getData().getCard_title() need a
	 * check first.
	 */
	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** メッセージカードID */
		private Integer message_card_id;
		/** タイトル */
		private String card_title;
		/** サムネイルURL */
		private String card_thumbnail_url;

		/**
		 * The id is boxed, so a card without an id reads as null rather than 0.
		 */
		public Integer getMessage_card_id() {
			return message_card_id;
		}

		public void setMessage_card_id(Integer message_card_id) {
			this.message_card_id = message_card_id;
		}

		public String getCard_title() {
			return card_title;
		}

		public void setCard_title(String card_title) {
			this.card_title = card_title;
		}

		public String getCard_thumbnail_url() {
			return card_thumbnail_url;
		}

		public void setCard_thumbnail_url(String card_thumbnail_url) {
			this.card_thumbnail_url = card_thumbnail_url;
		}
	}
}
