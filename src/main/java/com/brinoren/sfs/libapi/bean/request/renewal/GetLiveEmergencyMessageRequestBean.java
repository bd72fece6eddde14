/*
 * Describes a GET request whose URI is the Property scheme, domain and version followed by
 * getLiveEmergencyMessage, with a single contents_id parameter that stays null until
 * setContents_id is called.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

public class GetLiveEmergencyMessageRequestBean extends BaseRequestBean {
    private Integer contents_id;

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/getLiveEmergencyMessage"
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
        return contents_id;
    }

    public void setContents_id(Integer contents_id) {
        this.contents_id = contents_id;
    }
}
