/*
 * Static HTTP settings for broker traffic: connect and read timeouts in milliseconds and a retry
 * count. Each starts at its declared default and is replaced by a string resource of the same name
 * when initialize runs. BrokerHttp reads them per request, so values loaded by initialize apply to
 * requests made afterwards.
 */
package com.evtato.common.core;

import android.content.Context;

/**
 *
 * 通信設定.
 * アプリに同梱された文字列リソース（settings_broker.xml）を名前で読み込む.未初期化の場合は既定値.
 *
 */
public class Property {

    /** 接続タイムアウト(ms) */
    private static int httpTimeOut = 15000;
    /** 読込タイムアウト(ms) */
    private static int httpSoTimeOut = 30000;
    /** 通信リトライ回数 */
    private static int commRetryCount = 1;

    /**
     *
     * 初期化.
     *
     * @param context
     *            コンテキスト
     */
    public static void initialize(Context context) {
        httpTimeOut = readInt(context, "broker_http_timeout", httpTimeOut);
        httpSoTimeOut = readInt(context, "broker_http_so_timeout", httpSoTimeOut);
        commRetryCount = readInt(context, "broker_comm_retry_count", commRetryCount);
    }

    /** 名前で文字列リソースを読む（無ければ現在値） */
    private static int readInt(Context context, String name, int current) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so the current value is
        // kept; e.g., with no broker_comm_retry_count resource the count stays 1. Resource text
        // that is not an integer makes parseInt throw NumberFormatException out of initialize.
        return id == 0 ? current : Integer.parseInt(context.getString(id));
    }

    public static int getHttpTimeOut() {
        return httpTimeOut;
    }

    public static int getHttpSoTimeOut() {
        return httpSoTimeOut;
    }

    public static int getCommRetryCount() {
        return commRetryCount;
    }
}
