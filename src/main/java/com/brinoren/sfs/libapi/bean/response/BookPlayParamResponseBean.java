/*
 * Response for book play parameters. Its data object holds the binding direction, a collectionable
 * flag, an array of image-URL entries and one entry for the next story. The nested types
 * BookResInfo and next_story_info sit inside DataAttr, so outside code refers to them as
 * DataAttr.BookResInfo and DataAttr.next_story_info.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.BookPlayParamRequest]
 * のレスポンスデータです。
 */
public class BookPlayParamResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3571863916634340791L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private Integer bind_direction;
		/**
		 * A primitive boolean, unlike the Integer fields around it: if it is never set it reads
		 * false, which cannot be told apart from an explicit false.
		 */
		private boolean collectionable;
		/**
		 * The array is kept in the order it was stored; nothing here sorts or limits it.
		 */
		private BookResInfo[] book_res_info;
		/**
		 * The field and its type share the lowercase name next_story_info; Java keeps type names
		 * and field names apart, so the declaration compiles despite the shared name.
		 */
		private next_story_info next_story_info;

		public Integer getBind_direction() {
			return bind_direction;
		}

		public void setBind_direction(Integer bind_direction) {
			this.bind_direction = bind_direction;
		}

		public boolean getCollectionable() {
			return collectionable;
		}

		public void setCollectionable(boolean collectionable) {
			this.collectionable = collectionable;
		}

		public BookResInfo[] getBook_res_info() {
			return book_res_info;
		}

		public void setBook_res_info(BookResInfo[] book_res_info) {
			this.book_res_info = book_res_info;
		}

		public next_story_info getNext_story_info() {
			return next_story_info;
		}

		public void setNext_story_info(next_story_info next_story_info) {
			this.next_story_info = next_story_info;
		}

		public static class BookResInfo {
			private String book_res_image_url;

			public String getBook_res_image_url() {
				return book_res_image_url;
			}

			public void setBook_res_image_url(String book_res_image_url) {
				this.book_res_image_url = book_res_image_url;
			}
		}

		public static class next_story_info {
			/** コンテンツID */
			private Integer contents_id;
			private String title;
			private String image_url;
			private Integer sales_type;
			private Integer purchased;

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

			public String getImage_url() {
				return image_url;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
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
		}
	}
}
