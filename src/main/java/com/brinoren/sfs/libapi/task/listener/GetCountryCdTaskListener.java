package com.brinoren.sfs.libapi.task.listener;

public interface GetCountryCdTaskListener
{
	/**
	 * コールバック
	 * @param responseBean
	 */
	public void getCountryCdOnResponse(String responseBean);

	/**
	 * 例外が発生した場合
	 * @param exception
	 */
	public void getCountryCdOnException(Exception exception);
}
