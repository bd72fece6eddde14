/*
 * Carries a music album list reply whose DataAttr pairs a total count with an array of music
 * entries, read through getData(). Both values are set only through their setters.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.music;

/**
 * [com.brinoren.sfs.libapi.request.GetMusicAlbumListV2Request]
 * のレスポンスデータです。
 */
public class GetMusicAlbumListV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3957832340910279847L;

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
		private music[] music_album_list_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public music[] getMusic_album_list_info() {
			return music_album_list_info;
		}

		public void setMusic_album_list_info(music[] music_album_list_info) {
			this.music_album_list_info = music_album_list_info;
		}
	}
}
