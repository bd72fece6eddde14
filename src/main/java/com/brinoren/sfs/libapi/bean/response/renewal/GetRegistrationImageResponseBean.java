/*
 * Carries the registration guide image reply: DataAttr holds one image URL and one note, both as
 * plain strings that may be null.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * 会員登録案内画像のレスポンス
 */
public class GetRegistrationImageResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 222302771693775706L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Holds exactly one image; there is no array here, unlike the list replies.
	 */
	public static class DataAttr {
		/** 画像URL */
		private String image_url;
		/** 注記 */
		private String annotation;

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getAnnotation() {
			return annotation;
		}

		public void setAnnotation(String annotation) {
			this.annotation = annotation;
		}
	}
}
