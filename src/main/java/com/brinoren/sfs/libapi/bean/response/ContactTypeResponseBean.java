/*
 * A response whose data holds an array of contact type entries, each pairing a numeric type code
 * with a display name and an input template string.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * お問い合わせ種別のレスポンス
 */
public class ContactTypeResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -354083744446473174L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/**
		 * The array is returned as stored, in whatever order it was put in.
		 */
		private Contact_type_list[] contact_type_list;

		public Contact_type_list[] getContact_type_list() {
			return contact_type_list;
		}

		public void setContact_type_list(Contact_type_list[] contact_type_list) {
			this.contact_type_list = contact_type_list;
		}
	}

	public static class Contact_type_list {
		/** お問い合わせ種別 */
		private Integer contact_type;
		/** 種別名 */
		private String contact_type_nm;
		/** 入力テンプレート */
		private String template;

		/**
		 * The type code is boxed, so an entry without one yields null, not zero.
		 */
		public Integer getContact_type() {
			return contact_type;
		}

		public void setContact_type(Integer contact_type) {
			this.contact_type = contact_type;
		}

		public String getContact_type_nm() {
			return contact_type_nm;
		}

		public void setContact_type_nm(String contact_type_nm) {
			this.contact_type_nm = contact_type_nm;
		}

		/**
		 * Returns null if setTemplate was never called.
		 */
		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}
	}
}
