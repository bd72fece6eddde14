/*
 * Carries the photo album detail response. DataAttr holds an mbtc value, one
 * Photo_album_detail_info for the album and a Photo_detail_info array for its photos. The album
 * header reuses the credit_info and image_credit_info arrays from MovieDetailResponseBean instead
 * of declaring its own credit types, so changes to those nested classes affect this response too.
 * Every accessor is a plain pass-through with no defaults or checks.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.PhotoAlbumDetailRequest]
 * のレスポンスデータです。
 */
public class PhotoAlbumDetailResponseBean extends BaseResponseBean {

	/**
	 * Serialization version id for this class; keep it fixed unless the serialized form is meant
	 * to break.
	 */
	private static final long serialVersionUID = 456448471843517386L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Payload root. photo_album_detail_info and photo_info are independent fields, and nothing
	 * here ties the array's entries to the album's contents_id.
	 */
	public static class DataAttr {
		private Integer mbtc;
		private Photo_album_detail_info photo_album_detail_info;
		/**
		 * Array stored and returned by reference; its order is whatever the setter received.
		 */
		private Photo_detail_info[] photo_info;

		public Integer getMbtc() {
			return mbtc;
		}

		public void setMbtc(Integer mbtc) {
			this.mbtc = mbtc;
		}

		public Photo_album_detail_info getPhoto_album_detail_info() {
			return photo_album_detail_info;
		}

		public void setPhoto_album_detail_info(Photo_album_detail_info photo_album_detail_info) {
			this.photo_album_detail_info = photo_album_detail_info;
		}

		public Photo_detail_info[] getPhoto_info() {
			return photo_info;
		}

		public void setPhoto_info(Photo_detail_info[] photo_info) {
			this.photo_info = photo_info;
		}
	}

	/**
	 * Album header. price is a nullable Integer with no currency or unit attached here, and the
	 * two image URLs are separate strings.
	 */
	public static class Photo_album_detail_info {
		/** コンテンツID */
		private Integer contents_id;
		private String p_album_title;
		private String caption;
		private String copyright_text;
		private String photo_image_big_url;
		private String photo_image_small_url;
		private Integer price;
		/**
		 * The credit lists borrow MovieDetailResponseBean's nested types, so this class compiles
		 * only alongside that bean.
		 */
		private MovieDetailResponseBean.credit_info[] credit_list;
		private MovieDetailResponseBean.image_credit_info[] image_credit_list;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public String getP_album_title() {
			return p_album_title;
		}

		public void setP_album_title(String p_album_title) {
			this.p_album_title = p_album_title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getCopyright_text() {
			return copyright_text;
		}

		public void setCopyright_text(String copyright_text) {
			this.copyright_text = copyright_text;
		}

		public String getPhoto_image_big_url() {
			return photo_image_big_url;
		}

		public void setPhoto_image_big_url(String photo_image_big_url) {
			this.photo_image_big_url = photo_image_big_url;
		}

		public String getPhoto_image_small_url() {
			return photo_image_small_url;
		}

		public void setPhoto_image_small_url(String photo_image_small_url) {
			this.photo_image_small_url = photo_image_small_url;
		}

		public Integer getPrice() {
			return price;
		}

		public void setPrice(Integer price) {
			this.price = price;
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
	}

	/**
	 * Single photo in the album. slide_no is stored as given with no ordering or uniqueness check,
	 * so any sorting by it is left to the caller.
	 */
	public static class Photo_detail_info {
		/** コンテンツID */
		private Integer contents_id;
		private Integer slide_no;
		private String photo_title;
		private String caption;
		private String photo_image_big_url;
		private String photo_image_small_url;
		/**
		 * Per-photo price, independent of the album-level price; neither is summed or compared
		 * here.
		 */
		private Integer price;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public Integer getSlide_no() {
			return slide_no;
		}

		public void setSlide_no(Integer slide_no) {
			this.slide_no = slide_no;
		}

		public String getPhoto_title() {
			return photo_title;
		}

		public void setPhoto_title(String photo_title) {
			this.photo_title = photo_title;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getPhoto_image_big_url() {
			return photo_image_big_url;
		}

		public void setPhoto_image_big_url(String photo_image_big_url) {
			this.photo_image_big_url = photo_image_big_url;
		}

		public String getPhoto_image_small_url() {
			return photo_image_small_url;
		}

		public void setPhoto_image_small_url(String photo_image_small_url) {
			this.photo_image_small_url = photo_image_small_url;
		}

		public Integer getPrice() {
			return price;
		}

		public void setPrice(Integer price) {
			this.price = price;
		}
	}
}
