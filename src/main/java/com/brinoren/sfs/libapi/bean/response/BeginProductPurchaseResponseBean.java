/*
 * Wraps a data object whose single field is the order number, kept as a String rather than as a
 * number.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 単発商品購入開始のレスポンス
 */
public class BeginProductPurchaseResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 339119052675397832L;

	/**
	 * Null unless setData has run.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 注文番号 */
		private String order_no;

		public String getOrder_no() {
			return order_no;
		}

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}
	}
}
