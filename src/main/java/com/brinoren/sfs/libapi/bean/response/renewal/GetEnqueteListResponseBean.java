/*
 * Carries a survey list reply: DataAttr holds an array of enquete_info entries, each with a
 * survey's id, title, thumbnail, body and start date. Unlike the other list replies here, it has
 * no total count.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * アンケート一覧のレスポンス
 */
public class GetEnqueteListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 77715193829096558L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * The field shares its name with its element type, which Java allows because types and
		 * variables live in separate namespaces.
		 */
		private enquete_info[] enquete_info;

		public enquete_info[] getEnquete_info() {
			return enquete_info;
		}

		public void setEnquete_info(enquete_info[] enquete_info) {
			this.enquete_info = enquete_info;
		}
	}

	public static class enquete_info {
		/** アンケートID */
		private Integer enquete_id;
		/** タイトル */
		private String enquete_title;
		/** サムネイル */
		private String thumbnail;
		/** 本文 */
		private String body_text;
		/** 公開開始日 */
		private String publish_start_date;

		public Integer getEnquete_id() {
			return enquete_id;
		}

		public void setEnquete_id(Integer enquete_id) {
			this.enquete_id = enquete_id;
		}

		public String getEnquete_title() {
			return enquete_title;
		}

		public void setEnquete_title(String enquete_title) {
			this.enquete_title = enquete_title;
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

		/**
		 * Kept as the reply's raw text; nothing here parses it or checks its format.
		 */
		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
		}
	}
}
