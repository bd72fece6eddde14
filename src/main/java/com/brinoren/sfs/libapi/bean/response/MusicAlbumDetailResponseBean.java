package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;

import java.io.Serializable;

/**
 * [com.brinoren.sfs.libapi.request.MusicAlbumDetailRequest]
 * のレスポンスデータです。
 */
public class MusicAlbumDetailResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -4034043573555599739L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private Integer mbtc;
		private Integer mbtc_membership_number;
		private Music_album_detail_info album_detail_info;

		public Integer getMbtc() {
			return mbtc;
		}

		public void setMbtc(Integer mbtc) {
			this.mbtc = mbtc;
		}

		public Integer getMbtc_membership_number() {
			return mbtc_membership_number;
		}

		public void setMbtc_membership_number(Integer mbtc_membership_number) {
			this.mbtc_membership_number = mbtc_membership_number;
		}

		public Music_album_detail_info getAlbum_detail_info() {
			return album_detail_info;
		}

		public void setAlbum_detail_info(Music_album_detail_info album_detail_info) {
			this.album_detail_info = album_detail_info;
		}
	}

	public static class Music_album_detail_info implements Serializable {
		/** コンテンツID */
		private Integer contents_id;
		/** 合成コンテンツID */
		private Integer composed_contents_id;
		private String title;
		private String title_kn;
		private String artist;
		private String artist_kn;
		private String caption;
		private String label_nm;
		private String copyright;
		private String publish_start_date;
		private String publish_end_date;
		private Integer unlimited_viewing_flg;
		private String image_big_url;
		private String image_mid_url;
		private String image_small_url;
		private String production_info;
		private Integer sales_type;
		private Integer purchased;
		private Sales_info sales_info;
		private Integer collection_count;
		private Integer post_count;
		private MusicPlaylistDetailResponseBean.Music_track_detail_info[] track_info;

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

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getLabel_nm() {
			return label_nm;
		}

		public void setLabel_nm(String label_nm) {
			this.label_nm = label_nm;
		}

		public String getCopyright() {
			return copyright;
		}

		public void setCopyright(String copyright) {
			this.copyright = copyright;
		}

		public String getPublish_start_date() {
			return publish_start_date;
		}

		public void setPublish_start_date(String publish_start_date) {
			this.publish_start_date = publish_start_date;
		}

		public String getPublish_end_date() {
			return publish_end_date;
		}

		public void setPublish_end_date(String publish_end_date) {
			this.publish_end_date = publish_end_date;
		}

		public Integer getUnlimited_viewing_flg() {
			return unlimited_viewing_flg;
		}

		public void setUnlimited_viewing_flg(Integer unlimited_viewing_flg) {
			this.unlimited_viewing_flg = unlimited_viewing_flg;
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

		public String getProduction_info() {
			return production_info;
		}

		public void setProduction_info(String production_info) {
			this.production_info = production_info;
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

		public Integer getCollection_count() {
			return collection_count;
		}

		public void setCollection_count(Integer collection_count) {
			this.collection_count = collection_count;
		}

		public Integer getPost_count() {
			return post_count;
		}

		public void setPost_count(Integer post_count) {
			this.post_count = post_count;
		}

		public MusicPlaylistDetailResponseBean.Music_track_detail_info[] getTrack_info() {
			return track_info;
		}

		public void setTrack_info(MusicPlaylistDetailResponseBean.Music_track_detail_info[] track_info) {
			this.track_info = track_info;
		}
	}
}
