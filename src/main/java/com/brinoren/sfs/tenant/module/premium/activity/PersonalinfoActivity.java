/*
 * Hosts an account-information web form in a WebView and forwards what the page submits to the
 * server. onCreate builds a custom action bar with a close control, takes the page address from
 * the scheme_query extra or a fixed default, and exposes the activity to the page's script as gfc.
 * The page calls setDataToApp with a comma-separated birthday, sex and city, which starts an
 * asynchronous registration task, and calls closeCpi to raise the close confirmation. Below
 * Android 5.0 the page is not loaded and a notice panel appears instead. The back key is ignored,
 * so the activity ends only from the dialog's positive button or, below 5.0, from a close control.
 */
package com.brinoren.sfs.tenant.module.premium.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.RegistSFSUserInfoTask;
import com.brinoren.sfs.libapi.task.listener.RegistSFSUserInfoTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.webview.tls.TLSCommunication;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * 個人登録画面
 */
public class PersonalinfoActivity extends ModuleBaseCompatActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_personal_info);
        CompatActionBarHelper.setDefaultNoIndicator(this);

        // タイトル
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_title_with_button);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.COL_TITLEBAR_BASE));
        // ActionBarカスタムビュー取得
        ViewGroup vgActionBar = (ViewGroup) actionBar.getCustomView();
        // ActionBarテキスト、背景など設定処理
        TextView textActionBar = (TextView) vgActionBar.findViewById(R.id.action_bar_title);
        // ActionBarテキストサイズ
        textActionBar.setTextSize(15);
        // ActionBarフォントスタイル
        textActionBar.setTypeface(Typeface.DEFAULT_BOLD);
        // ActionBarテキスト
        textActionBar.setText("アカウント情報");
        // ActionBarテキストカラー
        textActionBar.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));
        // ActionBar戻るボタンタップ用のレイヤー
        ViewGroup vgBack = (ViewGroup) vgActionBar.findViewById(R.id.actionbar_title_button_image_layout);
        // closeClickListener is a field initialised before onCreate runs, so it is already set
        // here.
        vgBack.setOnClickListener(closeClickListener);
        // ActionBar戻るボタンイメージ差し替え
        ImageView ivActionBar = (ImageView) vgActionBar.findViewById(R.id.actionbar_title_button_image);
        ivActionBar.setImageResource(R.drawable.icon_pic_close);

        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("scheme_query");
        }
        // A missing or empty extra falls back to a fixed default address.
        if (url == null || url.length() == 0) {
            url = "https://tls-check.example/";
        }
        Timber.d("PersonalinfoActivity url :: " + url);

        WebView webView = (WebView) findViewById(R.id.personal_info_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Returning false lets the WebView load each link it navigates to, instead of handing
            // the link to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Timber.d("url :: " + url);
                    return false;
                }
            });
        }
        // Each @JavascriptInterface method of this activity becomes callable from the page as a
        // method of gfc; those calls arrive on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(this, "gfc");    // webviewの javascriptInterface で this を使うことで、外部とやり取り
        webView.getSettings().setUserAgentString(Property.getUserAgent());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 画面を表示
            webView.loadUrl(url);
        } else {
            // 未満の場合、警告を表示
            findViewById(R.id.under5_dialog_frame).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.under5_dialog_text)).setText("Android5.0未満には対応しておりません");
            Button closeButton = (Button) findViewById(R.id.under5_dialog_close_button);
            closeButton.setOnClickListener(closeClickListener);

            // The notice's close button gets a black background with 10dp rounded corners;
            // setBackground needs API 16, so older versions use setBackgroundDrawable.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(RenewalUtil.convertDpToPx(getBaseContext(), 10));
            gd.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_BLACK));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                closeButton.setBackground(gd);
            } else {
                closeButton.setBackgroundDrawable(gd);
            }
        }
    }

    /**
     * Not calling super stops the back key from finishing the activity.
     */
    @Override
    public void onBackPressed() {
        // Backキー無効
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * サーバーに送るパラメータをセットアップ
     * @param data 個人情報登録画面の入力情報
     */
    @JavascriptInterface
    public void setDataToApp(String data) {
        Timber.d("setDataToApp data :: " + data);
        // The -1 limit keeps trailing empty fields, so "20000101,2," splits into three parts with
        // an empty city and is still sent.
        String strArry[] = data.split(",", -1);
        // Any other field count is dropped with no feedback, and a non-numeric first or second
        // field makes parseInt throw NumberFormatException.
        if(strArry.length == 3) {
            registSFSUserInfo(Integer.parseInt(strArry[0]), Integer.parseInt(strArry[1]), strArry[2]);
        }
    }

    // 性別生年月日データ同期へ通信
    private void registSFSUserInfo(int sDate, int sex, String city) {
        // 引数
        RegistSFSUserInfoRequestBean registSFSUserInfoRequestBean = new RegistSFSUserInfoRequestBean();
        // The page string's field order is birthday, sex, city, which matches the parameters
        // sDate, sex and city.
        registSFSUserInfoRequestBean.setExt_sex(sex);    // 性別
        registSFSUserInfoRequestBean.setExt_birthday(sDate);    // 生年月日
        registSFSUserInfoRequestBean.setExt_city(city);    // 地域
        // タスク開始
        RegistSFSUserInfoTask registSFSUserInfoTask = new RegistSFSUserInfoTask();
        // Success is only logged and a maintenance response is ignored; only an exception reaches
        // the user, as a short toast saying the profile sync failed and asking them to redo it
        // from the personal-registration settings.
        registSFSUserInfoTask.setListener(new RegistSFSUserInfoTaskListener() {
            /**
             * ユーザー情報登録完了
             * @param responseBean ユーザー情報登録のレスポンスBean
             */
            @Override
            public void registSFSUserInfoOnResponse(RegistSFSUserInfoResponseBean responseBean) {
                Timber.d("responseBean :: " + responseBean);
            }

            /**
             * ユーザー情報登録例外
             * @param e 処理例外
             */
            @Override
            public void registSFSUserInfoOnException(Exception e) {
                Toast.makeText(getBaseContext(), "プロフィールの同期に失敗しました。個人登録情報変更よりやり直してください。", Toast.LENGTH_SHORT).show();
            }

            /**
             * メンテナンス
             * @param responseBean レスポンスBean
             */
            @Override
            public void registSFSUserInfoOnMentenance(BaseResponseBean responseBean) {}
        });
        // The task runs asynchronously, so setDataToApp returns before any result, and nothing
        // here reports the outcome back to the page.
        registSFSUserInfoTask.execute(registSFSUserInfoRequestBean);
    }

    /**
     * 閉じる確認ダイアログを表示
     */
    @JavascriptInterface
    public void closeCpi() {
        // Lets the page ask for the same close confirmation as the action bar button, whatever the
        // Android version.
        Timber.d("closeCpi start :: ");
        showAlertDialog();
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On 5.0 and later the form is open, so closing asks first; below that only the notice
            // panel is shown, so the activity finishes at once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                showAlertDialog();
            } else {
                // 終了
                finish();
            }
        }
    };
    private WebViewClient buildClient() {
        // Builds a client that replaces each WebView request with a response fetched by
        // TLSCommunication, holding the request until that fetch finishes.
        WebViewClient client = new WebViewClient() {
            /**
             * リクエストをTLS通信で取得したレスポンスに差し替える
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Timber.d("shouldInterceptRequest URL :: " + url);

                // The latch is handed to TLSCommunication so it can release this wait;
                // shouldInterceptRequest runs on a WebView worker thread, so only this request is
                // held. An interrupted or failed wait is only logged, and the code then reads
                // whatever the task holds.
                CountDownLatch latch2 = new CountDownLatch(1);
                TLSCommunication tlsCommunication = new TLSCommunication(latch2);
                tlsCommunication.execute(url);
                try {
                    // 非同期を待つ
                    latch2.await();

                } catch (Exception e) {
                    Timber.d("shouldInterceptRequest Exception e :: " + e);
                }

                String contentType = tlsCommunication.getResponseContentType();
                String charset = tlsCommunication.getResponseCharset();
                // An empty charset from the response defaults to UTF-8.
                if (charset.length() == 0) {
                    charset = "UTF-8";
                }
                // From 5.0 the response also carries the fetched headers, status code and reason
                // phrase, whose setters need API 21; older versions pass only the body.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String responseWord = tlsCommunication.getResponseWord();
                    Map<String, String> responseHeader = tlsCommunication.getResponseHeaderMap();
                    int responseCode = tlsCommunication.getResponseStatusCode();
                    String reasonPhrase = tlsCommunication.getResponseStatusReason();
                    Timber.d("shouldInterceptRequest responseWord :: " + responseWord + " contentType :: " + contentType + " charset :: " + charset);
                    // Returning null when the body or the content type is empty makes the WebView
                    // load the request itself in the usual way.
                    if (responseWord.length() > 0 && contentType.length() > 0) {
                        Timber.d("shouldInterceptRequest responseWord.getBytes().length :: " + responseWord.getBytes().length);
                        WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, charset, new ByteArrayInputStream(responseWord.getBytes()));
                        webResourceResponse.setResponseHeaders(responseHeader);
                        webResourceResponse.setStatusCodeAndReasonPhrase(responseCode, reasonPhrase);
                        return webResourceResponse;

                    } else {
                        return null;
                    }

                } else {
                    // Below 5.0 the emptiness check uses the full response text, but the stream is
                    // built from the raw response bytes.
                    String responseAllData = tlsCommunication.getResponseAllData();
                    Timber.d("shouldInterceptRequest  contentType :: " + contentType + " charset :: " + charset + " tlsCommunication.getResponseData().length :: " + tlsCommunication.getResponseData().length);
                    if (responseAllData.length() > 0 && contentType.length() > 0) {
                        return new WebResourceResponse(contentType, charset, new ByteArrayInputStream(tlsCommunication.getResponseData()));
                    } else {
                        return null;
                    }
                }
            }

            /**
             * エラー
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only logged, with no retry and no message to the user.
                Timber.d("onReceivedError errorCode :: " + errorCode);
                Timber.d("onReceivedError description :: " + description);
            }
        };
        return client;
    }

    private void showAlertDialog() {
        // "No" has no listener and only dismisses the dialog; "Yes" finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("確認")
                .setMessage("アカウント情報画面を本当に閉じてもよろしいですか？")
                .setNegativeButton("いいえ", null)
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 終了
                        finish();
                    }
                })
                .create()
                .show();
    }
}
