/*
 * Downloads a caption XML document by GET from the broker-rewritten URL in params[0], parses it
 * with DOM, passes it to SubttlManager.createCacheFile and builds a CaptionResponseBean from it.
 * Any failure, including a false return from createCacheFile, is stored in exception and the
 * result is null. onPostExecute then reports either the bean or that exception on the main thread.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;

import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.core.Property;
import com.evtato.sdk.broker.listener.GetCaptionTaskListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * 字幕ファイル取得タスク.
 * 字幕ファイルを取得してキャッシュに保存し、div の lang 属性を言語リストとして返す.
 *
 */
class GetCaptionTask extends AsyncTask<String, Void, CaptionResponseBean> {

    private final SubttlManager subttlManager;
    private GetCaptionTaskListener listener;
    private Exception exception;

    GetCaptionTask(SubttlManager subttlManager) {
        this.subttlManager = subttlManager;
    }

    public void setGetCaptionTaskListener(GetCaptionTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CaptionResponseBean doInBackground(String... params) {
        try {
            byte[] body = BrokerHttp.request(Property.getBrokerUrl(params[0]), null);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body));
            // A false result ends the task with an exception, so the listener never receives a
            // bean for a document the manager did not accept.
            if (!subttlManager.createCacheFile(doc)) {
                throw new IllegalStateException("caption cache not written");
            }
            List<String> langs = new ArrayList<String>();
            NodeList divs = doc.getElementsByTagName("div");
            // One entry per div element anywhere in the document, in document order; a div without
            // lang adds an empty string, so list positions still match div positions.
            for (int i = 0; i < divs.getLength(); i++) {
                langs.add(((Element) divs.item(i)).getAttribute("lang"));
            }
            CaptionResponseBean bean = new CaptionResponseBean();
            bean.setCntryList(langs);
            // The display list starts as a copy of the codes, so changing one list leaves the
            // other unchanged.
            bean.setDisplayCntryList(new ArrayList<String>(langs));
            bean.setSubttlDoc(doc);
            return bean;
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(CaptionResponseBean result) {
        if (listener == null) {
            return;
        }
        if (exception == null) {
            listener.getCaptionTaskOnResponse(result);
        } else {
            listener.getCaptionTaskOnException(exception);
        }
    }
}
