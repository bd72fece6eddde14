/*
 * Models a feed article's detail reply: the outer bean holds one DataAttr, which inherits every
 * field of the list row FCTOfficialFeedListResponseBean.Fanfeed_list_info. DataAttr adds
 * membership, iine_flg, content ids, scene time and movie fields, so changing the row class
 * changes this detail type as well.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTFeedDetailRequest]
 * のレスポンスデータです。
 */
public class FCTFeedDetailResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -2320515213199028813L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * 記事の詳細. 一覧の行（FCTOfficialFeedListResponseBean.Fanfeed_list_info）の項目に、詳細だけの項目を足したもの.
	 */
	public static class DataAttr extends FCTOfficialFeedListResponseBean.Fanfeed_list_info {
		/**
		 * Every field added here is an Integer or String wrapper, so each starts as null. A field
		 * here with the same name as one in Fanfeed_list_info would hide the inherited one rather
		 * than replace it.
		 */
		private Integer membership_number;
		private Integer iine_flg;
		/** コンテンツID */
		private Integer contents_id;
		/** 合成コンテンツID */
		private Integer composed_contents_id;
		/**
		 * Null until set; unboxing it without a check, as in int t = getScene_time(), throws
		 * NullPointerException.
		 */
		private Integer scene_time;
		/** 動画投稿の再生情報 */
		private String movie_id;
		private String series_name;
		private String episode_title;
		private Integer duration;
		/**
		 * Integer wrapper, so it can be null when absent, besides any value set; test for null
		 * before comparing it with an int.
		 */
		private Integer free_flg;

		public Integer getMembership_number() {
			return membership_number;
		}

		public void setMembership_number(Integer membership_number) {
			this.membership_number = membership_number;
		}

		public Integer getIine_flg() {
			return iine_flg;
		}

		public void setIine_flg(Integer iine_flg) {
			this.iine_flg = iine_flg;
		}

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public Integer getComposed_contents_id() {
			return composed_contents_id;
		}

		public void setComposed_contents_id(Integer composed_contents_id) {
			this.composed_contents_id = composed_contents_id;
		}

		public Integer getScene_time() {
			return scene_time;
		}

		public void setScene_time(Integer scene_time) {
			this.scene_time = scene_time;
		}
		public String getMovie_id() {
			return movie_id;
		}

		public void setMovie_id(String movie_id) {
			this.movie_id = movie_id;
		}

		public String getSeries_name() {
			return series_name;
		}

		public void setSeries_name(String series_name) {
			this.series_name = series_name;
		}

		public String getEpisode_title() {
			return episode_title;
		}

		public void setEpisode_title(String episode_title) {
			this.episode_title = episode_title;
		}

		public Integer getDuration() {
			return duration;
		}

		public void setDuration(Integer duration) {
			this.duration = duration;
		}

		public Integer getFree_flg() {
			return free_flg;
		}

		public void setFree_flg(Integer free_flg) {
			this.free_flg = free_flg;
		}
	}
}
