/*
 * Callback contract for the my page activity request: an implementer gets the
 * GetMypageActivityResponseBean on success, a BaseResponseBean through
 * GetMypageActivityOnMaintenance during maintenance, and the Exception otherwise.
 */
package com.brinoren.sfs.libapi.task.listener;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;

public interface GetMypageActivityTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void GetMypageActivityOnResponse(GetMypageActivityResponseBean responseBean);

	/**
	 * メンテナンス時コールバック
	 * @param responseBean
	 */
	public void GetMypageActivityOnMaintenance(BaseResponseBean responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void GetMypageActivityOnException(Exception exception);
}
