/*
 * Carries the custom album list response: DataAttr holds total_count and an array of
 * photo_custom_album_info entries, the same type the detail bean uses.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;

/**
 * [com.brinoren.sfs.libapi.request.PhotoCustomAlbumListRequest]
 * のレスポンスデータです。
 */
public class PhotoCustomAlbumListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 1002192563830732748L;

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
		 * Nothing here keeps total_count equal to this array's length; callers needing the number
		 * of entries received should use the array itself.
		 */
		private photo_custom_album_info[] custom_album_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public photo_custom_album_info[] getCustom_album_info() {
			return custom_album_info;
		}

		public void setCustom_album_info(photo_custom_album_info[] custom_album_info) {
			this.custom_album_info = custom_album_info;
		}
	}
}
