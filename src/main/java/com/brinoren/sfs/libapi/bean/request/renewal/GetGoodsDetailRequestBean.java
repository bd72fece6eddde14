/*
 * Fetches the detail of one goods item by GET from getGoodsDetail, identified by goods_id.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * GetGoodsDetailTask のリクエストデータ
 */
public class GetGoodsDetailRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 466078609155553002L;

	/**
	 * Null until setGoods_id runs, and the bean itself never validates it.
	 */
	private Integer goods_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/getGoodsDetail"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_GET;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}
}
