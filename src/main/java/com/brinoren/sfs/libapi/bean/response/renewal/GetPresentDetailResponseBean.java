/*
 * Carries one present's detail reply. DataAttr holds the id, title, body, an array of
 * present_images, the button text, the link type, an external link, the thanks text, the start
 * date and the applicant status. Unlike the goods detail it has a link type and thanks text but no
 * publish flag.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * プレゼント詳細のレスポンス
 */
public class GetPresentDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 353335419860337250L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Every field is a boxed Integer or a String, so any value missing from the reply reads as
	 * null rather than 0 or an empty string.
	 */
	public static class DataAttr {
		/** プレゼントID */
		private Integer present_id;
		/** タイトル */
		private String present_title;
		/** 本文 */
		private String body_text;
		/** 画像 */
		private present_images[] present_images;
		/** ボタン文言 */
		private String button_label;
		/** リンク種別 (1:外部 / 2:アプリ内 / 3:なし) */
		private Integer link_type;
		/** 外部リンクURL */
		private String external_link_url;
		/** 応募完了文言 */
		private String internal_thanks_text;
		/** 公開開始日 */
		private String publish_start_date;
		/** 応募状態 */
		private Integer applicant_status;

		public Integer getPresent_id() {
			return present_id;
		}

		public void setPresent_id(Integer present_id) {
			this.present_id = present_id;
		}

		public String getPresent_title() {
			return present_title;
		}

		public void setPresent_title(String present_title) {
			this.present_title = present_title;
		}

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		public present_images[] getPresent_images() {
			return present_images;
		}

		public void setPresent_images(present_images[] present_images) {
			this.present_images = present_images;
		}

		public String getButton_label() {
			return button_label;
		}

		public void setButton_label(String button_label) {
			this.button_label = button_label;
		}

		/**
		 * Boxed, so a missing value is null and matches none of the three documented types; check
		 * for null before comparing.
		 */
		public Integer getLink_type() {
			return link_type;
		}

		public void setLink_type(Integer link_type) {
			this.link_type = link_type;
		}

		/**
		 * Set independently of link_type; nothing here clears or checks it when the link type is
		 * not external.
		 */
		public String getExternal_link_url() {
			return external_link_url;
		}

		public void setExternal_link_url(String external_link_url) {
			this.external_link_url = external_link_url;
		}

		/**
		 * Stored as received; this class does not check it against the link type.
		 */
		public String getInternal_thanks_text() {
			return internal_thanks_text;
		}

		public void setInternal_thanks_text(String internal_thanks_text) {
			this.internal_thanks_text = internal_thanks_text;
		}

		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
		}

		/**
		 * Stored as received; no values are defined for it in this class.
		 */
		public Integer getApplicant_status() {
			return applicant_status;
		}

		public void setApplicant_status(Integer applicant_status) {
			this.applicant_status = applicant_status;
		}
	}

	/**
	 * Has only a thumbnail field, so each image in the detail is a single thumbnail string wrapped
	 * in an object.
	 */
	public static class present_images {
		private String thumbnail;

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
	}
}
