package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

public class LiveDetailV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -4394939543895883801L;
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class live_story_info {
		/** ライブID */
		private Integer contents_id;
		/** タイトル */
		private String title;
		/** 作品情報ハッシュタグ */
		private String caption;
		/** ライブ種別 */
		private Integer live_type;
		/** 画像URL */
		private String image_url;
		/** ライブ開始日時 */
		private String live_start_date;
		/** ライブ終了日時 */
		private String live_end_date;
		/** 販売フラグ */
		private Integer sales_type;
		/** 購入済フラグ */
		private Integer purchased;
		/** 販売情報（購入済ライブ以外は表示） */
		private Sales_info sales_info;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

        public Integer getLive_type() {
            return live_type;
        }

        public void setLive_type(Integer live_type) {
            this.live_type = live_type;
        }

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		/**
		 * Passed through as a String. No format is checked, and the start is never compared with
		 * the end.
		 */
		public String getLive_start_date() {
			return live_start_date;
		}

		public void setLive_start_date(String live_start_date) {
			this.live_start_date = live_start_date;
		}

		public String getLive_end_date() {
			return live_end_date;
		}

		public void setLive_end_date(String live_end_date) {
			this.live_end_date = live_end_date;
		}

		public Integer getSales_type() {
			return sales_type;
		}

		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		/**
		 * purchased and sales_info are set independently; nothing here clears or hides sales_info
		 * when purchased is set.
		 */
		public Integer getPurchased() {
			return purchased;
		}

		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		public Sales_info getSales_info() {
			return sales_info;
		}

		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}
	}

	/**
	 * Top-level detail. Its sales_type, purchased and sales_info are separate from the copies held
	 * in each story_list entry.
	 */
	public static class  DataAttr {
		/** ライブID */
		private Integer contents_id;
		/** 商品コード */
		private Integer products_cd;
		/** タイトル */
		private String title;
		/** 作品情報ハッシュタグ */
		private String caption;
		/** 著作権表記 */
		private String copyright_text;
		/** 画像URL */
		private String image_url;
		/** 販売フラグ */
		private Integer sales_type;
		/** 購入済フラグ */
		private Integer purchased;
		/** 販売情報（購入済ライブ以外は表示） */
		private Sales_info sales_info;
		/** ストーリーリスト */
		private live_story_info[] story_list;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public Integer getProducts_cd() {
			return products_cd;
		}

		public void setProducts_cd(Integer products_cd) {
			this.products_cd = products_cd;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getCopyright_text() {
			return copyright_text;
		}

		public void setCopyright_text(String copyright_text) {
			this.copyright_text = copyright_text;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public Integer getSales_type() {
			return sales_type;
		}

		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		public Integer getPurchased() {
			return purchased;
		}

		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		/**
		 * Returns the stored Sales_info reference unchanged, which is null when it was never set.
		 */
		public Sales_info getSales_info() {
			return sales_info;
		}

		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}

		/**
		 * Returns the stored array itself, so changing its elements changes this bean, and the
		 * array is null when it was never set.
		 */
		public live_story_info[] getStory_list() {
			return story_list;
		}

		public void setStory_list(live_story_info[] story_list) {
			this.story_list = story_list;
		}
	}
}
