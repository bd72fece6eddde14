/*
 * Posts the initial-processing parameters to the broker and decodes the JSON reply into
 * InitResponseBean with JSONIC. The bean reaches the listener as decoded, with no check of rcd,
 * while network and decoding errors go to initOnException.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;

import com.evtato.bean.request.InitRequestBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.sdk.broker.listener.InitTaskListener;

import net.arnx.jsonic.JSON;

/**
 *
 * 初期処理タスク.
 *
 */
class InitTask extends AsyncTask<InitRequestBean, Void, InitResponseBean> {

    private InitTaskListener listener;
    private Exception exception;

    public void setInitTaskListener(InitTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected InitResponseBean doInBackground(InitRequestBean... params) {
        try {
            InitRequestBean req = params[0];
            // getParamMap never returns null, so this is always a POST, even when every field is
            // unset and the body is empty.
            String json = BrokerHttp.toString(BrokerHttp.request(req.getRequestURI(), req.getParamMap()));
            return JSON.decode(json, InitResponseBean.class);
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(InitResponseBean result) {
        if (listener == null) {
            return;
        }
        if (exception == null) {
            listener.initOnResponse(result);
        } else {
            listener.initOnException(exception);
        }
    }
}
