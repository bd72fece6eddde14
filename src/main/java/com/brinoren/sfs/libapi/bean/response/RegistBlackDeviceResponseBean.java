/*
 * Carries the result of registering a device on the block list: DataAttr wraps an SpAttr that
 * holds one black_device_id string. Reading the id takes two null checks, one for data and one for
 * sp.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ブラックリスト端末登録のレスポンスデータ
 */
public class RegistBlackDeviceResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 3464696897035654590L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 1580576689106777838L;

		private SpAttr sp;

		public SpAttr getSp() {
			return sp;
		}
		public void setSp(SpAttr sp) {
			this.sp = sp;
		}
	}

	/** スマートフォン端末情報 */
	public static class SpAttr implements Serializable {
		private static final long serialVersionUID = 94229205365478073L;

		/**
		 * Kept as a String, so leading zeros or non-numeric ids survive unchanged.
		 */
		private String black_device_id;

		public String getBlack_device_id() {
			return black_device_id;
		}
		public void setBlack_device_id(String black_device_id) {
			this.black_device_id = black_device_id;
		}
	}
}
