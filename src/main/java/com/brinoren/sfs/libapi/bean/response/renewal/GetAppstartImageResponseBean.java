/*
 * Holds an image list: DataAttr keeps an array of Appstart_images entries, each pairing a URL
 * string with an Integer priority, plus a background color code string. Getters return stored
 * values unchanged, so the array and each field can be null. Nothing here sorts or filters entries
 * by priority.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

public class GetAppstartImageResponseBean extends BaseResponseBean {

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Priority is boxed and may be null, and entries keep the order in which they were set.
	 */
	public static class Appstart_images {
		/** 画像のURL */
		private String imageurl;
		/** ローテーションの優先順位 */
		private Integer priority;

		public String getImageurl() {
			return imageurl;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public Integer getPriority() {
			return priority;
		}

		public void setPriority(Integer priority) {
			this.priority = priority;
		}
	}

	public static class DataAttr {
		/** 配列 */
		private Appstart_images[] appstart_images;
		/** 背景色コード */
		private String background_color;

		/**
		 * Returns the stored array itself, so changing its elements changes this bean.
		 */
		public Appstart_images[] getAppstart_images() {
			return appstart_images;
		}

		public void setAppstart_images(Appstart_images[] appstart_images) {
			this.appstart_images = appstart_images;
		}

		public String getBackground_color() {
			return background_color;
		}

		public void setBackground_color(String background_color) {
			this.background_color = background_color;
		}
	}
}
