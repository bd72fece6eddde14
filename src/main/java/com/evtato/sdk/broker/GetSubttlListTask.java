/*
 * Asks SubttlManager for the caption list of the language code in params[0] and returns it in a
 * new one-entry map keyed by that code. An exception from the manager is stored and reported
 * through the listener in place of a result.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;

import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.sdk.broker.listener.GetSubttlListTaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 字幕リスト取得タスク.
 * キャッシュ済みの字幕ファイルから指定言語の字幕を読み、言語をキーにして返す.
 *
 */
class GetSubttlListTask extends AsyncTask<String, Void, Map<String, List<CaptionResponseBean.TextlineAttr>>> {

    private final SubttlManager subttlManager;
    private GetSubttlListTaskListener listener;
    private Exception exception;

    GetSubttlListTask(SubttlManager subttlManager) {
        this.subttlManager = subttlManager;
    }

    public void setGetSubttlListTaskListener(GetSubttlListTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, List<CaptionResponseBean.TextlineAttr>> doInBackground(String... params) {
        try {
            Map<String, List<CaptionResponseBean.TextlineAttr>> map = new HashMap<String, List<CaptionResponseBean.TextlineAttr>>();
            // The key is exactly the requested code, so the listener reads the list back with the
            // same string; a null list from the manager is stored as it is.
            map.put(params[0], subttlManager.getSubtitleList(params[0]));
            return map;
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Map<String, List<CaptionResponseBean.TextlineAttr>> result) {
        if (listener == null) {
            return;
        }
        if (exception == null) {
            listener.getSubttlListTaskOnResponse(result);
        } else {
            listener.getSubttlListTaskOnException(exception);
        }
    }
}
