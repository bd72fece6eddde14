/*
 * Sends goods_id by POST to the postGoodsApplicant endpoint, and that ID is the bean's only
 * parameter.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * PostGoodsApplicantTask のリクエストデータ
 */
public class PostGoodsApplicantRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -211743071047759510L;

	/**
	 * Null until setGoods_id runs, and the bean does not require it before its URI is asked for.
	 */
	private Integer goods_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postGoodsApplicant"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}
}
