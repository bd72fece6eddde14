/*
 * Carries a goods list reply whose DataAttr pairs a total count with an array of goods_info
 * entries. Each entry holds a goods item's id, title, thumbnail, body and start date, a subset of
 * what the detail reply carries.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * グッズ一覧のレスポンス
 */
public class GetGoodsListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 35020523439895860L;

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
		private goods_info[] goods_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public goods_info[] getGoods_info() {
			return goods_info;
		}

		public void setGoods_info(goods_info[] goods_info) {
			this.goods_info = goods_info;
		}
	}

	/**
	 * The field holding these entries shares this type's name, which Java allows because types and
	 * variables are kept apart.
	 */
	public static class goods_info {
		/** グッズID */
		private Integer goods_id;
		/** タイトル */
		private String goods_title;
		/** サムネイル */
		private String thumbnail;
		/** 本文 */
		private String body_text;
		/** 公開開始日 */
		private String publish_start_date;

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
