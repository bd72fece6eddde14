/*
 * Base for broker request beans: a subclass adds named string parameters through putParams,
 * getParamMap returns them in insertion order with null-valued entries removed, and getRequestURI
 * moves the constructor's URL onto the configured broker scheme and host.
 */
package com.evtato.bean.request;

import com.evtato.core.Property;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * ブローカーへのリクエストの基底クラス.
 *
 */
public abstract class BaseRequestBean {

    /** リクエストURL */
    private final String url;

    protected BaseRequestBean(String url) {
        this.url = url;
    }

    /**
     * 接続先URI.パスは呼び出し元のURL、スキームとドメインは設定のブローカーサーバ.
     *
     * @return URI
     */
    public String getRequestURI() {
        return Property.getBrokerUrl(url);
    }

    /**
     * 送信パラメータ（値がnullの項目は送らない）.
     *
     * @return パラメータ名と値
     */
    public Map<String, String> getParamMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        putParams(map);
        // Removing through the values view deletes every entry whose value is null, so a field
        // that was never set is left out of the request entirely.
        map.values().removeAll(Collections.singleton(null));
        return map;
    }

    protected abstract void putParams(Map<String, String> map);
}
