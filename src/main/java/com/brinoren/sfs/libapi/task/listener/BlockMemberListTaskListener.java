/*
 * Declares three callbacks for a block-member-list call: a BlockMemberListResponseBean response, a
 * maintenance case passed as BaseResponseBean, and an Exception; these names start with a capital
 * letter and use OnMaintenance.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean;

public interface BlockMemberListTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void BlockMemberListOnResponse(BlockMemberListResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void BlockMemberListOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void BlockMemberListOnException(Exception exception);
}
