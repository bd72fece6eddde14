/*
 * Turns the subscription status reply into yes/no answers about buying, changing or upgrading a
 * plan. isUpgradableSubscription builds on isChangeableSubscription, which builds on
 * buyableSubscription. Each query checks for a null data object and null fields first, so an
 * incomplete reply gives false, or an empty date string, rather than throwing.
 */
package com.brinoren.sfs.libapi.bean.response.annual;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * サブスクリプション(年会費)契約状態のレスポンス
 */
public class GetSubscriptionStatusNewResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -147128458875171347L;

	private DataAttr data;

	/** status: 未加入（会員登録） */
	public static final int STATUS_NOT_JOINED = 0;
	/** status: 加入中（プラン変更） */
	public static final int STATUS_JOINED = 1;

	/**
	 * 購入（会員登録またはプラン変更）できるプランがあるか
	 */
	public boolean buyableSubscription() {
		// A null array and a zero-length array both give false, so a true result always means
		// there is at least one product to index.
		return data != null && data.available_products != null && data.available_products.length > 0;
	}

	/**
	 * プラン変更の手続き中（変更予約あり）か
	 */
	public boolean isChangingSubscription() {
		return data != null && data.reserved_product != null;
	}

	/**
	 * 加入中で、変更先のプランがあるか
	 */
	public boolean isChangeableSubscription() {
		// The null check on status must come before the == test, because comparing the Integer
		// with an int unboxes it and would throw on null.
		return data != null && data.status != null && data.status == STATUS_JOINED
				&& data.current_product != null && buyableSubscription();
	}

	/**
	 * 変更先が今のプランより上位か
	 */
	public boolean isUpgradableSubscription() {
		// This guard ensures current_product is set and available_products has an element, so
		// indexing [0] below cannot fail.
		if (!isChangeableSubscription()) {
			return false;
		}
		Integer current = data.current_product.grade;
		// Only the first offered plan is compared, so the order of the array decides the answer.
		Integer next = data.available_products[0].grade;
		// Example: current grade 1 and next grade 2 gives true; grades 2 and 2, or any null grade,
		// give false.
		return current != null && next != null && next > current;
	}

	/**
	 * 今のプランの有効期限
	 */
	public String getExpirationDate() {
		return (data != null && data.expiration_date != null) ? data.expiration_date : "";
	}

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 0:未加入(会員登録) / 1:加入中(プラン変更) */
		private Integer status;
		/** 今のプランの有効期限 (yyyy/MM/dd HH:mm:ss) */
		private String expiration_date;
		/** 今のプラン */
		private Product_info current_product;
		/** 変更・購入できるプラン */
		private Product_info[] available_products;
		/** 変更予約中のプラン（無ければ null） */
		private Product_info reserved_product;

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public String getExpiration_date() {
			return expiration_date;
		}

		public void setExpiration_date(String expiration_date) {
			this.expiration_date = expiration_date;
		}

		public Product_info getCurrent_product() {
			return current_product;
		}

		public void setCurrent_product(Product_info current_product) {
			this.current_product = current_product;
		}

		public Product_info[] getAvailable_products() {
			return available_products;
		}

		public void setAvailable_products(Product_info[] available_products) {
			this.available_products = available_products;
		}

		public Product_info getReserved_product() {
			return reserved_product;
		}

		public void setReserved_product(Product_info reserved_product) {
			this.reserved_product = reserved_product;
		}
	}

	public static class Product_info {
		/** ストアの商品ID */
		private String product_id;
		/** プランの等級（大きいほど上位） */
		private Integer grade;

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public Integer getGrade() {
			return grade;
		}

		public void setGrade(Integer grade) {
			this.grade = grade;
		}
	}
}
