/*
 * Carries a present list reply whose DataAttr pairs a total count with an array of present_info
 * entries. Each entry holds a present's id, title, thumbnail, body and start date, a subset of
 * what the detail reply carries.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * プレゼント一覧のレスポンス
 */
public class GetPresentListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -73874499180802749L;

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
		 * The array length and total_count are stored separately, and nothing here keeps them
		 * equal.
		 */
		private present_info[] present_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public present_info[] getPresent_info() {
			return present_info;
		}

		public void setPresent_info(present_info[] present_info) {
			this.present_info = present_info;
		}
	}

	/**
	 * The field holding these entries shares this type's name, which Java allows because types and
	 * variables are kept apart.
	 */
	public static class present_info {
		/** プレゼントID */
		private Integer present_id;
		/** タイトル */
		private String present_title;
		/** サムネイル */
		private String thumbnail;
		/** 本文 */
		private String body_text;
		/** 公開開始日 */
		private String publish_start_date;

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
