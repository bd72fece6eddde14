/*
 * Models a feed's comment list: DataAttr holds the top-level array of Comment_list_info. Each
 * comment carries its own comment_list_info array of the same type, so the comments form a tree,
 * and code must walk it recursively to reach every node. Each comment also records its article,
 * its parent comment id, the text, and the poster's icon, nickname and membership values.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTFeedCommentListRequest]
 * のレスポンスデータです。
 */
public class FCTFeedCommentListResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 2758613530448171324L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private Comment_list_info[] comment_list_info;

		public Comment_list_info[] getComment_list_info() {
			return comment_list_info;
		}

		public void setComment_list_info(Comment_list_info[] comment_list_info) {
			this.comment_list_info = comment_list_info;
		}
	}

	public static class Comment_list_info {
		/**
		 * Primitive int, so a comment whose id was never set reads as 0, unlike the Integer fields
		 * below, which read as null.
		 */
		private int id;
		/** 記事No */
		private Integer article_no;
		/**
		 * Integer wrapper, so it is null when unset. Comparing it with another comment's int id
		 * unboxes it and throws NullPointerException if it is null.
		 */
		private Integer parent_comment_id;
		private String comment;
		private String icon;
		private String nickname;
		private Integer membership_id;
		private Integer membership_number;
		private Integer owner;
		private String insert_date;
		/**
		 * Same type as the enclosing class, so a comment can hold child comments to any depth; a
		 * null or empty array ends that branch.
		 */
		private Comment_list_info[] comment_list_info;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Integer getArticle_no() {
			return article_no;
		}

		public void setArticle_no(Integer article_no) {
			this.article_no = article_no;
		}

		public Integer getParent_comment_id() {
			return parent_comment_id;
		}

		public void setParent_comment_id(Integer parent_comment_id) {
			this.parent_comment_id = parent_comment_id;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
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

		public Integer getMembership_number() {
			return membership_number;
		}

		public void setMembership_number(Integer membership_number) {
			this.membership_number = membership_number;
		}

		public Integer getOwner() {
			return owner;
		}

		public void setOwner(Integer owner) {
			this.owner = owner;
		}

		public String getInsert_date() {
			return insert_date;
		}

		public void setInsert_date(String insert_date) {
			this.insert_date = insert_date;
		}

		public Comment_list_info[] getComment_list_info() {
			return comment_list_info;
		}

		public void setComment_list_info(Comment_list_info[] comment_list_info) {
			this.comment_list_info = comment_list_info;
		}
	}
}
