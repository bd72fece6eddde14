/*
 * Carries a delivered movie list reply whose DataAttr pairs a total count with an array of movie
 * entries, read through getData().
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import java.io.Serializable;

/**
 * 配信動画一覧のレスポンスデータ
 */
public class GetDeliveryMovieListV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -3033816403715152913L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Unlike the other DataAttr classes here it implements Serializable with its own
	 * serialVersionUID; serializing it also needs each non-null movie element to be serializable.
	 */
	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 169356734980049531L;

		private Integer total_count;
		private movie[] movie_info;

		public Integer getTotal_count() {
			return total_count;
		}
		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public movie[] getMovie_info() {
			return movie_info;
		}
		public void setMovie_info(movie[] movie_info) {
			this.movie_info = movie_info;
		}
	}
}
