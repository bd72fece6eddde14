/*
 * Response for confirming the delivery of music tracks. Its data holds an array of album entries,
 * and each album entry holds exactly one Track_info object rather than a list. Music_album_info
 * and Track_info are declared at the outer class level, beside DataAttr, and the album and the
 * track each carry their own contents_id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.ConfirmDeliveryMusicTrackRequest]
 * のレスポンスデータです。
 */
public class ConfirmDeliveryMusicTrackResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3094568073826622061L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * The field is named album_info, while its element type is Music_album_info; the accessors
		 * follow the field name.
		 */
		private Music_album_info[] album_info;

		public Music_album_info[] getAlbum_info() {
			return album_info;
		}

		public void setAlbum_info(Music_album_info[] album_info) {
			this.album_info = album_info;
		}
	}

	public static class Music_album_info {
		/** コンテンツID */
		private Integer contents_id;
		/** 合成コンテンツID */
		private Integer composed_contents_id;
		private String title;
		/**
		 * Three image URLs at big, mid and small sizes, each a separate String that may be null on
		 * its own.
		 */
		private String image_big_url;
		private String image_mid_url;
		private String image_small_url;
		/**
		 * Holds a single Track_info; the type has no array of tracks.
		 */
		private Track_info track_info;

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

		public String getImage_mid_url() {
			return image_mid_url;
		}

		public void setImage_mid_url(String image_mid_url) {
			this.image_mid_url = image_mid_url;
		}

		public String getImage_small_url() {
			return image_small_url;
		}

		public void setImage_small_url(String image_small_url) {
			this.image_small_url = image_small_url;
		}

		public Track_info getTrack_info() {
			return track_info;
		}

		public void setTrack_info(Track_info track_info) {
			this.track_info = track_info;
		}
	}

	/**
	 * Track data in which the title and the artist are each paired with a second _kn string field;
	 * sales_type is a numeric code that this class does not interpret.
	 */
	public static class Track_info {
		/** コンテンツID */
		private Integer contents_id;
		/**
		 * Boxed, so an absent track number reads as null.
		 */
		private Integer track_no;
		private String title;
		/**
		 * The _kn fields are stored and returned unchanged; this class does not derive them from
		 * the title or the artist.
		 */
		private String title_kn;
		private String artist;
		private String artist_kn;
		private String copyright;
		private Integer sales_type;

		public Integer getContents_id() {
			return contents_id;
		}

		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public Integer getTrack_no() {
			return track_no;
		}

		public void setTrack_no(Integer track_no) {
			this.track_no = track_no;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle_kn() {
			return title_kn;
		}

		public void setTitle_kn(String title_kn) {
			this.title_kn = title_kn;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public String getArtist_kn() {
			return artist_kn;
		}

		public void setArtist_kn(String artist_kn) {
			this.artist_kn = artist_kn;
		}

		public String getCopyright() {
			return copyright;
		}

		public void setCopyright(String copyright) {
			this.copyright = copyright;
		}

		public Integer getSales_type() {
			return sales_type;
		}

		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}
	}
}
