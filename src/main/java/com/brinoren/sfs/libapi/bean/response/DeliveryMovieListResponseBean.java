/*
 * Wraps the response's data part in a DataAttr that carries an array of MovieInfo entries;
 * DataAttr and MovieInfo both implement Serializable, each with its own version stamp.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * 配信動画一覧（旧API）のレスポンスデータ
 */
public class DeliveryMovieListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2873409862011547310L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -3410259848236457215L;

		/**
		 * The getter and setter pass this same array reference, so element changes made by a
		 * caller show up in this bean.
		 */
		private MovieInfo[] movie_info;

		public MovieInfo[] getMovie_info() {
			return movie_info;
		}
		public void setMovie_info(MovieInfo[] movie_info) {
			this.movie_info = movie_info;
		}

		/** 動画情報 */
		public static class MovieInfo implements Serializable {
			private static final long serialVersionUID = 6690185937815218423L;
		}
	}
}
