/*
 * Request bean for the live-list endpoint, sent as GET. getParamMap serializes start_no, count and
 * key_ids by reflection and omits any that are null.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.LiveListRequest]
 * の為のリクエストデータです。
 */
public class LiveListRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -8121814470387967526L;
	private Integer start_no;
	private Integer count;
	/**
	 * Each Integer element becomes its own key with a ten-digit padded index, for example
	 * key_ids[0000000000].
	 */
	private Integer[] key_ids;

	public LiveListRequestBean() {
	}

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/getLiveList"
                , Property.getApiUrlScheme()
                , Property.getSfsApiDomain()
                , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        return  RequestMethod.HTTP_GET;
    }

    public Integer getStart_no() {
        return start_no;
    }

    public void setStart_no(Integer start_no) {
        this.start_no = start_no;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer[] getKey_ids() {
        return key_ids;
    }

    public void setKey_ids(Integer[] key_ids) {
        this.key_ids = key_ids;
    }
}
