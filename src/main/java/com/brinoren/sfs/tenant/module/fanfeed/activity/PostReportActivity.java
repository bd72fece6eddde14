/*
 * Shows a fan-feed post, comment or reply comment as the report target and sends the user's report
 * text about it. Callers build the launch intent with one of the createIntent overloads. onCreate
 * then resolves the target into nickName, commentBody and iconSrc, trying comment extras first,
 * then the detail model, then the loose post extras, and displays it. The report action in the
 * menu validates the text and queues the request through RequestHelper. isRequesting blocks a
 * second send until validation fails or a listener callback clears it. Saved state carries the
 * draft text and the detail model across recreation.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTReportResponseBean;
import com.brinoren.sfs.libapi.task.listener.PostFCTReportTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;

import timber.log.Timber;

/**
 * コメント通報を行うActivity
 * 利用範囲について
 *  投稿: 投稿通報
 *  コメント: コメント通報、返信コメント通報
 */
public class PostReportActivity extends ModuleBaseActivity {

    /**
     * Item id for the single report action; Menu.FIRST keeps it clear of android.R.id.home, which
     * onOptionsItemSelected handles.
     */
    private static final int MENU_ID_REPORT = Menu.FIRST;

    /*
     インテントパラメータ
     */

    private static final String PARAM_FANFEED_DETAIL_MODEL = "fanfeed_detail_model";
    /**
     * Post fields used when no FanfeedDetailModel is passed. onCreate reads nickname, body and
     * icon only when neither a comment id nor a model is present. postReport reads the article
     * number and feed type whenever the model is null.
     */
    private static final String PARAM_FANFEED_DETAIL_BODY = "fanfeed_body";
    private static final String PARAM_FANFEED_DETAIL_NICKNAME = "fanfeed_nickname";
    private static final String PARAM_FANFEED_DETAIL_ICON = "fanfeed_icon";
    private static final String PARAM_FANFEED_DETAIL_ARTICLE_NO = "fanfeed_article_no";
    private static final String PARAM_FANFEED_DETAIL_FEEDTYPE = "fanfeed_feed_type";
    /**
     * The presence of PARAM_COMMENT_ID alone makes onCreate treat the target as a comment or reply
     * and show the target fields below.
     */
    private static final String PARAM_COMMENT_ID = "comment_id";
    private static final String PARAM_TARGET_NICKNAME = "target_nick_name";
    private static final String PARAM_TARGET_COMMENT_BODY_TEXT = "comment_body_text";
    private static final String PARAM_TARGET_ICON = "target_icon";
    /*
     状態保持パラメータ
     */
    private static final String PARAM_EDITING_COMMENT_BODY = "editing_comment_body";  // 編集中の本文

    /**
     * Post report from a model: no comment id is put, so commentId stays null and the model's own
     * nickname, body and icon are shown.
     */
    public static Intent createIntent(Context context, FanfeedDetailModel model){
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, model);
        return intent;
    }

    /**
     * Comment report: the post still comes from the model for articleNo and feedType, while the
     * displayed target comes from the comment.
     */
    public static Intent createIntent(Context context, FanfeedDetailModel model, CommentModel comment) {
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, model);
        intent.putExtra(PARAM_COMMENT_ID, comment.getId());
        intent.putExtra(PARAM_TARGET_NICKNAME, comment.getNickname());
        intent.putExtra(PARAM_TARGET_COMMENT_BODY_TEXT, comment.getComment());
        intent.putExtra(PARAM_TARGET_ICON, comment.getIcon());
        return intent;
    }

    /**
     * 返信コメントの通報画面遷移インテント作成
     */
    public static Intent createIntent(Context context, FanfeedDetailModel model, FCTFeedCommentListResponseBean.Comment_list_info commentInfo) {
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, model);
        intent.putExtra(PARAM_COMMENT_ID, commentInfo.getId());
        intent.putExtra(PARAM_TARGET_NICKNAME, commentInfo.getNickname());
        intent.putExtra(PARAM_TARGET_COMMENT_BODY_TEXT, commentInfo.getComment());
        intent.putExtra(PARAM_TARGET_ICON, commentInfo.getIcon());
        return intent;
    }

    /**
     * Post report without a model. postReport reads the article number and feed type back with
     * getIntExtra, defaulting to -1 when absent.
     */
    public static Intent createIntent(Context context, Integer reportArticleNumber, String nickName, String watchWordText, String iconSrc, Integer feedType) {
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_ARTICLE_NO, reportArticleNumber);
        intent.putExtra(PARAM_FANFEED_DETAIL_NICKNAME, nickName);
        intent.putExtra(PARAM_FANFEED_DETAIL_BODY, watchWordText);
        intent.putExtra(PARAM_FANFEED_DETAIL_ICON, iconSrc);
        intent.putExtra(PARAM_FANFEED_DETAIL_FEEDTYPE, feedType);
        return intent;
    }

    /**
     * 返信コメント通報インテント作成
     */
    public static Intent createIntent(Context context, Integer reportArticleNumber, String nickName, String watchWordText, String iconSrc, Integer feedType,
                                      Integer replyId, String replyNickName, String replyCommentFrom, String replyIconSrc) {
        // Reply report without a model: because the comment id is present, onCreate shows the
        // reply fields, and the post fields serve only for articleNo and feedType in postReport.
        Intent intent = new Intent(context, PostReportActivity.class);
        intent.putExtra(PARAM_FANFEED_DETAIL_ARTICLE_NO, reportArticleNumber);
        intent.putExtra(PARAM_FANFEED_DETAIL_NICKNAME, nickName);
        intent.putExtra(PARAM_FANFEED_DETAIL_BODY, watchWordText);
        intent.putExtra(PARAM_FANFEED_DETAIL_ICON, iconSrc);
        intent.putExtra(PARAM_FANFEED_DETAIL_FEEDTYPE, feedType);
        intent.putExtra(PARAM_COMMENT_ID, replyId);
        intent.putExtra(PARAM_TARGET_NICKNAME, replyNickName);
        intent.putExtra(PARAM_TARGET_COMMENT_BODY_TEXT, replyCommentFrom);
        intent.putExtra(PARAM_TARGET_ICON, replyIconSrc);
        return intent;
    }

    /**
     * Checked against bodyText.length() in postReport: 2000 characters pass, 2001 raise the
     * exceeded alert with this number formatted in.
     */
    private static final int bodyTextMaxCount = 2000;

    /*
     バインド
     */
    private EditText bodyEditText;  // 本文
    private TextView bodyCountText; // 本文文字数
    private LayoutInflater inflater;

    // 状態保持
    private boolean isRequesting = false;

    /**
     * Null when launched through the overloads that carry loose post extras.
     */
    private FanfeedDetailModel detailModel;
    /**
     * Stays null for post reports and is passed as null to requestPostFCTReport in that case.
     */
    private Integer commentId;
    private String nickName;
    private String commentBody;
    private String iconSrc;

    /**
     * API通信で使用するキュー
     */
    private RequestQueue requestQueue;

    /**
     * 画像キャッシュ
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     * アイコン画像読み込むためのもの
     */
    private ImageLoader imageLoader;

    /**
     * プログレスダイアログ
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate: %s", savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_fanfeed_post_report);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // インテントから通報対象を取得（再生成時も同じインテントを使用）
        {
            Intent intent = getIntent();
            detailModel = intent.getParcelableExtra(PARAM_FANFEED_DETAIL_MODEL);

            // 対象コメント初期化
            if(intent.hasExtra(PARAM_COMMENT_ID)) {
                // hasExtra guarantees the key exists, so the -1 default is not reached for an int
                // extra.
                commentId = intent.getIntExtra(PARAM_COMMENT_ID, -1);
                nickName = intent.getStringExtra(PARAM_TARGET_NICKNAME);
                commentBody = intent.getStringExtra(PARAM_TARGET_COMMENT_BODY_TEXT);
                iconSrc = intent.getStringExtra(PARAM_TARGET_ICON);
            }
            else if(detailModel != null){
                nickName = detailModel.nickname();
                commentBody = detailModel.bodyText();
                iconSrc = detailModel.icon();
            }
            else {
                nickName = intent.getStringExtra(PARAM_FANFEED_DETAIL_NICKNAME);
                commentBody = intent.getStringExtra(PARAM_FANFEED_DETAIL_BODY);
                iconSrc = intent.getStringExtra(PARAM_FANFEED_DETAIL_ICON);
            }
        }

        // APIリクエストキュー取得
        requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
        // The ImageLoader gets the shared request queue plus this activity's NoImageCache
        // instance.
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // 通報対象情報
        NetworkImageView targetIconView = (NetworkImageView)findViewById(R.id.fanfeed_post_report_target_icon_imageview);
        // A null icon hides the view entirely instead of showing an empty image.
        if (iconSrc == null) {
            targetIconView.setVisibility(View.GONE);
        }
        else {
            targetIconView.setImageUrl(iconSrc, imageLoader);
        }

        TextView targetNickNameView = (TextView)findViewById(R.id.fanfeed_post_report_target_nickname_textview);
        // A null nickname falls back to the owner nickname string resource.
        if(nickName == null){
            targetNickNameView.setText(getString(R.string.fanfeed_owner_nickname));
        }
        else {
            targetNickNameView.setText(nickName);
        }

        TextView targetBodyTextView = (TextView)findViewById(R.id.fanfeed_post_report_target_body_textview);
        targetBodyTextView.setText(commentBody);

        // 本文テキスト
        bodyEditText = (EditText)findViewById(R.id.fanfeed_post_report_edit_body);
        // 本文文字数表示
        bodyCountText = (TextView)findViewById(R.id.fanfeed_post_report_bodytext_count);
        // The initial count reflects the empty field, because onRestoreInstanceState only fills
        // the text after onCreate returns.
        observInputCount(bodyEditText, bodyCountText);

        // 本文最大文字数
        TextView bodyTextMaxCountTextView = (TextView)findViewById(R.id.fanfeed_post_report_bodytext_max_count);
        bodyTextMaxCountTextView.setText("/" + bodyTextMaxCount);
        // Both counters are hidden. Since the watcher updates the count only while it is visible,
        // it keeps its initial value.
        bodyCountText.setVisibility(View.GONE);
        bodyTextMaxCountTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the restored draft replaces the empty field and triggers the
        // watcher.
        super.onRestoreInstanceState(savedInstanceState);
        // If no model was saved, this yields null, which matches what the loose-extra launch
        // produced in onCreate anyway.
        detailModel = savedInstanceState.getParcelable(PARAM_FANFEED_DETAIL_MODEL);
        bodyEditText.setText(savedInstanceState.getString(PARAM_EDITING_COMMENT_BODY));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model is saved only when present, matching the null restore path.
        if (detailModel != null) {
            outState.putParcelable(PARAM_FANFEED_DETAIL_MODEL, detailModel);
        }
        outState.putString(PARAM_EDITING_COMMENT_BODY, bodyEditText.getText().toString());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The action bar is configured before super.onPostCreate, with -1 passed to setTitle
        // alongside the title.
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.title_activity_postreport), -1);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses a custom action view, so its taps go to the view's click listener and
        // never reach onOptionsItemSelected.
        MenuItem menuItem = menu.add(0, MENU_ID_REPORT, 0, R.string.fanfeed_post_report_menu_report);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItem.setActionView(R.layout.view_module_base_menu_button_report);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRequesting) {
                    // リクエスト中の場合、何もせず終了
                    return;
                }
                // The flag is set before postReport runs so that a fast second tap returns early.
                // postReport resets it itself on validation failure.
                isRequesting = true;
                setControlEnabled(false);
                // False means local validation failed and no request was sent, so the field is
                // made clickable again at once.
                if (!postReport()) {
                    setControlEnabled(true);
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected: %s", item);
        // Only the home item is handled here; the report action is handled by its action view
        // listener.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean postReport(){
        Timber.d("postReport");

        // Example: with a model, articleNo is the model's articleNo(); without one it is the
        // intent extra, or -1 if that extra was never put.
        Integer articleNo = -1;
        if(detailModel != null){
            articleNo = detailModel.articleNo();
        }
        else {
            articleNo = getIntent().getIntExtra(PARAM_FANFEED_DETAIL_ARTICLE_NO, -1);
        }

        /*
         * ローカルバリデーション
         */
        String bodyText = bodyEditText.getText().toString();

        // 本文: 入力必須判定
        if (bodyText.length() == 0) {
            showAlert(getString(R.string.fanfeed_confirm_post_report_required));
            isRequesting = false;
            return false;
        }

        // 本文: 最大文字数判定
        if (bodyText.length() > bodyTextMaxCount) {
            showAlert(String.format(getString(R.string.fanfeed_post_report_exceeded), bodyTextMaxCount));
            isRequesting = false;
            return false;
        }

        Integer feedType = -1;
        if(detailModel != null){
            // The enum ordinal of the model's feed type; the intent path is expected to carry the
            // same numeric form.
            feedType = detailModel.feedType().ordinal();
        }
        else {
            feedType = getIntent().getIntExtra(PARAM_FANFEED_DETAIL_FEEDTYPE, -1);
        }

        // The dialog stays up until one of the three listener callbacks hides it.
        showProgressDialog(getString(R.string.fanfeed_post_report_progress_title));
        // Sends articleNo, commentId (null for post reports), feedType and the current field text;
        // returning true means only that the request was queued.
        RequestHelper.requestPostFCTReport(articleNo, commentId, feedType, bodyEditText.getText().toString(),
                new PostFCTReportTaskListener() {
                    @Override
                    public void postFCTReportOnResponse(PostFCTReportResponseBean result) {
                        Timber.d("postFCTReportOnResponse");
                        hideProgressDialog();
                        showAlert(getString(R.string.fanfeed_post_report_succeeded));
                        // RESULT_OK tells the caller the report was accepted, and finish() closes
                        // the screen right after the success alert is shown.
                        setResult(RESULT_OK);
                        finish();
                        isRequesting = false;
                    }

                    @Override
                    public void postFCTReportOnException(Exception e) {
                        Timber.e(e, "postFCTReportOnException");
                        hideProgressDialog();
                        showError(e);
                        setControlEnabled(true);
                        isRequesting = false;
                    }

                    @Override
                    public void postFCTReportOnMaintenance(BaseResponseBean result) {
                        Timber.d("postFCTReportOnMaintenance");
                        // A maintenance response shows the maintenance notice and restores the
                        // controls so the user can retry later.
                        showMaintain(result);
                        hideProgressDialog();
                        setControlEnabled(true);
                        isRequesting = false;
                    }
                }
        );

        return true;
    }

    /**
     * コントロールの活性/非活性を設定
     */
    private void setControlEnabled(boolean enable) {
        // Only the edit field's clickability is toggled; double submission of the report button is
        // prevented by isRequesting instead.
        bodyEditText.setClickable(enable);
    }

    /**
     * テキスト入力を監視し、文字数を表示する
     */
    private void observInputCount(EditText watchText, final TextView countText) {
        // 初期値設定
        if (watchText.getText() == null) {
            // The count starts at zero for null text, otherwise at the current length, before any
            // typing.
            countText.setText("0");
        } else {
            countText.setText(String.valueOf(watchText.getText().length()));
        }

        // 入力イベント
        watchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is updated only while it is visible; since onCreate hides it, typing
                // leaves the label unchanged unless it is shown elsewhere.
                if (countText.getVisibility() == View.VISIBLE) {
                    countText.setText(String.valueOf(s.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }
}
