/*
 * Carries one goods item's detail reply. DataAttr holds the id, title, body, an array of
 * goods_images, the button text, an external link, the publish flag, the start date and the
 * applicant status. Unlike the list entries, which carry a single thumbnail string, the detail
 * carries an array of image objects, each with one thumbnail.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * グッズ詳細のレスポンス
 */
public class GetGoodsDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 8940692618211167L;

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
		/** グッズID */
		private Integer goods_id;
		/** タイトル */
		private String goods_title;
		/** 本文 */
		private String body_text;
		/** 画像 */
		private goods_images[] goods_images;
		/** ボタン文言 */
		private String button_label;
		/** 外部リンクURL */
		private String external_link_url;
		/** 公開フラグ (0:非公開) */
		private Integer publish_flg;
		/** 公開開始日 */
		private String publish_start_date;
		/** 応募状態 */
		private Integer applicant_status;

		public Integer getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(Integer goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_title() {
			return goods_title;
		}

		public void setGoods_title(String goods_title) {
			this.goods_title = goods_title;
		}

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		public goods_images[] getGoods_images() {
			return goods_images;
		}

		public void setGoods_images(goods_images[] goods_images) {
			this.goods_images = goods_images;
		}

		public String getButton_label() {
			return button_label;
		}

		public void setButton_label(String button_label) {
			this.button_label = button_label;
		}

		public String getExternal_link_url() {
			return external_link_url;
		}

		public void setExternal_link_url(String external_link_url) {
			this.external_link_url = external_link_url;
		}

		/**
		 * Only 0 is documented; any other value, including null, is not given a meaning here.
		 */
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
	public static class goods_images {
		private String thumbnail;

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
	}
}
