/*
 * Response for a book series detail: the data object holds one series summary and an array of
 * episode entries. The summary borrows its credit and image-credit element types from
 * MovieDetailResponseBean and shares the Sales_info type with each episode, so changes to those
 * types also change the shape of this response. Numeric fields are boxed Integers, so absent
 * values read as null rather than zero.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;

/**
 * [com.brinoren.sfs.libapi.request.BookSeriesDetailRequest]
 * のレスポンスデータです。
 */
public class BookSeriesDetailResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3664512682085089874L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * One summary object for the whole series, separate from the per-episode array below it.
		 */
		private BookSeriesDetailInfo book_series_detail_info;
		/**
		 * One element per episode; the getter hands back this same array rather than a copy.
		 */
		private BookEpisodeListInfo[] book_episode_list_info;

		public BookSeriesDetailInfo getBook_series_detail_info() {
			return book_series_detail_info;
		}

		public void setBook_series_detail_info(BookSeriesDetailInfo book_series_detail_info) {
			this.book_series_detail_info = book_series_detail_info;
		}

		public BookEpisodeListInfo[] getBook_episode_list_info() {
			return book_episode_list_info;
		}

		public void setBook_episode_list_info(BookEpisodeListInfo[] book_episode_list_info) {
			this.book_episode_list_info = book_episode_list_info;
		}
	}

	/**
	 * Declared directly in the response class, not inside DataAttr, so outside code names it
	 * BookSeriesDetailResponseBean.BookSeriesDetailInfo.
	 */
	public static class BookSeriesDetailInfo {
		/** コンテンツID */
		private Integer contents_id;
		private String name;
		private String description;
		/**
		 * Kept as an opaque String; nothing here parses it.
		 */
		private String composed_info;
		private String image_url;
		private String copyright;
		/**
		 * The element types are nested classes of MovieDetailResponseBean, so this class depends
		 * on those nested types keeping the same names.
		 */
		private MovieDetailResponseBean.credit_info[] credit_list;
		private MovieDetailResponseBean.image_credit_info[] image_credit_list;
		/**
		 * sales_type and purchased are numeric codes whose meanings this class does not define;
		 * they sit beside sales_info, which holds a Sales_info object from the renewal data
		 * package.
		 */
		private Integer sales_type;
		private Integer purchased;
		private Sales_info sales_info;
		/**
		 * The counts are boxed, so a missing count stays null, and unboxing it into an int would
		 * throw a NullPointerException.
		 */
		private Integer post_count;
		private Integer collection_count;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getComposed_info() {
			return composed_info;
		}

		public void setComposed_info(String composed_info) {
			this.composed_info = composed_info;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getCopyright() {
			return copyright;
		}

		public void setCopyright(String copyright) {
			this.copyright = copyright;
		}

		public MovieDetailResponseBean.credit_info[] getCredit_list() {
			return credit_list;
		}

		public void setCredit_list(MovieDetailResponseBean.credit_info[] credit_list) {
			this.credit_list = credit_list;
		}

		public MovieDetailResponseBean.image_credit_info[] getImage_credit_list() {
			return image_credit_list;
		}

		public void setImage_credit_list(MovieDetailResponseBean.image_credit_info[] image_credit_list) {
			this.image_credit_list = image_credit_list;
		}

		public Integer getSales_type() {
			return sales_type;
		}

		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		public Integer getPurchased() {
			return purchased;
		}

		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		public Sales_info getSales_info() {
			return sales_info;
		}

		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}

		public Integer getPost_count() {
			return post_count;
		}

		public void setPost_count(Integer post_count) {
			this.post_count = post_count;
		}

		public Integer getCollection_count() {
			return collection_count;
		}

		public void setCollection_count(Integer collection_count) {
			this.collection_count = collection_count;
		}
	}

	/**
	 * A per-episode entry. It repeats the sales trio of sales_type, purchased and sales_info found
	 * on the series summary, so each episode can carry its own values.
	 */
	public static class BookEpisodeListInfo {
		/** コンテンツID */
		private Integer contents_id;
		private String title;
		private String caption;
		/**
		 * book_story_resid is a String id, unlike contents_id, which is an Integer.
		 */
		private String book_story_resid;
		/**
		 * Two image URLs of different sizes are held side by side; choosing which one to show is
		 * left to the caller.
		 */
		private String image_big_url;
		private String image_small_url;
		/**
		 * free_flg and last_played are Integer codes; their value ranges are not checked here.
		 */
		private Integer free_flg;
		private Integer last_played;
		private Integer post_count;
		private Integer collection_count;
		private Integer sales_type;
		private Integer purchased;
		private Sales_info sales_info;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getBook_story_resid() {
			return book_story_resid;
		}

		public void setBook_story_resid(String book_story_resid) {
			this.book_story_resid = book_story_resid;
		}

		public String getImage_big_url() {
			return image_big_url;
		}

		public void setImage_big_url(String image_big_url) {
			this.image_big_url = image_big_url;
		}

		public String getImage_small_url() {
			return image_small_url;
		}

		public void setImage_small_url(String image_small_url) {
			this.image_small_url = image_small_url;
		}

		public Integer getFree_flg() {
			return free_flg;
		}

		public void setFree_flg(Integer free_flg) {
			this.free_flg = free_flg;
		}

		public Integer getLast_played() {
			return last_played;
		}

		public void setLast_played(Integer last_played) {
			this.last_played = last_played;
		}

		public Integer getPost_count() {
			return post_count;
		}

		public void setPost_count(Integer post_count) {
			this.post_count = post_count;
		}

		public Integer getCollection_count() {
			return collection_count;
		}

		public void setCollection_count(Integer collection_count) {
			this.collection_count = collection_count;
		}

		public Integer getSales_type() {
			return sales_type;
		}

		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		public Integer getPurchased() {
			return purchased;
		}

		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		/**
		 * Returns the stored Sales_info reference, not a copy.
		 */
		public Sales_info getSales_info() {
			return sales_info;
		}

		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}
	}
}
