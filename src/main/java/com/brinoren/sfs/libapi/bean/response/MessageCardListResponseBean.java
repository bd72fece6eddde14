/*
 * Holds a page of message cards: the data object carries a total count and an array of
 * Message_card_info entries, each with an id, title, thumbnail URL and image URL.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * メッセージカード一覧のレスポンス
 */
public class MessageCardListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -134771969027630718L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 合計数 */
		private Integer total_count;
		/**
		 * Nothing in this class ties the total count to this array's length; the two are set and
		 * read separately.
		 */
		private Message_card_info[] message_card_info;

		/**
		 * Unlike the 0 default in LiveListResponseBean.DataAttr, this returns the stored value as
		 * is, so null comes back when the count was never set.
		 */
		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Message_card_info[] getMessage_card_info() {
			return message_card_info;
		}

		public void setMessage_card_info(Message_card_info[] message_card_info) {
			this.message_card_info = message_card_info;
		}
	}

	public static class Message_card_info {
		/** メッセージカードID */
		private Integer message_card_id;
		/** タイトル */
		private String card_title;
		/** サムネイルURL */
		private String card_thumbnail_url;
		/** 画像URL */
		private String card_image_url;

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

		public String getCard_image_url() {
			return card_image_url;
		}

		public void setCard_image_url(String card_image_url) {
			this.card_image_url = card_image_url;
		}

		/** getMessage_card_id() と同じ値 */
		public Integer getMessage_card_Id() {
			// Reads the same field as getMessage_card_id(); there is no matching setter, so the
			// value can only be changed through setMessage_card_id().
			return message_card_id;
		}
	}
}
