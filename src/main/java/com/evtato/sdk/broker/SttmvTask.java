/*
 * Posts the pre-playback request, decodes the JSON reply into SttmvResponseBean and passes it to
 * the listener together with the isCheck flag given at construction. The flag plays no part in the
 * request itself, and errors go to sttmvOnException without it.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;

import com.evtato.bean.request.SttmvRequestBean;
import com.evtato.bean.response.SttmvResponseBean;
import com.evtato.sdk.broker.listener.SttmvTaskListener;

import net.arnx.jsonic.JSON;

/**
 *
 * 再生開始前処理タスク.
 *
 */
class SttmvTask extends AsyncTask<SttmvRequestBean, Void, SttmvResponseBean> {

    /** リスナーへそのまま渡すフラグ */
    private final boolean isCheck;
    private SttmvTaskListener listener;
    private Exception exception;

    SttmvTask(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setSttmvTaskListener(SttmvTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected SttmvResponseBean doInBackground(SttmvRequestBean... params) {
        try {
            SttmvRequestBean req = params[0];
            String json = BrokerHttp.toString(BrokerHttp.request(req.getRequestURI(), req.getParamMap()));
            return JSON.decode(json, SttmvResponseBean.class);
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(SttmvResponseBean result) {
        if (listener == null) {
            return;
        }
        if (exception == null) {
            // The result is not inspected here, so a reply carrying an error rcd still arrives
            // through sttmvOnResponse and not through sttmvOnException.
            listener.sttmvOnResponse(result, isCheck);
        } else {
            listener.sttmvOnException(exception);
        }
    }
}
