/*
 * Carries the custom album detail response. DataAttr pairs one photo_custom_album_info header, a
 * type from the renewal data package, with an array of photo_piece_info entries. Each piece holds
 * its own photo fields together with composed_contents_id and a second set of title and image URL
 * fields, so one piece can describe both a photo and the album it belongs to. All accessors pass
 * values through unchanged.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;

/**
 * [com.brinoren.sfs.libapi.request.PhotoCustomAlbumDetailRequest]
 * のレスポンスデータです。
 */
public class PhotoCustomAlbumDetailResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 156339128732417157L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Has no mbtc field, unlike the photo album detail bean; only the header and the photos array
	 * are carried.
	 */
	public static class DataAttr {
		private photo_custom_album_info photo_album_info;
		private photo_piece_info[] photos;

		public photo_custom_album_info getPhoto_album_info() {
			return photo_album_info;
		}

		public void setPhoto_album_info(photo_custom_album_info photo_album_info) {
			this.photo_album_info = photo_album_info;
		}

		public photo_piece_info[] getPhotos() {
			return photos;
		}

		public void setPhotos(photo_piece_info[] photos) {
			this.photos = photos;
		}
	}

	/**
	 * The fields before composed_contents_id mirror Photo_detail_info in
	 * PhotoAlbumDetailResponseBean except for price; the class is declared separately, so the two
	 * share no code.
	 */
	public static class photo_piece_info {
		/** コンテンツID */
		private Integer contents_id;
		/**
		 * slide_no is stored as given with no order check.
		 */
		private Integer slide_no;
		private String photo_title;
		private String caption;
		private String photo_image_big_url;
		private String photo_image_small_url;
		/** 写真が属するアルバムのコンテンツID */
		private Integer composed_contents_id;
		/**
		 * title, image_big_url and image_small_url are distinct from photo_title and the
		 * photo_image_* URLs; setting one set never updates the other.
		 */
		private String title;
		private String image_big_url;
		private String image_small_url;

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

		public Integer getComposed_contents_id() {
			return composed_contents_id;
		}

		public void setComposed_contents_id(Integer composed_contents_id) {
			this.composed_contents_id = composed_contents_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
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
	}
}
