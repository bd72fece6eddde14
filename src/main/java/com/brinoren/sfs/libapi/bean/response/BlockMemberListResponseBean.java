/*
 * A response whose data pairs a total count with an array of blocked-user entries. Each entry
 * reuses the shared user fields by extending CommonUserInfoBean, without adding any fields of its
 * own.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * ブロック中ユーザー一覧のレスポンス
 */
public class BlockMemberListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -288869870985642015L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** 合計数 */
		private Integer total_count;
		/** ブロック中ユーザー */
		private Block_member_info[] block_member_info;

		public Integer getTotal_count() {
			return total_count;
		}

		public void setTotal_count(Integer total_count) {
			this.total_count = total_count;
		}

		/**
		 * Returns the stored array itself, so edits to its elements or slots change this bean's
		 * data.
		 */
		public Block_member_info[] getBlock_member_info() {
			return block_member_info;
		}

		public void setBlock_member_info(Block_member_info[] block_member_info) {
			this.block_member_info = block_member_info;
		}
	}

	public static class Block_member_info extends CommonUserInfoBean {
	}
}
