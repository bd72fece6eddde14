/*
 * Receives the outcome of an SFSBindBNID request through one of three callbacks: a typed response,
 * a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSBindBNIDResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not SFSBindBNIDResponseBean.
 */
public interface SFSBindBNIDTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SFSBindBNIDOnResponse(SFSBindBNIDResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SFSBindBNIDOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SFSBindBNIDOnException(Exception exception);
}
