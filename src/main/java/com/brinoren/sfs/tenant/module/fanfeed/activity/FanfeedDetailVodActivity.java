/*
 * Shows the detail screen for a video fan-feed post. It hands shared layout, menu, saved state,
 * clicks and activity results to a common attachment object, and fills in a thumbnail, a title
 * block and a detail button through that attachment's callbacks. After creation it shows a
 * progress dialog and asks the server for the user's subscription status. If the video is free or
 * the user is a paid member, it fetches a country code and then player parameters. Only non-empty
 * parameters reveal the play icon and let a thumbnail tap reach play().
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.evtato.core.Property;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.GetCntryCdTaskListener;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.SubscriptionStatusInAppTask;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.MoviePlayInfoModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;

import timber.log.Timber;

/**
 * Class FanfeedDetailVodActivity .
 * <p/>
 * This class is a implementation of activity fanfeed detail (vod).
 *
 */
public class
        FanfeedDetailVodActivity
        extends PlayerBaseActivity
        implements FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, View.OnClickListener, SubscriptionStatusInAppTaskListener
{

    /** Common fanfeed detail object. */
    private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment = new FanfeedDetailCommonActivityFragmentAttachment();
    /** Play detail button. */
    private Button detailButton;
    /** Request queue for image loading. */
    private RequestQueue requestQueue;
    /** Cache for thumbnail image. */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    /** Image loader for thumbnail image. */
    private ImageLoader imageLoader;
    /** Play image. */
    private ImageView playImageView;
    // リクエスト中チェック用
    private boolean isRequesting = false;
    // 登録（購入）済み状況チェック用
    private SfsInappbillingModule inappbillingModule; // 定期購読処理クラス
    /**
     * Starts true so thumbnail taps do nothing before the playability check ends. It is cleared in
     * the not-playable branch of the subscription response and in each of the three
     * player-parameter callbacks.
     */
    private boolean isRequestingPlayable = true;
    /**
     * Set in playerParamOnResponse and false on the player-parameter error and maintenance
     * callbacks. changePlayable uses it for the play icon's visibility, and onClick uses it to
     * decide whether a thumbnail tap calls play().
     */
    private boolean isPlayable = false;
    // 有料会員チェック用
    private int isPaidMember = 0;

    /**
     * Create intent.
     *
     * @param context     context
     * @param detailModel model
     * @return intent create
     */
    public static Intent createIntent(final Context context, final FanfeedDetailModel detailModel)
    {
        // Passes this class so the attachment's intent, which carries the detail model, opens this
        // activity.
        return FanfeedDetailCommonActivityFragmentAttachment.createIntent(context, detailModel,
                FanfeedDetailVodActivity.class);
    }

    // ################################################
    // Activity Lifecycle
    // ################################################

    /**
     * On create method.
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // super.onCreate runs first, then the attachment binds to this activity before the billing
        // module and image loader are created.
        Timber.d("onCreate: %s", savedInstanceState);

        // 親クラスのメソッドを実行します.
        super.onCreate(savedInstanceState);

        // 共通アタッチメントの初期化を行います.
        commonAttachment.bindOnCreate(this, savedInstanceState);

        // 定期購読処理クラスのインスタンスを生成
        this.inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        // The module comes from the module manager and is cast straight to the in-app billing
        // type. onDestroy releases it with the matching onDestroy(this).
        inappbillingModule.onCreate(this);

        // Initialize.
        requestQueue = ((TenantApplication) getApplication()).getRequestQueue();
        // Uses the application's shared request queue and a NoImageCache. setupCustomDisplayView
        // hands this loader to the thumbnail view.
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // 動画のviewIdを設定します。
        setVideoViewId(R.id.fanfeed_detail_extra_layout);

        // set the ID of view frame of Fanfeed Detail Vod
        setVideoFrameId(R.id.vod_detail_player_frame);
    }

    /**
     * Runs the base restore first, then lets the attachment restore its own state from the same
     * bundle.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        commonAttachment.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Writes the base state first, then the attachment's state into the same bundle.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        commonAttachment.onSaveInstanceState(outState);
    }

    /**
     * サムネイル上の再生ボタンの表示を切り替えます。
     */
    private void changePlayable(){
        // Depends on playImageView, which setupCustomDisplayView assigns. Shown when playable,
        // otherwise INVISIBLE so the layout keeps its space.
        playImageView.setVisibility(isPlayable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // 共通アタッチメントの処理を実行します.
        commonAttachment.onPostCreate(savedInstanceState);

        // 再生・詳細ボタンのタップを無効にします
        showProgressDialog(getString(R.string.search_result_server_progress));
        // Starts the chain subscription status → country code → player parameters. Each result
        // path hides the progress dialog shown just above.
        getIsPlayableAsync();
    }

    @Override
    protected void onResume()
    {
        // 親クラスのメソッドを実行します.
        super.onResume();

        // 共通アタッチメントの処理を実行します.
        commonAttachment.onResume();
    }

    @Override
    protected void onPause()
    {
        // 親クラスのメソッドを実行します.
        super.onPause();

        // 共通アタッチメントの処理を実行します.
        commonAttachment.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // 親クラスのメソッドを実行します.
        super.onDestroy();

        // 共通アタッチメントの処理を実行します.
        commonAttachment.onDestroy();
        // The null check guards the release call.
        if (inappbillingModule != null)
        {
            inappbillingModule.onDestroy(this);
        }
    }

    @Override
    public void onClick(final View v)
    {
        // The attachment sees every click first. The switch then handles only the two view ids
        // specific to this screen.
        commonAttachment.onClick(v);
        switch (v.getId())
        {
            // Opens the video detail screen, passing the model's album contents id and contents id
            // as extras.
            case R.id.fanfeed_detail_btn_category_detail:
            {
                final FanfeedDetailModel detailModel = commonAttachment.getDetailModel();
                final int album_content_id = detailModel.albumContentsId();
                final int contents_id = detailModel.contentsId();

                Intent intent = new Intent(this, VodDetailCompatActivity.class);
                intent.putExtra(VodDetailCompatActivity.INTENT_ALBUM_CONTENTS_ID, album_content_id);
                intent.putExtra(VodDetailCompatActivity.INTENT_CONTENTS_ID, contents_id);
                startActivity(intent);
                break;
            }
            case R.id.vod_detail_player_thumb:
            {
                // While the check runs (isRequestingPlayable true), a tap does nothing. Once it is
                // false, a tap with isPlayable false also does nothing.
                if (isRequestingPlayable){
                    // 再生トークンの取得前はタップを無効化します
                    break;
                }
                if (isPlayable){
                    play();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The attachment gets the first chance at the result; only results it reports as not
        // handled go to the base class.
        boolean isComplete = commonAttachment.onActivityResult(requestCode, resultCode, data);
        if (!isComplete)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ################################################
    // ICommonAttachmentListener
    // ################################################

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupCustomDisplayView(ViewGroup displayFrame, FanfeedDetailModel detailModel)
    {
        // Category detail image.
        CustomAnimationNetworkImageView thumbImageView = (CustomAnimationNetworkImageView) findViewById(R.id.vod_detail_player_thumb);

        // The image is fetched through imageLoader, and its NoImageCache keeps nothing between
        // loads. This activity also registers as the thumbnail's click listener, so taps reach
        // onClick.
        thumbImageView.setImageUrl(detailModel.thumbnail(), imageLoader);
        thumbImageView.setOnClickListener(this);

        // Play image.
        playImageView = (ImageView) findViewById(R.id.vod_detail_player_play);
        // Kept hidden until the player-parameter response sets isPlayable and changePlayable runs.
        playImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupCustomTitleView(ViewGroup titleFrame, FanfeedDetailModel detailModel)
    {
        // moviePlayInfo may be null. The three strings then stay empty, and the title layout is
        // not made visible by this method.
        final MoviePlayInfoModel moviePlayInfo = detailModel.moviePlayInfo();
        // Title, WA program title, Scene title.
        String title = "";
        String waTitle = "";
        String start = "";

        if (moviePlayInfo != null)
        {
            // 動画再生情報が存在する場合のみ、値を設定します.
            title = moviePlayInfo.seriesName();
            waTitle = moviePlayInfo.episodeTitle();
            start = moviePlayInfo.startSecString();
        }

        // UI componentsの取得を行います.
        TextView titleTextView         = (TextView) titleFrame.findViewById(R.id.fanfeed_detail_vod_title);
        TextView waTitleTextView       = (TextView) titleFrame.findViewById(R.id.fanfeed_detail_vod_wa_title);
        TextView sceneTitleTextView    = (TextView) titleFrame.findViewById(R.id.fanfeed_detail_vod_scene_title);
        TextView sceneCharaTextView    = (TextView) titleFrame.findViewById(R.id.fanfeed_detail_vod_scene_view);

        // Logs the three values used to decide whether the title block is shown.
        Timber.d("setupCustomTitleView: %s, %s, %s", title, waTitle, start);

        // 値が入っているかを先にチェック
        if ((title != null && !title.isEmpty()) || (waTitle != null && !waTitle.isEmpty()) || (start != null && !start.isEmpty())) {


            // Title
            titleTextView.setText(title);

            // WA program title
            waTitleTextView.setText(waTitle);

            // Scene title
            sceneTitleTextView.setText(start);

            // Shown if any one of the three strings is non-empty. For example, title "", waTitle
            // "" and start "12" still reveals the layout with only the scene row filled.
            titleFrame.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
        }

        // Official feeds restyle the title in bold at the medium text size. They prefer the
        // article title and hide the program title, scene title and scene character rows.
        if (detailModel.feedType() == FeedType.OFFICIAL) {
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_size_medium));
            titleTextView.setTextColor(getResources().getColor(R.color.selector_common_button_text_color_renewal));

            // The article title replaces the text only when it is non-empty. Otherwise the series
            // name set above stays.
            if (detailModel.articleTitle() != null && !detailModel.articleTitle().isEmpty()) {
                titleTextView.setText(detailModel.articleTitle());
            }

            waTitleTextView.setVisibility(View.GONE);
            sceneTitleTextView.setVisibility(View.GONE);

            // Scene characters
            sceneCharaTextView.setVisibility(View.GONE);
        }

        // 詳細ボタンのイベントリスナを追加します.
        detailButton = (Button) findViewById(commonAttachment.getDetailButtonId());
        // The button id comes from the attachment, so the lookup is null-checked before attaching
        // this listener.
        if (detailButton != null) {
            detailButton.setOnClickListener(this);
        }

        // 掲載終了でない場合のみ詳細ボタンを表示します
        if(!detailModel.publishEndFlg()){
            // Shown with a click listener only while the post's publish-end flag is false.
            detailButton.setOnClickListener(this);
            detailButton.setVisibility(View.VISIBLE);
        } else {
            // Posts whose publishing has ended hide the detail button.
            detailButton.setVisibility(View.GONE);
        }
    }

    // ################################################
    // ISfsInappbillingModule
    // ################################################

    /**
     * 定期購読処理クラスのインスタンスを取得
     */
    @Override
    public SfsInappbillingModule getSfsInappbillingModule()
    {
        // Returns the module created in onCreate, or null if accessed before onCreate.
        return inappbillingModule;
    }

    // ################################################
    // 利用権、有料会員チェック処理
    // ################################################

    private void getIsPlayableAsync(){
        // Sends a request with no fields set. Because the listener is this activity, results
        // arrive in the three subscriptionStatusInApp methods below.
        SubscriptionStatusInAppRequestBean request = new SubscriptionStatusInAppRequestBean();
        SubscriptionStatusInAppTask task = new SubscriptionStatusInAppTask();
        task.setListener(this);
        task.execute(request);
    }

    // 有料会員チェック結果受け取り用メソッド
    @Override
    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean bean) {
        if ((bean != null)){
            // Only the value 1 counts as a paid member in the check below. A null bean leaves
            // isPaidMember at 0.
            isPaidMember = bean.getData().getMbtc();
        }

        FanfeedDetailModel detailModel = commonAttachment.getDetailModel();

        // 無料ファンフィード または 有料会員の場合に再生GO
        if((detailModel != null && detailModel.moviePlayInfo() != null && detailModel.moviePlayInfo().freeFlag()) || isPaidMember == 1){
            // For example, freeFlag true with isPaidMember 0 still proceeds, and so does freeFlag
            // false with isPaidMember 1. Only when both fail does the else branch end the check.
            getFanfeedDetailPlayerParam();
        } else {
            // 無料動画で無い＋有料会員でない場合は無条件で再生ボタンをタップさせないようにします
            changePlayable();
            // From here taps are honored, but isPlayable is still false, so they do nothing.
            isRequestingPlayable = false;
            hideProgressDialog();
        }
    }

    @Override
    public void subscriptionStatusInAppOnException(Exception exception) {
        // Hides the dialog and shows the error. isRequestingPlayable stays true on this path, so
        // thumbnail taps remain ignored.
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void subscriptionStatusInAppOnMentenance(BaseResponseBean data) {
        // Shows the maintenance message. As on the exception path, the playable flags are left
        // unchanged.
        hideProgressDialog();
        showMaintain(data);
    }

    // ################################################
    // Override PlayerBase
    // ################################################

    @Override
    protected void play() {
        // isRequesting blocks a second start. Only completePlay clears it, so repeated taps during
        // playback are dropped.
        if (isRequesting){
            return;
        }
        isRequesting = true;
        FrameLayout frame = (FrameLayout) findViewById(R.id.vod_detail_player_frame);
        // The player frame is hidden while playback starts and shown again in completePlay.
        frame.setVisibility(View.INVISIBLE);

        // Fetch model.
        FanfeedDetailModel detailModel = commonAttachment.getDetailModel();

        int album_content_id = detailModel.albumContentsId();
        int contents_id = detailModel.contentsId();

        // 有効なmovie_idの取得
        String movie_id = detailModel.moviePlayInfo().movieId();

        Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", album_content_id, contents_id, movie_id);
        // The ids, movie id, start second and duration are handed to the base class before
        // super.play(). This method reads moviePlayInfo without a null check.
        setParams(album_content_id, contents_id, movie_id);

        // スタート秒を設定
        setStartSec(detailModel.moviePlayInfo().startSec());

        // 再生時間を設定
        setDuration(detailModel.moviePlayInfo().duration());

        // The base class starts playback with the values set above.
        super.play();
    }

    @Override
    public void completePlay(){
        // After the base completion runs, clearing the flag lets the next tap start playback
        // again.
        super.completePlay();
        isRequesting = false;
        FrameLayout frame = (FrameLayout) findViewById(R.id.vod_detail_player_frame);
        frame.setVisibility(View.VISIBLE);
    }

    private void getFanfeedDetailPlayerParam(){
        // Shows the progress dialog again, because this step can also run after the subscription
        // response.
        showProgressDialog(getString(R.string.search_result_server_progress));
        // 国コード取得を行います。
        Property.initialize(this);
        // The broker fetches a country code from the init endpoint and reports through the
        // listener set below. Property.initialize runs first, before the broker is created.
        BgnBroker broker = new BgnBroker(getApplicationContext(), "http://init.example/if/init.php");
        broker.setGetCntryCdTaskListener(new GetCntryCdTaskListener()
        {
            @Override
            public void getCntryCdOnResponse(String country_cd)
            {
                // The country code feeds the player-parameter request.
                getPlayerParam(country_cd);
            }

            @Override
            public void getCntryCdOnException(Exception ex)
            {
                // 例外発生時は処理を終了します。
                ex.printStackTrace();
                // Posts the dialog dismissal to the main thread with runOnUiThread, since the
                // broker's callback thread is not assumed to be the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideProgressDialog();
                    }
                });

                // Shows an error toast. On this path isRequestingPlayable is not cleared, so
                // thumbnail taps stay ignored.
                ToastManager.showErrToast(me, 1);
            }
        });
        broker.getCntryCdProcess();
    }

    private void getPlayerParam(String country_cd)
    {
        // Fetch model.
        FanfeedDetailModel detailModel = commonAttachment.getDetailModel();
        // モデルが無い場合は処理を実行しません。
        if (detailModel.moviePlayInfo() == null) {
            // Without movie info there is nothing to request. The dialog is hidden, but the
            // playable flags are left as they were.
            hideProgressDialog();
            return;
        }

        int album_content_id = detailModel.albumContentsId();
        int contents_id = detailModel.contentsId();

        // 有効なmovie_idの取得
        String movie_id = detailModel.moviePlayInfo().movieId();

        // Logs the same ids that play() later passes to the player.
        Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", album_content_id, contents_id, movie_id);

        PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
        requestBean.setContents_id(contents_id);
        requestBean.setMovie_id(movie_id);
        // The device code comes from the base class, and the country code from the broker goes in
        // the C field.
        requestBean.setDevice_cd(getDeviceCode());
        requestBean.setC(country_cd);
        PlayerParamTask task = new PlayerParamTask();
        task.setListener(
                new PlayerParamTaskListener() {
                    /**
                     * AsyncTaskからのレスポンスを受けた場合の処理
                     *
                     * {@inheritDoc}
                     */
                    @Override
                    public void playerParamOnResponse(PlayerParamResponseBean playerParamResponseBean) {
                        Timber.d("playerParamOnResponse");


                        // Cleared before isPlayable is computed, so taps after this point are
                        // decided by isPlayable alone.
                        isRequestingPlayable = false;

                        if(playerParamResponseBean.getData() != null){
                            PlayerParamResponseBean.DataAttr data = playerParamResponseBean.getData();
                            // All three of S, A and D must be non-null and non-empty. For example,
                            // S "x", A "y" and D "" gives false, so the icon stays hidden.
                            isPlayable = (data.getS() != null && !data.getS().isEmpty()
                                    && data.getA() != null && !data.getA().isEmpty()
                                    && data.getD() != null && !data.getD().isEmpty());
                        } else {
                            isPlayable = false;
                        }

                        changePlayable();

                        hideProgressDialog();
                    }

                    /**
                     * AsyncTaskで例外が発生した場合の処理
                     *
                     * {@inheritDoc}
                     */
                    @Override
                    public void playerParamOnException(Exception exception) {
                        Timber.e(exception, "playerParamOnException");

                        // On an exception the video is marked not playable and the play icon is
                        // hidden, but taps are no longer blocked by the pending check.
                        isRequestingPlayable = false;
                        isPlayable = false;
                        changePlayable();

                        hideProgressDialog();
                    }

                    @Override
                    public void playerParamOnMentenance(BaseResponseBean baseResponseBean) {
                        Timber.d("playerParamOnMentenance");

                        isRequestingPlayable = false;
                        // Maintenance is handled like an exception, with no message shown to the
                        // user.
                        isPlayable = false;
                        changePlayable();

                        hideProgressDialog();
                    }
                }
        );
        // The task calls back into the anonymous listener above. Each of its three callbacks hides
        // the progress dialog.
        task.execute(requestBean);


    }

    // ################################################
    // Menu
    // ################################################

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Builds the menu through the attachment only when a detail model exists and the feed is
        // not official. Otherwise it returns false and no menu is shown.
        return (commonAttachment != null && commonAttachment.getDetailModel() != null &&
                commonAttachment.getDetailModel().feedType() != FeedType.OFFICIAL) ?
                commonAttachment.onCreateOptionsMenu(menu) : false;
    }

    // ################################################
    // GET
    // ################################################

    @Override
    public int getCustomDisplayViewLayoutResourceId()
    {
        // Layout for the display frame; setupCustomDisplayView looks up its thumbnail and play
        // views.
        return R.layout.view_module_fanfeed_detail_vod_display;
    }

    @Override
    public int getCustomTitleViewLayoutResourceId()
    {
        // Layout for the title frame; setupCustomTitleView reads its four text views and its title
        // layout.
        return R.layout.view_module_fanfeed_detail_vod_title;
    }

    @Override
    public boolean isShowAnyLinkText()
    {
        // All three link-text options return true for this screen. The external-link variant
        // ignores its model argument.
        return true;
    }

    @Override
    public boolean isShowExternalLinkText(final FanfeedDetailModel detailModel)
    {
        return true;
    }

    @Override
    public boolean isShowInternalLinkText()
    {
        return true;
    }
}
