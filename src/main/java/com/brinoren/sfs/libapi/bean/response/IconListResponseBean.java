/*
 * Defines Icons_Info, a Serializable pair of an Integer icon id and an icon string; the outer bean
 * declares no data field of its own.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * プロフィールアイコン一覧のレスポンスデータ
 */
public class IconListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -4373585404117874439L;

	/** アイコン情報 */
	public static class Icons_Info implements Serializable {
		private static final long serialVersionUID = 30975681802410351L;

		/**
		 * Null when unset rather than 0.
		 */
		private Integer icon_id;
		private String icon;

		public Integer getIcon_id() {
			return icon_id;
		}
		public void setIcon_id(Integer icon_id) {
			this.icon_id = icon_id;
		}

		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
