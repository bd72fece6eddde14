/*
 * Static broker endpoint settings: URL scheme, host:port and log output kind, each loaded by name
 * from string resources. initialize also initializes the HTTP settings in
 * com.evtato.common.core.Property, so a single call sets both. Until broker_domain has been
 * loaded, getBrokerUrl returns URLs unchanged.
 */
package com.evtato.core;

import android.content.Context;

import java.net.URI;

/**
 *
 * ブローカー接続用の環境設定.
 * アプリに同梱された文字列リソース（settings_broker.xml）を名前で読み込む（このパッケージはアプリのRに依存しない）.
 *
 */
public class Property {

    /** URLスキーム */
    private static String brokerUrlScheme = "http";
    /** ブローカーサーバのドメイン（ホスト:ポート） */
    private static String brokerDomain;
    /** ログ出力種別（BLog.setLogKind） */
    private static int logOutput = 0;

    /**
     *
     * 初期化.
     *
     * @param context
     *            コンテキスト
     */
    public static void initialize(Context context) {
        brokerUrlScheme = read(context, "broker_url_scheme", brokerUrlScheme);
        brokerDomain = read(context, "broker_domain", brokerDomain);
        // The log-kind resource must be integer text, or parseInt throws NumberFormatException out
        // of initialize.
        logOutput = Integer.parseInt(read(context, "broker_log_output", String.valueOf(logOutput)));
        com.evtato.common.core.Property.initialize(context);
    }

    /** 名前で文字列リソースを読む（無ければ現在値） */
    private static String read(Context context, String name, String current) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? current : context.getString(id);
    }

    public static int getLogOutput() {
        return logOutput;
    }

    /**
     *
     * 接続先URLの生成.
     * 呼び出し元が渡すURLのパスとクエリはそのままに、スキームとドメインを設定のブローカーサーバに置き換える.
     * 未初期化の場合は渡されたURLをそのまま返す.
     *
     * @param url
     *            URL
     * @return 接続先URL
     */
    public static String getBrokerUrl(String url) {
        if (brokerDomain == null || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return String.format("%s://%s%s%s", brokerUrlScheme, brokerDomain, path,
                uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
