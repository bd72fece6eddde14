/*
 * Carries the playlist detail response as a tree of getter/setter beans. The outer bean holds one
 * DataAttr, which pairs an mbtc value with a Music_playlist_detail_info, and that object's
 * playlist array holds Music_album_info entries. Each entry inherits the album fields of
 * Music_album_base_info and adds one Music_track_detail_info, so album and track data for a row
 * travel together. Track entries in turn point to Sales_info, user_info arrays and
 * contents_tag_list_info arrays. No method computes or checks anything: every getter returns
 * exactly what its setter stored, and null for any field never set.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;

import java.io.Serializable;

/**
 * [com.brinoren.sfs.libapi.request.MusicPlaylistDetailRequest]
 * のレスポンスデータです。
 */
public class MusicPlaylistDetailResponseBean extends BaseResponseBean {

	/**
	 * Fixed stream version for Java serialization of this bean; changing it makes instances
	 * written with the old value fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = -1090135567097003711L;

	/**
	 * Sole payload of this bean. It stays null until setData is called, and getData hands back the
	 * same instance rather than a copy.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Top-level payload wrapper. mbtc is stored and returned as a nullable Integer with no range
	 * check or default, and playlist_info holds the playlist itself.
	 */
	public static class DataAttr implements Serializable {
		private Integer mbtc;
		private Music_playlist_detail_info playlist_info;

		public Integer getMbtc() {
			return mbtc;
		}

		public void setMbtc(Integer mbtc) {
			this.mbtc = mbtc;
		}

		public Music_playlist_detail_info getPlaylist_info() {
			return playlist_info;
		}

		public void setPlaylist_info(Music_playlist_detail_info playlist_info) {
			this.playlist_info = playlist_info;
		}
	}

	/**
	 * Playlist header plus its entries. Numeric properties such as thumbnail_kind, owner and
	 * favorite are nullable Integer values passed through untouched, so callers that unbox them
	 * must handle null first.
	 */
	public static class Music_playlist_detail_info implements Serializable {
		/** プレイリストID */
		private Integer playlist_id;
		private String title;
		private String caption;
		private String image_big_url;
		private String image_mid_url;
		private Integer thumbnail_kind;
		private Integer owner;
		private Integer favorite;
		private String icon;
		private String nickname;
		/**
		 * Ordered entries of the playlist. The array is stored by reference, so edits made through
		 * the getter's result change this bean.
		 */
		private Music_album_info[] playlist;

		public Integer getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(Integer playlist_id) {
			this.playlist_id = playlist_id;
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

		public Integer getThumbnail_kind() {
			return thumbnail_kind;
		}

		public void setThumbnail_kind(Integer thumbnail_kind) {
			this.thumbnail_kind = thumbnail_kind;
		}

		public Integer getOwner() {
			return owner;
		}

		public void setOwner(Integer owner) {
			this.owner = owner;
		}

		public Integer getFavorite() {
			return favorite;
		}

		public void setFavorite(Integer favorite) {
			this.favorite = favorite;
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

		public Music_album_info[] getPlaylist() {
			return playlist;
		}

		public void setPlaylist(Music_album_info[] playlist) {
			this.playlist = playlist;
		}
	}

	/** アルバムの項目 (Music_album_info と MusicAlbumDetailResponseBean.Music_album_detail_info で共通) */
	public static class Music_album_base_info implements Serializable {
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
		/**
		 * Publishing dates are kept as raw strings; nothing here parses or validates their format,
		 * so any comparison has to parse them first.
		 */
		private String publish_start_date;
		private String publish_end_date;
		/**
		 * Nullable Integer flag with no default; an absent value stays null rather than becoming
		 * 0.
		 */
		private Integer unlimited_viewing_flg;
		/**
		 * The big, mid and small image URLs are independent strings; none is derived from another.
		 */
		private String image_big_url;
		private String image_mid_url;
		private String image_small_url;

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
	}

	/**
	 * Playlist row: it inherits every album property and accessor from Music_album_base_info and
	 * adds a single track_info object. The inherited contents_id and the track's own contents_id
	 * are separate fields.
	 */
	public static class Music_album_info extends Music_album_base_info {
		private Music_track_detail_info track_info;

		public Music_track_detail_info getTrack_info() {
			return track_info;
		}

		public void setTrack_info(Music_track_detail_info track_info) {
			this.track_info = track_info;
		}
	}

	/**
	 * Per-track detail. It repeats title, artist and image fields that also appear on the
	 * enclosing album entry; the two sets are stored separately and this code never keeps them in
	 * step.
	 */
	public static class Music_track_detail_info implements Serializable {
		/** コンテンツID */
		private Integer contents_id;
		private Integer track_no;
		private String title;
		private String title_kn;
		private String artist;
		private String artist_kn;
		private String copyright_text;
		private String image_big_url;
		private String image_mid_url;
		private String image_small_url;
		/**
		 * sales_type, purchased and the other Integer flags and counts below are nullable with no
		 * default, so unboxing an absent value throws NullPointerException.
		 */
		private Integer sales_type;
		private Integer purchased;
		/**
		 * Sales details use the shared Sales_info type from the renewal data package rather than a
		 * nested class.
		 */
		private Sales_info sales_info;
		private Integer delivery_end_flg;
		private Integer last_played;
		private Integer collection_count;
		private Integer post_count;
		private Integer iine_flg;
		private Integer iine_count;
		/**
		 * iine_users and contents_tag_list_info are arrays kept by reference; iine_count is a
		 * separate field and nothing here keeps it equal to the array length.
		 */
		private user_info[] iine_users;
		/**
		 * The field and its type share the name contents_tag_list_info. In type position the name
		 * still resolves to the nested class, because Java keeps type and variable names in
		 * separate namespaces.
		 */
		private contents_tag_list_info[] contents_tag_list_info;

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

		public String getCopyright_text() {
			return copyright_text;
		}

		public void setCopyright_text(String copyright_text) {
			this.copyright_text = copyright_text;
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

		public Integer getDelivery_end_flg() {
			return delivery_end_flg;
		}

		public void setDelivery_end_flg(Integer delivery_end_flg) {
			this.delivery_end_flg = delivery_end_flg;
		}

		public Integer getLast_played() {
			return last_played;
		}

		public void setLast_played(Integer last_played) {
			this.last_played = last_played;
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

		public Integer getIine_flg() {
			return iine_flg;
		}

		public void setIine_flg(Integer iine_flg) {
			this.iine_flg = iine_flg;
		}

		public Integer getIine_count() {
			return iine_count;
		}

		public void setIine_count(Integer iine_count) {
			this.iine_count = iine_count;
		}

		public user_info[] getIine_users() {
			return iine_users;
		}

		public void setIine_users(user_info[] iine_users) {
			this.iine_users = iine_users;
		}

		public contents_tag_list_info[] getContents_tag_list_info() {
			return contents_tag_list_info;
		}

		public void setContents_tag_list_info(contents_tag_list_info[] contents_tag_list_info) {
			this.contents_tag_list_info = contents_tag_list_info;
		}
	}

	/**
	 * Tag entry attached to a track: item_seq plus the tag name string, both nullable and
	 * unchecked.
	 */
	public static class contents_tag_list_info implements Serializable {
		/** アイテム管理SEQ */
		private Integer item_seq;
		/**
		 * Tag text is stored exactly as set; no prefix is added or stripped here.
		 */
		private String hash_tag_nm;

		public Integer getItem_seq() {
			return item_seq;
		}

		public void setItem_seq(Integer item_seq) {
			this.item_seq = item_seq;
		}

		public String getHash_tag_nm() {
			return hash_tag_nm;
		}

		public void setHash_tag_nm(String hash_tag_nm) {
			this.hash_tag_nm = hash_tag_nm;
		}
	}
}
