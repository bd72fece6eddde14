/*
 * Receives the outcome of a SwitchBlockMember request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean;

/**
 * The maintenance callback gets only BaseResponseBean, so SwitchBlockMemberResponseBean fields are
 * not reachable there.
 */
public interface SwitchBlockMemberTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void switchBlockMemberOnResponse(SwitchBlockMemberResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void switchBlockMemberOnMentenance(BaseResponseBean responseBean);


	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void switchBlockMemberOnException(Exception exception);

}
