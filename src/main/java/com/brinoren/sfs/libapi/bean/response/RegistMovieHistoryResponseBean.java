/*
 * Response bean whose data member nests a DataAttr, which in turn holds a Viewing_limit_user_info
 * with four nullable fields. The two nested types implement Serializable and set their own
 * serialVersionUID values. Viewing_limit_user_info also implements IViewing_limit_user_info, so
 * code typed against that interface can accept it.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import java.io.Serializable;

/**
 * 動画視聴履歴登録のレスポンスデータ
 */
public class RegistMovieHistoryResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -3087267886854542763L;

	/**
	 * Null until setData is called; getData applies no default, so callers must check for null
	 * before reaching into it.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -4471361450007269537L;

		/**
		 * Null when unset, and the getter returns it unchanged.
		 */
		private Viewing_limit_user_info viewing_limit_user_info;

		public Viewing_limit_user_info getViewing_limit_user_info() {
			return viewing_limit_user_info;
		}
		public void setViewing_limit_user_info(Viewing_limit_user_info viewing_limit_user_info) {
			this.viewing_limit_user_info = viewing_limit_user_info;
		}
	}

	/** 視聴期限のユーザー情報 */
	public static class Viewing_limit_user_info implements Serializable, IViewing_limit_user_info {
		private static final long serialVersionUID = 4047391997543966689L;

		private Integer type;
		/**
		 * Unlike day2 this is a Long, so setDay1 takes a Long and values beyond the Integer range
		 * fit here.
		 */
		private Long day1;
		private Integer day2;
		private Integer begin_view_flg;

		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}

		public Long getDay1() {
			return day1;
		}
		public void setDay1(Long day1) {
			this.day1 = day1;
		}

		public Integer getDay2() {
			return day2;
		}
		public void setDay2(Integer day2) {
			this.day2 = day2;
		}

		public Integer getBegin_view_flg() {
			return begin_view_flg;
		}
		public void setBegin_view_flg(Integer begin_view_flg) {
			this.begin_view_flg = begin_view_flg;
		}
	}
}
