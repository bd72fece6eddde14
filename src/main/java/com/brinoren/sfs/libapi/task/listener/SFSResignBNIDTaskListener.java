/*
 * Receives the outcome of an SFSResignBNID request through one of three callbacks: a typed
 * response, a maintenance notice or an Exception.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSResignBNIDResponseBean;

/**
 * The maintenance callback is typed as BaseResponseBean, not SFSResignBNIDResponseBean.
 */
public interface SFSResignBNIDTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void SFSResignBNIDOnResponse(SFSResignBNIDResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void SFSResignBNIDOnMentenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void SFSResignBNIDOnException(Exception exception);
}
