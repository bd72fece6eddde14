/*
 * GETs an XML reply from the broker-rewritten url and returns the trimmed text of the first
 * cntry_c element as the country code. A reply without that element, or any network or parse
 * error, is kept in exception and reported through the listener in place of a code.
 */
package com.evtato.sdk.broker;

import android.os.AsyncTask;
import android.util.Xml;

import com.evtato.core.Property;
import com.evtato.sdk.broker.listener.GetCntryCdTaskListener;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * 国コード取得タスク.
 * 応答XMLの cntry_c 要素の値が国コード.
 *
 */
class GetCntryCdTask extends AsyncTask<Void, Void, String> {

    private final String url;
    private GetCntryCdTaskListener listener;
    private Exception exception;

    GetCntryCdTask(String url) {
        this.url = url;
    }

    public void setGetCntryCdTaskListener(GetCntryCdTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String xml = BrokerHttp.toString(BrokerHttp.request(Property.getBrokerUrl(url), null));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Stops at the first cntry_c start tag; e.g., <cntry_c> JP </cntry_c> yields "JP".
            // nextText throws if the element holds child tags instead of text.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("cntry_c")) {
                    return parser.nextText().trim();
                }
            }
            throw new IllegalStateException("cntry_c not found");
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener set, the result and any error are discarded.
        if (listener == null) {
            return;
        }
        if (exception == null) {
            listener.getCntryCdOnResponse(result);
        } else {
            listener.getCntryCdOnException(exception);
        }
    }
}
