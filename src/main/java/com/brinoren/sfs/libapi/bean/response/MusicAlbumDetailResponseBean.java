/*
 * Holds a music album detail response: the data object carries two mbtc Integer values and one
 * Music_album_detail_info. That album holder inherits its base fields from
 * MusicPlaylistDetailResponseBean.Music_album_base_info. It adds production text, sales state,
 * counts and an array of track entries whose type also comes from MusicPlaylistDetailResponseBean,
 * so changes to that bean reshape this response too.
 */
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
		/**
		 * mbtc and mbtc_membership_number are boxed Integers kept as delivered; either may be
		 * null.
		 */
		private Integer mbtc;
		private Integer mbtc_membership_number;
		/**
		 * The field and its accessors are named album_detail_info, not after the type name
		 * Music_album_detail_info.
		 */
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

	/**
	 * Extends the playlist bean's base album class, so instances also carry every field and
	 * accessor declared there.
	 */
	public static class Music_album_detail_info extends MusicPlaylistDetailResponseBean.Music_album_base_info {
		private String production_info;
		private Integer sales_type;
		/**
		 * purchased and sales_type are independent boxed values; nothing here derives purchase
		 * state from the sales type.
		 */
		private Integer purchased;
		private Sales_info sales_info;
		private Integer collection_count;
		private Integer post_count;
		/**
		 * Elements reuse the playlist bean's track detail type; the array reference is stored and
		 * returned without copying.
		 */
		private MusicPlaylistDetailResponseBean.Music_track_detail_info[] track_info;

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
