/*
 * Shows one event's details, fetched by article number, and opens its external form with a signed
 * member token. onCreate reads article_no and member_id from the intent, binds the views and
 * starts EventDetailTask with this activity as listener. The task answers through one of three
 * callbacks, and each callback hides the progress bar. A successful reply fills the title, first
 * image thumbnail and body and stores the form URL, while a missing reply closes the screen.
 * Tapping the button builds the token URL in appendToken and hands it to EventFormActivity.
 */
package com.brinoren.sfs.tenant.module.memberevent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.request.EventDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;
import com.brinoren.sfs.libapi.task.EventDetailTask;
import com.brinoren.sfs.libapi.task.listener.EventDetailTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * イベント詳細画面
 */
public class EventDetailActivity extends ModuleBaseActivity implements EventDetailTaskListener, View.OnClickListener {

    TextView         title;
    CustomAnimationNetworkImageView image;
    TextView         contents;
    Button           gotosite;
    ProgressBarForActivity progress;

    private RequestQueue requestQueue;
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private ImageLoader imageLoader;

    /** リクエスト中フラグ */
    private boolean isRequesting = false;

    /**
     * Set to -1 when the intent carries no "article_no" extra; memberId gets the same default.
     */
    private int article_no;
    private int memberId;
    /**
     * Null until a successful response arrives, so tapping the button does nothing before then.
     */
    private String external_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including the module check below, is only logged, and the
        // activity stays open without data.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_event_detail);

            requestQueue = ((TenantApplication) getApplication()).getRequestQueue();
            imageLoader = new ImageLoader(requestQueue, imageCache);

            // モジュールが読み込まれていない場合は例外
            SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.MemberEvent);

            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, "", -1);

            article_no = getIntent().getIntExtra("article_no", -1);
            memberId = getIntent().getIntExtra("member_id", -1);

            getViews();

            getData();

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }

    /**
     * findViewsById
     */
    private void getViews() {
        title = (TextView) findViewById(R.id.event_detail_title_text);
        image = (CustomAnimationNetworkImageView) findViewById(R.id.event_detail_image);
        contents = (TextView) findViewById(R.id.event_detail_contents_text);
        gotosite = (Button) findViewById(R.id.event_detail_gotosite);
        gotosite.setOnClickListener(this);

        progress = (ProgressBarForActivity) findViewById(R.id.event_detail_view_prgressbar);
    }

    private void getData() {
        EventDetailRequestBean requestBean = new EventDetailRequestBean();
        requestBean.setArticle_no(article_no);
        EventDetailTask task = new EventDetailTask();
        task.setListener(this);
        task.execute(requestBean);
        isRequesting = true;

        progress.show();
    }


    /**
     * イベント詳細取得成功
     */
    @Override
    public void eventDetailOnResponse(EventDetailResponseBean responseBean) {
        isRequesting = false;
        if (responseBean != null && responseBean.getData() != null) {
            title.setText(responseBean.getData().getEvent_title());
            if (responseBean.getData().getEvent_images() != null && responseBean.getData().getEvent_images().length > 0) {
                image.setImageUrl(responseBean.getData().getEvent_images()[0].getThumbnail(), imageLoader);
            }
            contents.setText(responseBean.getData().getBody_text());
            external_url = responseBean.getData().getUrl();
            // The analytics label has the form "イベント/<article_no>/<title>", so article 12 titled
            // "Fair" gives "イベント/12/Fair".
            sendAnalytics("イベント/" + responseBean.getData().getArticle_no() + "/" + responseBean.getData().getEvent_title());
        } else {
            // エラートースト
            ToastManager.showErrToast(this, 1);
            // A null reply, or a reply without data, closes the screen after the toast.
            finish();
        }
        progress.hide();
    }

    /**
     * イベント詳細取得が失敗した時にコールバックされる
     */
    @Override
    public void eventDetailOnException(Exception e) {
        isRequesting = false;

        progress.hide();

        // エラートースト
        ToastManager.showErrToast(this, 1);
    }

    @Override
    public void eventDetailOnMentenance(BaseResponseBean responseBean) {
        isRequesting = false;

        progress.hide();
    }


    @Override
    public void onClick(View v) {
        if (external_url != null && !external_url.isEmpty()) {
            final Uri data = Uri.parse(external_url);
            final Intent intent = new Intent();
            intent.setClass(getApplicationContext(), EventFormActivity.class);
            intent.putExtra("URL", appendToken(data.toString(), memberId));
            startActivity(intent);
        }
    }

    /**
     * 「トークンとID」のURLパラメータをURL末尾に付加します
     * @param baseUrl 元のURL
     * @param memberId ログイン中ユーザーID
     */
    private String appendToken(String baseUrl, int memberId) {
        // Builds "id=<member>&token=<expire_at>,<hex SHA-1>" and appends it with "?" or "&",
        // depending on whether the URL already contains "?". If SHA-1 is unavailable the query
        // stays empty, so only the separator is added.
        String query = "";
        try {
            // 有効期限の定義
            final long expire_after_secs = 60 * 60 * 9 + 60 * 3;
            long expire_at = System.currentTimeMillis() / 1000 + expire_after_secs;

            // SHA-1ハッシュ生成
            String saltString = String.format("%d/%d/sfskey", memberId, expire_at);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest(saltString.getBytes());
            // The raw digest is replaced by its 40-character lowercase hex text, and that text is
            // what goes into the token.
            digest = toEncryptedString(digest).getBytes();

            // パラメータ
            String paramToken = String.format("%d,%s", expire_at, new String(digest));
            query = String.format("id=%d&token=%s", memberId, paramToken);
        } catch (NoSuchAlgorithmException nsase) {
            nsase.printStackTrace();
        }

        // Example: "/form" becomes "/form?id=5&token=1000,<hex>", while "/form?a=1" gets
        // "&id=5&token=1000,<hex>" appended.
        return String.format("%s%s%s", baseUrl, baseUrl.indexOf("?") == -1 ? "?" : "&", query);
    }

    /**
     * Each byte becomes two lowercase hex digits, and negative bytes wrap, so -1 becomes "ff" and
     * 10 becomes "0a".
     */
    private String toEncryptedString(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
