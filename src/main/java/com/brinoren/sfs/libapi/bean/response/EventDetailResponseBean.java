/*
 * Models an event's detail reply: the outer bean holds one DataAttr, whose fields carry the
 * article's text, link, publication and status values. Its images come as an array of the nested
 * event_images type, and each image holds only a thumbnail string. Every numeric value is an
 * Integer wrapper, so any field the reply leaves out stays null.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * イベント詳細のレスポンス
 */
public class EventDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -463887910648176894L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Each Integer field here is null when unset. Unboxing one in that case, as in int flg =
	 * getPublish_flg(), throws NullPointerException, so check for null first.
	 */
	public static class DataAttr {
		/** 記事No */
		private Integer article_no;
		/** タイトル */
		private String event_title;
		/** 本文 */
		private String body_text;
		/** 画像 */
		private event_images[] event_images;
		/** 外部リンクURL */
		private String url;
		/** ボタン文言 */
		private String url_label;
		/** 公開フラグ (0:非公開) */
		private Integer publish_flg;
		/** 公開開始日 */
		private String publish_start_date;
		/** 応募状態 */
		private Integer applicant_status;
		/** 応募条件 */
		private Integer condition_status;
		/** 会員区分 */
		private Integer premium_status;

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

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		/**
		 * Hands back the stored array itself, not a copy; a null result means no images were set.
		 */
		public event_images[] getEvent_images() {
			return event_images;
		}

		public void setEvent_images(event_images[] event_images) {
			this.event_images = event_images;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl_label() {
			return url_label;
		}

		public void setUrl_label(String url_label) {
			this.url_label = url_label;
		}

		public Integer getPublish_flg() {
			return publish_flg;
		}

		public void setPublish_flg(Integer publish_flg) {
			this.publish_flg = publish_flg;
		}

		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
		}

		public Integer getApplicant_status() {
			return applicant_status;
		}

		public void setApplicant_status(Integer applicant_status) {
			this.applicant_status = applicant_status;
		}

		public Integer getCondition_status() {
			return condition_status;
		}

		public void setCondition_status(Integer condition_status) {
			this.condition_status = condition_status;
		}

		public Integer getPremium_status() {
			return premium_status;
		}

		public void setPremium_status(Integer premium_status) {
			this.premium_status = premium_status;
		}
	}

	/**
	 * Declared at the outer class level, not inside DataAttr, so other code refers to it as
	 * EventDetailResponseBean.event_images.
	 */
	public static class event_images {
		private String thumbnail;

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
	}
}
