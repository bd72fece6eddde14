/*
 * Describes a GET request for live details with one contents_id parameter, which stays null until
 * setContents_id is called.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

public class LiveDetailV2RequestBean extends BaseRequestBean {
    private static final long serialVersionUID = -6701336669655537118L;

    private Integer contents_id;

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/v2/getLiveDetail"
                , Property.getApiUrlScheme()
                , Property.getSfsApiDomain()
                , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    public Integer getContents_id() {
        return this.contents_id;
    }

    public void setContents_id(Integer contents_id) {
        this.contents_id = contents_id;
    }
}
