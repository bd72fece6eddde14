/*
 * Holds a purchase history: the data object carries an array of Purchase_info entries, each with a
 * title, a purchase date string and a day count.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 会員履歴のレスポンス
 */
public class MemberPurchaseListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 319007690340484184L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * Null until set; callers iterating it need a null check, since no empty-array default is
		 * supplied.
		 */
		private Purchase_info[] purchase_info;

		public Purchase_info[] getPurchase_info() {
			return purchase_info;
		}

		public void setPurchase_info(Purchase_info[] purchase_info) {
			this.purchase_info = purchase_info;
		}
	}

	public static class Purchase_info {
		/** 購入名 */
		private String buy_title;
		/** 購入日 */
		private String buy_date;
		/** 経過日数 */
		private Integer running_day;

		public String getBuy_title() {
			return buy_title;
		}

		public void setBuy_title(String buy_title) {
			this.buy_title = buy_title;
		}

		public String getBuy_date() {
			return buy_date;
		}

		public void setBuy_date(String buy_date) {
			this.buy_date = buy_date;
		}

		/**
		 * Returns the boxed value, which may be null; unboxing it to int without a check throws
		 * NullPointerException.
		 */
		public Integer getRunning_day() {
			return running_day;
		}

		public void setRunning_day(Integer running_day) {
			this.running_day = running_day;
		}
	}
}
