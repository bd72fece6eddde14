/*
 * Models the notification list reply: DataAttr holds a total_count and an array of
 * Notification_list_info rows. Each row gives the article number, feed type, notification type,
 * icon and nickname of one notification.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTNotificationListRequest]
 * のレスポンスデータです。
 */
public class FCTNotificationListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -2738188791186475579L;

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
		 * The getter returns this same array reference, so a caller that edits its elements edits
		 * the bean.
		 */
		private Notification_list_info[] notification_list_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Notification_list_info[] getNotification_list_info() {
			return notification_list_info;
		}

		public void setNotification_list_info(Notification_list_info[] notification_list_info) {
			this.notification_list_info = notification_list_info;
		}
	}

	/**
	 * Here feed_type is an Integer, while GetNotificationListResponseBean.notification_info
	 * declares its feed_type as a String, so values cannot be copied between the two without
	 * conversion.
	 */
	public static class Notification_list_info {
		/** 記事No */
		private Integer article_no;
		/** フィードタイプ */
		private Integer feed_type;
		/**
		 * Null when unset, and a switch on a null Integer throws NullPointerException, so check it
		 * first.
		 */
		private Integer notification_type;
		private String icon;
		private String nickname;

		public Integer getArticle_no() {
			return article_no;
		}

		public void setArticle_no(Integer article_no) {
			this.article_no = article_no;
		}

		public Integer getFeed_type() {
			return feed_type;
		}

		public void setFeed_type(Integer feed_type) {
			this.feed_type = feed_type;
		}

		public Integer getNotification_type() {
			return notification_type;
		}

		public void setNotification_type(Integer notification_type) {
			this.notification_type = notification_type;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
