/*
 * Models the event list reply: DataAttr pairs a total_count with an array of Event_list_info rows.
 * Each row holds an event's number, title, image and thumbnail URLs, body text and publication
 * start date, as strings or Integer wrappers.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * イベント一覧のレスポンス
 */
public class EventListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -239219302424586769L;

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
		 * Its length need not match total_count; nothing here ties the two together.
		 */
		private Event_list_info[] event_list_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		/**
		 * Returns the stored array reference, so callers that sort or edit it change this bean's
		 * own array too.
		 */
		public Event_list_info[] getEvent_list_info() {
			return event_list_info;
		}

		public void setEvent_list_info(Event_list_info[] event_list_info) {
			this.event_list_info = event_list_info;
		}
	}

	/**
	 * Declared beside DataAttr rather than inside it, so its full name is
	 * EventListResponseBean.Event_list_info; publish_start_date stays a raw string and is not
	 * parsed here.
	 */
	public static class Event_list_info {
		/** 記事No */
		private Integer article_no;
		/** タイトル */
		private String event_title;
		/** 画像URL */
		private String image_big_url;
		/** サムネイル */
		private String thumbnail;
		/** 本文 */
		private String body_text;
		/** 公開開始日 */
		private String publish_start_date;

		public Integer getArticle_no() {
			return article_no;
		}

		public void setArticle_no(Integer article_no) {
			this.article_no = article_no;
		}

		public String getEvent_title() {
			return event_title;
		}

		public void setEvent_title(String event_title) {
			this.event_title = event_title;
		}

		public String getImage_big_url() {
			return image_big_url;
		}

		public void setImage_big_url(String image_big_url) {
			this.image_big_url = image_big_url;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
		}
	}
}
