/*
 * Carries the personal information registration reply, with a personal code and a registration
 * status code inside DataAttr.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * 個人情報の登録状態のレスポンス
 */
public class GetCpiMemberStatusResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -415221684837352685L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 個人情報コード */
		private String cpi_personal_code;
		/** 登録状態 (1:メール認証待ち) */
		private Integer cpi_register_status;

		public String getCpi_personal_code() {
			return cpi_personal_code;
		}

		public void setCpi_personal_code(String cpi_personal_code) {
			this.cpi_personal_code = cpi_personal_code;
		}

		/**
		 * A boxed Integer, so a status missing from the reply stays null; check for null before
		 * comparing it with an int such as 1.
		 */
		public Integer getCpi_register_status() {
			return cpi_register_status;
		}

		public void setCpi_register_status(Integer cpi_register_status) {
			this.cpi_register_status = cpi_register_status;
		}
	}
}
