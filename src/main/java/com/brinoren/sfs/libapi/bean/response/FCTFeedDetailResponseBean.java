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

	public static class DataAttr {
		/** 記事No */
		private Integer article_no;
		/** フィードタイプ */
		private Integer feed_type;
		private Integer disp_order;
		private String thumbnail;
		private Thumbnails_info[] thumbnails;
		private Integer image_width;
		private Integer image_height;
		private String article_title;
		private String body_text;
		private String hash_tag_nm;
		private String icon;
		private String nickname;
		private Integer membership_id;
		private Integer iine_count;
		private Integer comment_count;
		private Integer owner;
		private String article_date;
		/** アイテム管理SEQ */
		private Integer item_seq;
		private Integer membership_number;
		private Integer iine_flg;
		private Integer members_only_flg;
		private String publish_start_date;
		/** コンテンツID */
		private Integer contents_id;
		/** 合成コンテンツID */
		private Integer composed_contents_id;
		private Integer scene_time;
		/** 動画投稿の再生情報 */
		private String movie_id;
		private String series_name;
		private String episode_title;
		private Integer duration;
		private Integer free_flg;

		public Integer getArticle_no() {
			return article_no;
		}

		public void setArticle_no(Integer article_no) {
			this.article_no = article_no;
		}

		public Integer getFeed_type() {
			return feed_type;
		}

		public void setFeed_type(Integer feed_type) {
			this.feed_type = feed_type;
		}

		public Integer getDisp_order() {
			return disp_order;
		}

		public void setDisp_order(Integer disp_order) {
			this.disp_order = disp_order;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public Thumbnails_info[] getThumbnails() {
			return thumbnails;
		}

		public void setThumbnails(Thumbnails_info[] thumbnails) {
			this.thumbnails = thumbnails;
		}

		public Integer getImage_width() {
			return image_width;
		}

		public void setImage_width(Integer image_width) {
			this.image_width = image_width;
		}

		public Integer getImage_height() {
			return image_height;
		}

		public void setImage_height(Integer image_height) {
			this.image_height = image_height;
		}

		public String getArticle_title() {
			return article_title;
		}

		public void setArticle_title(String article_title) {
			this.article_title = article_title;
		}

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		public String getHash_tag_nm() {
			return hash_tag_nm;
		}

		public void setHash_tag_nm(String hash_tag_nm) {
			this.hash_tag_nm = hash_tag_nm;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public Integer getMembership_id() {
			return membership_id;
		}

		public void setMembership_id(Integer membership_id) {
			this.membership_id = membership_id;
		}

		public Integer getIine_count() {
			return iine_count;
		}

		public void setIine_count(Integer iine_count) {
			this.iine_count = iine_count;
		}

		public Integer getComment_count() {
			return comment_count;
		}

		public void setComment_count(Integer comment_count) {
			this.comment_count = comment_count;
		}

		public Integer getOwner() {
			return owner;
		}

		public void setOwner(Integer owner) {
			this.owner = owner;
		}

		public String getArticle_date() {
			return article_date;
		}

		public void setArticle_date(String article_date) {
			this.article_date = article_date;
		}

		public Integer getItem_seq() {
			return item_seq;
		}

		public void setItem_seq(Integer item_seq) {
			this.item_seq = item_seq;
		}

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

		public Integer getMembers_only_flg() {
			return members_only_flg;
		}

		public void setMembers_only_flg(Integer members_only_flg) {
			this.members_only_flg = members_only_flg;
		}

		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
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

	public static class Thumbnails_info extends CommonThumbnailsInfoBean {
	}
}
