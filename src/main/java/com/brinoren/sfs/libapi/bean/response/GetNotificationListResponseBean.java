/*
 * Models the notification list reply: DataAttr holds a total_count, an unread_count and an array
 * of the nested notification_info type. Each entry carries an id and a kind code, an unread flag,
 * the insert date as a string, icon and thumbnail URLs, and display text. Each entry also holds
 * ids for an article, comment, message card and short mail, plus comment and iine counts.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.GetNotificationListRequest]
 * のレスポンスデータです。
 */
public class GetNotificationListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -99374949446593993L;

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
		 * Stored as given; no code here derives it by counting entries whose unread_flag is set,
		 * so the two values can differ.
		 */
		private Integer unread_count;
		private notification_info[] notification_list;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Integer getUnread_count() {
			return unread_count;
		}

		public void setUnread_count(Integer unread_count) {
			this.unread_count = unread_count;
		}

		public notification_info[] getNotification_list() {
			return notification_list;
		}

		public void setNotification_list(notification_info[] notification_list) {
			this.notification_list = notification_list;
		}
	}

	/**
	 * A lower-case nested type of this bean, separate from
	 * FCTNotificationListResponseBean.Notification_list_info; its feed_type field is a String
	 * rather than an Integer.
	 */
	public static class notification_info {
		private Integer notification_id;
		private Integer notification_kind;
		/**
		 * Integer wrapper, so an unset flag is null, and a check such as getUnread_flag() == 1
		 * then throws NullPointerException; test for null first.
		 */
		private Integer unread_flag;
		/**
		 * Kept as a raw string; comparing two of these as strings orders them by date only if both
		 * use the same fixed-width format.
		 */
		private String insert_date;
		private String icon;
		private String thumbnail;
		private String text;
		/** 記事No */
		private Integer article_no;
		/** フィードタイプ */
		private String feed_type;
		/**
		 * The id and count fields from here on are all Integer wrappers, so any that the reply
		 * omits stays null.
		 */
		private Integer comment_seq;
		private Integer comment_count;
		private Integer iine_count;
		private Integer message_card_id;
		private Integer shortmail_id;

		public Integer getNotification_id() {
			return notification_id;
		}

		public void setNotification_id(Integer notification_id) {
			this.notification_id = notification_id;
		}

		public Integer getNotification_kind() {
			return notification_kind;
		}

		public void setNotification_kind(Integer notification_kind) {
			this.notification_kind = notification_kind;
		}

		public Integer getUnread_flag() {
			return unread_flag;
		}

		public void setUnread_flag(Integer unread_flag) {
			this.unread_flag = unread_flag;
		}

		public String getInsert_date() {
			return insert_date;
		}

		public void setInsert_date(String insert_date) {
			this.insert_date = insert_date;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Integer getArticle_no() {
			return article_no;
		}

		public void setArticle_no(Integer article_no) {
			this.article_no = article_no;
		}

		public String getFeed_type() {
			return feed_type;
		}

		public void setFeed_type(String feed_type) {
			this.feed_type = feed_type;
		}

		public Integer getComment_seq() {
			return comment_seq;
		}

		public void setComment_seq(Integer comment_seq) {
			this.comment_seq = comment_seq;
		}

		public Integer getComment_count() {
			return comment_count;
		}

		public void setComment_count(Integer comment_count) {
			this.comment_count = comment_count;
		}

		public Integer getIine_count() {
			return iine_count;
		}

		public void setIine_count(Integer iine_count) {
			this.iine_count = iine_count;
		}

		public Integer getMessage_card_id() {
			return message_card_id;
		}

		public void setMessage_card_id(Integer message_card_id) {
			this.message_card_id = message_card_id;
		}

		public Integer getShortmail_id() {
			return shortmail_id;
		}

		public void setShortmail_id(Integer shortmail_id) {
			this.shortmail_id = shortmail_id;
		}
	}
}
