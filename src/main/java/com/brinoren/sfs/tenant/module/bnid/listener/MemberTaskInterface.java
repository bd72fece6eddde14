/*
 * Callback contract for request results. An implementer receives typed response beans for the
 * subscription status, member certificate and unbind calls, and an Exception for the unbind call.
 */
package com.brinoren.sfs.tenant.module.bnid.listener;

import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;

/**
 * BnidRequestListener からの通知を受け取るインターフェース
 */
public interface MemberTaskInterface {

    void subscriptionStatusInAppOnResponseListener(SubscriptionStatusInAppResponseBean subscriptionStatusInAppResponseBean);

    void memberCertOnResponseListener(MemberCertResponseBean memberCertResponseBean);

    void SFSUnbindBNIDResponseListener(SFSUnbindBNIDResponseBean unbindBNIDResponseBean);

    void SFSUnbindBNIDExceptionListener(Exception e);
}
