/*
 * Describes a GET request with no parameters of its own, whose URI is the Property scheme, domain
 * and API version followed by getAppstartImage.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

public class GetAppstartImageRequestBean extends BaseRequestBean {

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/getAppstartImage"
                , Property.getApiUrlScheme()
                , Property.getSfsApiDomain()
                , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }
}
