/*
 * Holds a status result: the outer bean keeps one DataAttr, whose getters mostly turn unset fields
 * into defaults so callers can compare values without null checks. Six Integer getters return 0
 * for null, and the two admission-date getters return fixed placeholder strings. getMbtc,
 * getMbtc_bnid_binding, getMbtc_bind_service_status and getAdmin_flg return null when the field is
 * unset. getMbtcSubStatus combines mbtc_sub and mbtc_externalid_sub into a single 0 or 1 through
 * their defaulting getters.
 */
package com.brinoren.sfs.libapi.bean.response;

public class SubscriptionStatusInAppResponseBean extends BaseResponseBean {

    /**
     * Fixed serial version, so changing the fields does not by itself change the serialized class
     * identity.
     */
    private static final long serialVersionUID = 7107231092545283285L;

 /**
  * Null until setData is called; getData returns it unchanged.
  */
 private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Every field is boxed and starts as null; the defaults below apply only when a field is read
	 * through its getter, not to the stored value.
	 */
	public static class DataAttr {
	    /** mbtcバインディングステータス */
        private Integer mbtc_bind_service_status;
        /** mbtc */
        private Integer mbtc;
        /** mbtc_sub */
        private Integer mbtc_sub;
        /** mbtc_externalid_sub */
        private Integer mbtc_externalid_sub;
        /** mbtc_bnid_binding */
        private Integer mbtc_bnid_binding;
        /** mbtc_externalid_binding */
        private Integer mbtc_externalid_binding;
        /** mbtc_membership_number */
        private Integer mbtc_membership_number;
        /** mbtc_membership_days */
        private Integer mbtc_membership_days;
        /** mbtc_membership_months */
        private Integer mbtc_membership_months;
        /** mbtc_admission_date_yyyymm */
        private String mbtc_admission_date_yyyymm;
        /** mbtc_admission_date_yyyymmdd */
        private String mbtc_admission_date_yyyymmdd;
        /** 管理者フラグ */
        private Integer admin_flg;

		/**
		 * Returns the raw field, so an unset value comes back as null, and unboxing it to int
		 * throws NullPointerException.
		 */
		public Integer getMbtc() {
			return mbtc;
		}

		public void setMbtc(Integer mbtc) {
			this.mbtc = mbtc;
		}

		public Integer getMbtc_sub() {
			// Null reads as 0, which lets getMbtcSubStatus compare with == 0 without unboxing
			// null.
			return ((this.mbtc_sub != null)?this.mbtc_sub:0);
		}

		public void setMbtc_sub(Integer mbtc_sub) {
			this.mbtc_sub = mbtc_sub;
		}

		public Integer getMbtc_bnid_binding() {
			return mbtc_bnid_binding;
		}
		public void setMbtc_bnid_binding(Integer mbtc_bnid_binding) {
			this.mbtc_bnid_binding = mbtc_bnid_binding;
		}

		public Integer getMbtc_bind_service_status() {
			return mbtc_bind_service_status;
		}

		public void setMbtc_bind_service_status(Integer mbtc_bind_service_status) {
			this.mbtc_bind_service_status = mbtc_bind_service_status;
		}

		public Integer getMbtc_membership_number() {
			// Null reads as 0, so a missing value cannot be told apart from a stored 0; the days
			// and months getters follow the same rule.
			return ((this.mbtc_membership_number != null)?this.mbtc_membership_number:0);
		}

		public void setMbtc_membership_number(Integer mbtc_membership_number) {
			this.mbtc_membership_number = mbtc_membership_number;
		}

		public Integer getMbtc_membership_days() {
			return ((this.mbtc_membership_days != null)?this.mbtc_membership_days:0);
		}

		public void setMbtc_membership_days(Integer mbtc_membership_days) {
			this.mbtc_membership_days = mbtc_membership_days;
		}

		public Integer getMbtc_membership_months() {
			return ((this.mbtc_membership_months != null)?this.mbtc_membership_months:0);
		}

		public void setMbtc_membership_months(Integer mbtc_membership_months) {
			this.mbtc_membership_months = mbtc_membership_months;
		}

		public String getMbtc_admission_date_yyyymm() {
			// Only null is replaced, with "0000/00"; a non-null string is returned as stored, with
			// no format check.
			return ((this.mbtc_admission_date_yyyymm != null)?this.mbtc_admission_date_yyyymm:"0000/00");
		}

		public void setMbtc_admission_date_yyyymm(String mbtc_admission_date_yyyymm) {
			this.mbtc_admission_date_yyyymm = mbtc_admission_date_yyyymm;
		}

        public String getMbtc_admission_date_yyyymmdd() {
			// Only null is replaced, with "0000/00/00"; a non-null string is returned as stored.
			return ((this.mbtc_admission_date_yyyymmdd != null)?this.mbtc_admission_date_yyyymmdd:"0000/00/00");
		}

		public void setMbtc_admission_date_yyyymmdd(String mbtc_admission_date_yyyymmdd) {
			this.mbtc_admission_date_yyyymmdd = mbtc_admission_date_yyyymmdd;
		}

		public void setMbtc_externalid_sub(Integer mbtc_externalid_sub) {
			this.mbtc_externalid_sub = mbtc_externalid_sub;
		}

		public Integer getMbtc_externalid_sub() {
			return ((this.mbtc_externalid_sub != null)?this.mbtc_externalid_sub:0);
		}

		public void setMbtc_externalid_binding(Integer mbtc_externalid_binding) {
			this.mbtc_externalid_binding = mbtc_externalid_binding;
		}

		public Integer getMbtc_externalid_binding() {
		    // Defaults null to 0 in the same way as getMbtc_externalid_sub.
		    return ((this.mbtc_externalid_binding != null)?this.mbtc_externalid_binding:0);
		}

		/**
		 * Example: mbtc_sub null and mbtc_externalid_sub 0 gives 0, because both getters yield 0;
		 * mbtc_sub 2 and mbtc_externalid_sub 0 gives 1. Any non-zero value, including a negative
		 * one, gives 1.
		 */
		public Integer getMbtcSubStatus() {
		    // mbtc_sub, mbtc_externalid_sub 両方の値が 0 の場合のみ 0 を返却
		    if (getMbtc_sub() == 0 && getMbtc_externalid_sub() == 0) {
		        return 0;
		    }
		    return 1;
		}

		/**
		 * Not defaulted, so this getter can return null.
		 */
		public Integer getAdmin_flg() {
			return admin_flg;
		}

		public void setAdmin_flg(Integer admin_flg) {
			this.admin_flg = admin_flg;
		}

	}

}
