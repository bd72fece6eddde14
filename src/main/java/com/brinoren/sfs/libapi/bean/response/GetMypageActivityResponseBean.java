/*
 * Models the my-page activity reply: DataAttr holds a total_count plus two arrays of imported
 * types, one of activity_info entries and one of contents_viewing_history_info entries, each array
 * with its own getter and setter.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;

/**
 * マイページのアクティビティのレスポンス
 */
public class GetMypageActivityResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 192544447388567210L;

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
		/** アクティビティ */
		private activity_info[] activity_list;
		/** 視聴履歴 */
		private contents_viewing_history_info[] activity_history;

		/**
		 * No code ties this count to either array's length, and with two arrays present, nothing
		 * here says which one it counts.
		 */
		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public activity_info[] getActivity_list() {
			return activity_list;
		}

		public void setActivity_list(activity_info[] activity_list) {
			this.activity_list = activity_list;
		}

		/**
		 * Returns the same array the setter stored, not a copy.
		 */
		public contents_viewing_history_info[] getActivity_history() {
			return activity_history;
		}

		public void setActivity_history(contents_viewing_history_info[] activity_history) {
			this.activity_history = activity_history;
		}
	}
}
