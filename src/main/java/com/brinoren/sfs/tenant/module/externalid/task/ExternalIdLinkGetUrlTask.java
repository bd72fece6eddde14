/*
 * Fetches the in-app subscription status on a background thread and reduces it to two flags for
 * the listener on the main thread. A failure is held in a field between doInBackground and
 * onPostExecute, and an AsyncTask runs only once, so each instance serves a single request.
 */
package com.brinoren.sfs.tenant.module.externalid.task;

import android.os.AsyncTask;

import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.tenant.module.externalid.task.listener.ExternalIdLinkGetUrlTaskListener;

/**
 * 外部IDのログイン状態を購読状態（subscriptionStatus/inApp）から取得するタスク
 */
public class ExternalIdLinkGetUrlTask extends AsyncTask<String, Void, SubscriptionStatusInAppResponseBean> {

    /** 呼び出し元 */
    private ExternalIdLinkGetUrlTaskListener listener;

    /** 発生例外 */
    private Exception exception;

    public ExternalIdLinkGetUrlTask(ExternalIdLinkGetUrlTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected SubscriptionStatusInAppResponseBean doInBackground(String... params) {
        try {
            // Any params passed to execute are ignored, and the request bean is built empty.
            return APIRequestHelper.fetchSubscriptionStatusInApp(new SubscriptionStatusInAppRequestBean());
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(SubscriptionStatusInAppResponseBean responseBean) {
        // Without a listener the result is dropped, including any stored exception.
        if (listener == null) { return; }

        if (exception != null) {
            listener.ExternalIdLinkGetUrlTaskOnError(exception);
            return;
        }
        // メンテナンス、不正なデータの場合は状態不明（null）を通知
        if (responseBean == null || responseBean.isMemtenance() || responseBean.getData() == null) {
            listener.ExternalIdLinkGetUrlTaskOnResponse(null, null);
            return;
        }
        SubscriptionStatusInAppResponseBean.DataAttr data = responseBean.getData();
        // Comparing against Integer 1 avoids unboxing a null field: binding 1 with sub 0 gives
        // (true, false), and a null field gives false.
        Boolean loginstate = Integer.valueOf(1).equals(data.getMbtc_externalid_binding());
        Boolean logouturlStatus = Integer.valueOf(1).equals(data.getMbtc_externalid_sub());
        listener.ExternalIdLinkGetUrlTaskOnResponse(loginstate, logouturlStatus);
    }
}
