/*
 * Sends one viewing-log request with a per-task timeout and decodes the JSON reply into
 * PutvlResponseBean. The timeout replaces the configured connect and read timeouts, while the
 * retry count still comes from the shared settings; errors are reported through putvlOnException.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;

import com.evtato.bean.request.PutvlRequestBean;
import com.evtato.bean.response.PutvlResponseBean;
import com.evtato.sdk.broker.listener.PutvlTaskListener;

import net.arnx.jsonic.JSON;

/**
 *
 * 視聴ログ送信タスク.
 *
 */
class PutvlTask extends AsyncTask<PutvlRequestBean, Void, PutvlResponseBean> {

    private static final int MILLISECOND = 1000;

    /** タイムアウト（秒） */
    private final int timeOut;
    private PutvlTaskListener listener;
    private Exception exception;

    PutvlTask(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setPutvlTaskListener(PutvlTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected PutvlResponseBean doInBackground(PutvlRequestBean... params) {
        try {
            PutvlRequestBean req = params[0];
            // Seconds become milliseconds for both timeouts; e.g., a timeOut of 10 gives 10000 ms
            // to connect and 10000 ms to read, on each attempt.
            byte[] body = BrokerHttp.request(req.getRequestURI(), req.getParamMap(),
                    timeOut * MILLISECOND, timeOut * MILLISECOND);
            return JSON.decode(BrokerHttp.toString(body), PutvlResponseBean.class);
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(PutvlResponseBean result) {
        if (listener == null) {
            return;
        }
        if (exception == null) {
            listener.putvlOnResponse(result);
        } else {
            listener.putvlOnException(exception);
        }
    }
}
