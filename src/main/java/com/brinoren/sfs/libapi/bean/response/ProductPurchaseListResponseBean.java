/*
 * Carries the purchase history response. DataAttr holds total_count and an array of Purchase_info
 * entries, each describing one bought item with its content id, kind, name, display price,
 * purchase date and publishing-end flag. All values pass through the accessors unchanged.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 購入履歴のレスポンス
 */
public class ProductPurchaseListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -146369260238759743L;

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
		 * Stored by reference; nothing ties its length to total_count.
		 */
		private Purchase_info[] purchase_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Purchase_info[] getPurchase_info() {
			return purchase_info;
		}

		public void setPurchase_info(Purchase_info[] purchase_info) {
			this.purchase_info = purchase_info;
		}
	}

	/**
	 * priceWithSymbol is the only camelCase property here, so its accessors are getPriceWithSymbol
	 * and setPriceWithSymbol rather than a snake_case form. The price arrives as preformatted
	 * text, so no arithmetic can be done on it without parsing.
	 */
	public static class Purchase_info {
		/** コンテンツID */
		private Integer contents_id;
		/** コンテンツ種別 */
		private Integer contents_kind;
		/** 商品名 */
		private String products_nm;
		/** 価格（通貨記号付き） */
		private String priceWithSymbol;
		/** 購入日 */
		private String buy_date;
		/** 公開終了フラグ */
		private Integer publish_end_flg;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public Integer getContents_kind() {
			return contents_kind;
		}

		public void setContents_kind(Integer contents_kind) {
			this.contents_kind = contents_kind;
		}

		public String getProducts_nm() {
			return products_nm;
		}

		public void setProducts_nm(String products_nm) {
			this.products_nm = products_nm;
		}

		public String getPriceWithSymbol() {
			return priceWithSymbol;
		}

		public void setPriceWithSymbol(String priceWithSymbol) {
			this.priceWithSymbol = priceWithSymbol;
		}

		public String getBuy_date() {
			return buy_date;
		}

		public void setBuy_date(String buy_date) {
			this.buy_date = buy_date;
		}

		public Integer getPublish_end_flg() {
			return publish_end_flg;
		}

		public void setPublish_end_flg(Integer publish_end_flg) {
			this.publish_end_flg = publish_end_flg;
		}
	}
}
