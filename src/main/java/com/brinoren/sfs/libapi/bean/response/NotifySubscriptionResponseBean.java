/*
 * Subscription-completion response whose only payload is a DataAttr holding one nullable Integer,
 * mbtc, returned as stored with no default.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 購読処理完了通知のレスポンス
 */
public class NotifySubscriptionResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 12548974389202189L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 会員状態 */
		private Integer mbtc;

		public Integer getMbtc() {
			return mbtc;
		}

		public void setMbtc(Integer mbtc) {
			this.mbtc = mbtc;
		}
	}
}
