package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTUserFeedListRequest]
 * のレスポンスデータです。
 */
public class FCTUserFeedListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3769206726071068487L;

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
		private Fanfeed_list_info[] fanfeed_list_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		public Fanfeed_list_info[] getFanfeed_list_info() {
			return fanfeed_list_info;
		}

		public void setFanfeed_list_info(Fanfeed_list_info[] fanfeed_list_info) {
			this.fanfeed_list_info = fanfeed_list_info;
		}
	}

	public static class Fanfeed_list_info {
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
		/** 会員限定（公式の投稿） */
		private Integer members_only_flg;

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

		public Integer getMembers_only_flg() {
			return members_only_flg;
		}

		public void setMembers_only_flg(Integer members_only_flg) {
			this.members_only_flg = members_only_flg;
		}
	}

	public static class Thumbnails_info extends CommonThumbnailsInfoBean {
	}
}
