/*
 * Holds a video detail response: the data object pairs one Series_detail_info describing the
 * series with an array of Episode_list_info entries. Both levels use the same building blocks: the
 * imported Sales_info, Product_info for a pay-per-view product, and Viewing_limit_user_info for
 * the user's viewing window. Episodes also carry tag entries, while the series carries text and
 * image credit lists. Product_info in turn nests a Viewing_limit_master_info with the product's
 * own limit settings. Every holder is a mutable Serializable class whose getters return exactly
 * the stored reference or boxed value, and null when never set.
 */
package com.brinoren.sfs.libapi.bean.response;

import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import java.io.Serializable;

/**
 * 動画詳細のレスポンスデータ
 */
public class MovieDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 4460001482515509590L;

	/**
	 * Null until set; read getData() once and check it before descending to the series or the
	 * episodes.
	 */
	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 3502651941117748781L;

		private Series_detail_info series_detail_info;
		/**
		 * Stored and returned as the same array reference, not a copy; null and an empty array are
		 * distinct states that callers must both handle.
		 */
		private Episode_list_info[] episode_list_info;

		public Series_detail_info getSeries_detail_info() {
			return series_detail_info;
		}
		public void setSeries_detail_info(Series_detail_info series_detail_info) {
			this.series_detail_info = series_detail_info;
		}

		public Episode_list_info[] getEpisode_list_info() {
			return episode_list_info;
		}
		public void setEpisode_list_info(Episode_list_info[] episode_list_info) {
			this.episode_list_info = episode_list_info;
		}
	}

	/** シリーズ詳細情報 */
	public static class Series_detail_info implements Serializable {
		/**
		 * Each nested class pins its own serialVersionUID, so adding a field here keeps older
		 * streams readable, while changing this number does not.
		 */
		private static final long serialVersionUID = 2614212219185109402L;

		private String name;
		private String series_plot;
		private String key_image_url;
		private String copyright_text;
		private String composed_info;
		private String production_info;
		/**
		 * Flag fields like this one are boxed Integers whose values are not interpreted here;
		 * compare them with equals, or unbox only after a null check.
		 */
		private Integer hd_flg;
		private Integer recommend_flg;
		/**
		 * purchase_flg and purchased are separate fields with separate accessors; nothing in this
		 * class derives one from the other.
		 */
		private Integer purchase_flg;
		private Integer purchased;
		private Integer sales_type;
		/**
		 * Sales_info is the type imported from the renewal data package, the same one
		 * Episode_list_info uses.
		 */
		private Sales_info sales_info;
		private Integer unlimited_viewing_flg;
		/**
		 * Uses this file's own Viewing_limit_user_info, whose day1 is a Long, not the Integer day1
		 * of the master info.
		 */
		private Viewing_limit_user_info viewing_limit_user_info;
		/**
		 * Product_info here and in Episode_list_info is the same nested class, so series-level and
		 * episode-level products are read the same way.
		 */
		private Product_info product_info;
		private Integer post_count;
		private Integer collection_count;
		/**
		 * Text credits and image credits are kept in two separate arrays of different element
		 * types; either may be null on its own.
		 */
		private credit_info[] credit_list;
		private image_credit_info[] image_credit_list;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public String getSeries_plot() {
			return series_plot;
		}
		public void setSeries_plot(String series_plot) {
			this.series_plot = series_plot;
		}

		public String getKey_image_url() {
			return key_image_url;
		}
		public void setKey_image_url(String key_image_url) {
			this.key_image_url = key_image_url;
		}

		public String getCopyright_text() {
			return copyright_text;
		}
		public void setCopyright_text(String copyright_text) {
			this.copyright_text = copyright_text;
		}

		public String getComposed_info() {
			return composed_info;
		}
		public void setComposed_info(String composed_info) {
			this.composed_info = composed_info;
		}

		public String getProduction_info() {
			return production_info;
		}
		public void setProduction_info(String production_info) {
			this.production_info = production_info;
		}

		public Integer getHd_flg() {
			return hd_flg;
		}
		public void setHd_flg(Integer hd_flg) {
			this.hd_flg = hd_flg;
		}

		public Integer getRecommend_flg() {
			return recommend_flg;
		}
		public void setRecommend_flg(Integer recommend_flg) {
			this.recommend_flg = recommend_flg;
		}

		public Integer getPurchase_flg() {
			return purchase_flg;
		}
		public void setPurchase_flg(Integer purchase_flg) {
			this.purchase_flg = purchase_flg;
		}

		public Integer getPurchased() {
			return purchased;
		}
		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		public Integer getSales_type() {
			return sales_type;
		}
		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		public Sales_info getSales_info() {
			return sales_info;
		}
		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}

		public Integer getUnlimited_viewing_flg() {
			return unlimited_viewing_flg;
		}
		public void setUnlimited_viewing_flg(Integer unlimited_viewing_flg) {
			this.unlimited_viewing_flg = unlimited_viewing_flg;
		}

		public Viewing_limit_user_info getViewing_limit_user_info() {
			return viewing_limit_user_info;
		}
		public void setViewing_limit_user_info(Viewing_limit_user_info viewing_limit_user_info) {
			this.viewing_limit_user_info = viewing_limit_user_info;
		}

		public Product_info getProduct_info() {
			return product_info;
		}
		public void setProduct_info(Product_info product_info) {
			this.product_info = product_info;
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

		public credit_info[] getCredit_list() {
			return credit_list;
		}
		public void setCredit_list(credit_info[] credit_list) {
			this.credit_list = credit_list;
		}

		public image_credit_info[] getImage_credit_list() {
			return image_credit_list;
		}
		public void setImage_credit_list(image_credit_info[] image_credit_list) {
			this.image_credit_list = image_credit_list;
		}
	}

	/** エピソード情報 */
	public static class Episode_list_info implements Serializable {
		private static final long serialVersionUID = 1154621285970141421L;

		/**
		 * contents_id is a boxed Integer while movie_id is a String; the two identifiers are
		 * independent fields, and neither is derived from the other.
		 */
		private Integer contents_id;
		private String movie_id;
		private String episode_title;
		private String description;
		/**
		 * Raw Integer with no unit conversion in this class.
		 */
		private Integer duration;
		private Integer free_flg;
		private String image_big_url;
		private String image_small_url;
		/**
		 * iine_flg and iine_users are held separately; the array's length is not tied to the flag.
		 */
		private Integer iine_flg;
		/**
		 * Elements are of the imported user_info type; the array is stored by reference.
		 */
		private user_info[] iine_users;
		/**
		 * Raw Integer as delivered; nothing here interprets or bounds it.
		 */
		private Integer last_played;
		private Integer post_count;
		private Integer collection_count;
		private Integer purchased;
		private Integer sales_type;
		private Sales_info sales_info;
		/**
		 * Null when the episode has no pay-per-view product; its nested viewing_limit_info may
		 * also be null on its own.
		 */
		private Product_info product_info;
		private Viewing_limit_user_info viewing_limit_user_info;
		/**
		 * The field shares its name with its element type; Java reads the bare name as the class
		 * in a type position and as the field in an expression, so both uses compile side by side.
		 */
		private contents_tag_list_info[] contents_tag_list_info;

		public Integer getContents_id() {
			return contents_id;
		}
		public void setContents_id(Integer contents_id) {
			this.contents_id = contents_id;
		}

		public String getMovie_id() {
			return movie_id;
		}
		public void setMovie_id(String movie_id) {
			this.movie_id = movie_id;
		}

		public String getEpisode_title() {
			return episode_title;
		}
		public void setEpisode_title(String episode_title) {
			this.episode_title = episode_title;
		}

		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}

		public Integer getDuration() {
			return duration;
		}
		public void setDuration(Integer duration) {
			this.duration = duration;
		}

		public Integer getFree_flg() {
			return free_flg;
		}
		public void setFree_flg(Integer free_flg) {
			this.free_flg = free_flg;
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

		public Integer getIine_flg() {
			return iine_flg;
		}
		public void setIine_flg(Integer iine_flg) {
			this.iine_flg = iine_flg;
		}

		public user_info[] getIine_users() {
			return iine_users;
		}
		public void setIine_users(user_info[] iine_users) {
			this.iine_users = iine_users;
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

		public Integer getPurchased() {
			return purchased;
		}
		public void setPurchased(Integer purchased) {
			this.purchased = purchased;
		}

		public Integer getSales_type() {
			return sales_type;
		}
		public void setSales_type(Integer sales_type) {
			this.sales_type = sales_type;
		}

		/**
		 * Same Sales_info type as at the series level; null when the episode carries none.
		 */
		public Sales_info getSales_info() {
			return sales_info;
		}
		public void setSales_info(Sales_info sales_info) {
			this.sales_info = sales_info;
		}

		public Product_info getProduct_info() {
			return product_info;
		}
		public void setProduct_info(Product_info product_info) {
			this.product_info = product_info;
		}

		public Viewing_limit_user_info getViewing_limit_user_info() {
			return viewing_limit_user_info;
		}
		public void setViewing_limit_user_info(Viewing_limit_user_info viewing_limit_user_info) {
			this.viewing_limit_user_info = viewing_limit_user_info;
		}

		public contents_tag_list_info[] getContents_tag_list_info() {
			return contents_tag_list_info;
		}
		public void setContents_tag_list_info(contents_tag_list_info[] contents_tag_list_info) {
			this.contents_tag_list_info = contents_tag_list_info;
		}
	}

	/** 都度課金の商品情報 */
	public static class Product_info implements Serializable {
		private static final long serialVersionUID = 2948986635790516443L;

		/**
		 * products_cd is a boxed Integer code and product_id_android a String identifier; both are
		 * kept as delivered.
		 */
		private Integer products_cd;
		private String product_id_android;
		/**
		 * No currency or scale is applied here; a null price unboxed to int throws
		 * NullPointerException.
		 */
		private Integer price;
		/**
		 * Points at the product's master limit settings, not at the per-user
		 * Viewing_limit_user_info.
		 */
		private Viewing_limit_master_info viewing_limit_info;

		public Integer getProducts_cd() {
			return products_cd;
		}
		public void setProducts_cd(Integer products_cd) {
			this.products_cd = products_cd;
		}

		public String getProduct_id_android() {
			return product_id_android;
		}
		public void setProduct_id_android(String product_id_android) {
			this.product_id_android = product_id_android;
		}

		public Integer getPrice() {
			return price;
		}
		public void setPrice(Integer price) {
			this.price = price;
		}

		public Viewing_limit_master_info getViewing_limit_info() {
			return viewing_limit_info;
		}
		public void setViewing_limit_info(Viewing_limit_master_info viewing_limit_info) {
			this.viewing_limit_info = viewing_limit_info;
		}
	}

	/** 商品の視聴期限設定 */
	public static class Viewing_limit_master_info implements Serializable {
		private static final long serialVersionUID = 4111844597699886915L;

		/**
		 * type, day1 and day2 are stored independently; this class does not check any of them
		 * against the others.
		 */
		private Integer type;
		private String title;
		/**
		 * Integer here, while Viewing_limit_user_info declares day1 as Long; moving a value
		 * between the two needs an explicit conversion.
		 */
		private Integer day1;
		private Integer day2;

		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public Integer getDay1() {
			return day1;
		}
		public void setDay1(Integer day1) {
			this.day1 = day1;
		}

		public Integer getDay2() {
			return day2;
		}
		public void setDay2(Integer day2) {
			this.day2 = day2;
		}
	}

	/** 視聴期限のユーザー情報 */
	public static class Viewing_limit_user_info implements Serializable, IViewing_limit_user_info {
		private static final long serialVersionUID = -3028772533066705046L;

		private Integer type;
		/**
		 * A Long can hold values beyond the Integer range, so turning it into an int needs an
		 * explicit intValue() and may truncate.
		 */
		private Long day1;
		private Integer day2;
		/**
		 * Boxed flag with no default; null is distinct from 0 and must be checked before unboxing.
		 */
		private Integer begin_view_flg;

		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}

		public Long getDay1() {
			return day1;
		}
		public void setDay1(Long day1) {
			this.day1 = day1;
		}

		public Integer getDay2() {
			return day2;
		}
		public void setDay2(Integer day2) {
			this.day2 = day2;
		}

		public Integer getBegin_view_flg() {
			return begin_view_flg;
		}
		public void setBegin_view_flg(Integer begin_view_flg) {
			this.begin_view_flg = begin_view_flg;
		}
	}

	/** コンテンツのタグ */
	public static class contents_tag_list_info implements Serializable {
		private static final long serialVersionUID = 4432066870079358920L;

		/**
		 * Boxed Integer; the tag array is not sorted by it here.
		 */
		private Integer item_seq;
		private String hash_tag_nm;
		/**
		 * Boxed Integer, null when not supplied.
		 */
		private Integer followed;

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

		public Integer getFollowed() {
			return followed;
		}
		public void setFollowed(Integer followed) {
			this.followed = followed;
		}
	}

	/** クレジット（テキスト） */
	public static class credit_info implements Serializable {
		private static final long serialVersionUID = 3169996606116506426L;

		/**
		 * The text and image credit classes both hold a kind and a title, but they are separate
		 * types that share no base class other than Object.
		 */
		private Integer kind;
		private String title;
		private String info;

		public Integer getKind() {
			return kind;
		}
		public void setKind(Integer kind) {
			this.kind = kind;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
	}

	/** クレジット（画像） */
	public static class image_credit_info implements Serializable {
		private static final long serialVersionUID = 1173351843269968360L;

		private Integer kind;
		private String title;
		/**
		 * Each image credit holds an array of resource_info entries, each with an image URL, a
		 * label and a description; null and empty arrays are distinct.
		 */
		private resource_info[] resource_list;

		public Integer getKind() {
			return kind;
		}
		public void setKind(Integer kind) {
			this.kind = kind;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Returns the stored array itself, so callers that modify its elements change this
		 * object's data.
		 */
		public resource_info[] getResource_list() {
			return resource_list;
		}
		public void setResource_list(resource_info[] resource_list) {
			this.resource_list = resource_list;
		}
	}

	/** 画像クレジットの1件 */
	public static class resource_info implements Serializable {
		private static final long serialVersionUID = -1908318836641560437L;

		/**
		 * Kept as a plain String; nothing here validates or resolves the URL.
		 */
		private String image_url;
		private String label;
		/**
		 * May be null independently of label.
		 */
		private String description;

		public String getImage_url() {
			return image_url;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}

		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	}
}
