/*
 * GET request for the in-app subscription status with no fields of its own, so its parameter map
 * holds only format, auth_code, time_diff and tenant_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.SubscriptionStatusInAppRequest]<br>
 * の為のリクエストデータです。
 */
public class SubscriptionStatusInAppRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 4873806215709407423L;

    @Override
    public String getRequestURI() {
        // The URL ends in getSubscriptionStatusInApp after the scheme, domain and version.
        return String.format( "%s://%s/%s/getSubscriptionStatusInApp"
            , Property.getApiUrlScheme()
            , Property.getSfsApiDomain()
            , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        return  RequestMethod.HTTP_GET;
    }

}
