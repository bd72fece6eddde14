/*
 * Shows one video album: it fetches the album's series and episode list, lets the user step
 * through episodes, and plays them either in the base class's embedded player or on a Cast
 * receiver. onCreateView wires the views, registers a Cast consumer, asks for the membership level
 * and calls getData. The response fills curSeriesAttr and storyAttr, selects the episode matching
 * contents_id through setCurStoryAttr, and builds the horizontal episode row. setCurStoryAttr
 * moves the current episode, updates contents_id, movie_id and the prev/next flags, and ends in
 * setData, which redraws the thumbnail, purchase, viewing-limit, title, icon and like views. Taps
 * on the thumbnail, buy area and arrows go through onClick, which chooses between playback, the
 * purchase flow and a plan prompt, while Cast and player callbacks re-enter the same path, for
 * example continuous play calling next(true) when the remote queue finishes.
 */
package com.brinoren.sfs.tenant.module.vod.fragment.renewal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchContentsIineV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchContentsIineV2ResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.MovieDetailTask;
import com.brinoren.sfs.libapi.task.listener.MovieDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchContentsIineV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SwitchContentsIineV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PlayerBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.ScalingViewBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailIineListActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.renewal.contents.activity.RelatedArticleListActivity;
import com.brinoren.sfs.tenant.module.vod.activity.VodPostingActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodStoryInfoActivity;
import com.brinoren.sfs.tenant.module.vod.fragment.listener.VideoFragmentListener;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.renewal.customview.HorizontalUserIconListView;
import com.brinoren.sfs.tenant.module.vod.task.listener.PlayerParamOnExceptionListener;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class VodDetailCompatFragment extends PlayerBaseCompatFragment implements View.OnClickListener, VideoFragmentListener,
        AdapterView.OnItemClickListener, PlayerV4Fragment.OnPlayerActionListener, PlayerV4Fragment.OnChangedLimitUserInfo,
        PlayerParamOnExceptionListener
{
    public static String FRAGMENT_TAG = VodDetailCompatFragment.class.getSimpleName();  //!< フラグメントタグ
    /**
     * Argument keys are prefixed with the full class name to keep them distinct from other keys in
     * the same Bundle; onCreate reads them with -1 as the fallback.
     */
    public static final String ARG_PARAM_CONTENTS_ID = VodDetailCompatFragment.class.getName() + ".contents_id"; //!< Arguments parameter contents_id
    public static final String ARG_PARAM_ALBUM_CONTENTS_ID = VodDetailCompatFragment.class.getName() + ".album_contents_id"; //!< Arguments parameter album_contents_id

    public static String INTENT_ALBUM_CONTENTS_ID = "albumContentsId";
    public static String INTENT_CONTENTS_ID = "contentsId";

    /**
     * Singleton Cast manager; onClick asks it whether a receiver is connected and whether a remote
     * media player exists before starting Cast playback.
     */
    private ChromeCastManager mCastManager;
    /**
     * Built in onCreateView and handed to addVideoCastConsumer; onDestroyView passes this same
     * reference to removeVideoCastConsumer, so it must stay the instance that was registered.
     */
    private VideoCastConsumer mCastConsumer;

    /**
     * Starts as the argument value and is overwritten by setCurStoryAttr with the selected
     * episode's id; getStroryPosition matches it against the episode list, and getPlayerParams
     * uses it as the resume-history key.
     */
    private int contents_id;        //!< コンテンツID
    /**
     * Album id, fixed for the fragment's life; it is the contents id sent in the movie detail
     * request and the composed id used for likes, sharing and analytics.
     */
    private int album_contents_id;  //!< アルバムコンテンツID

    private MovieDetailResponseBean.DataAttr data;    //!< 動画情報

    private GlobalNaviActivity globalNaviActivity;

    private int device_cd = 3;             //!< デバイスコード

    private View rootView;     //!< ビューレイアウト
    private String movie_id; //!< ムービーID

    /**
     * Guards getData against a second concurrent request; it is set before the task runs and is
     * false after any of the three listener callbacks, and the response handler drops its work if
     * the flag is already cleared.
     */
    private boolean requestingTitle = false;    //!< 動画ストーリー取得中かどうか
    /**
     * Written by the worker thread started in setData and read on the caller's thread after
     * join(); prepareParamsForChrome also puts it into the Cast bundle.
     */
    private Bitmap thumbnailBitmap = null;            //  動画ストーリー画像情報

    /**
     * When true, setData skips the thumbnail download and the prev/next update, and isPlayable and
     * isNextPlayable both return false.
     */
    private boolean changeMovie = false;                //!< タイトル変更中かどうか
    private MovieDetailResponseBean.Series_detail_info curSeriesAttr;  //!< 現在選択中のシリーズ情報
    /**
     * Episode array from the last successful detail response; curStoryAttrPos indexes into it, and
     * after setCurStoryAttr runs curStoryAttr is the element at that index.
     */
    private MovieDetailResponseBean.Episode_list_info[] storyAttr;     //!< ストーリー情報リスト
    private int curStoryAttrPos;                                    //!< 現在選択中のストーリー（=コンテンツ）位置
    private MovieDetailResponseBean.Episode_list_info curStoryAttr;    //!< 現在選択中のストーリー（=コンテンツ）情報

    /**
     * Set by onPlayPrev and onPlayNext so that setCurStoryAttr keeps the current player instead of
     * removing it; setCurStoryAttr resets it to false after checkAndDisplayControll.
     */
    protected boolean fromPlayerOperation = false;    //!< 動画パネルで操作中かどうか
    private int duration;       //!< 表示時間

    private ImageLoader imageLoader;

    private ImageView thumbnail;
    private ImageView prevTitle;
    private ImageView nextTitle;
    private ImageView playTitle;
    private LinearLayout buyArea;
    private FrameLayout buy;

    private LinearLayout viewingLimitArea;      //!< 購入期間エリア
    private TextView viewingLimitText;          //!< 購入期間テキスト
    /**
     * Cached viewing-limit info: filled lazily from the series on first use and replaced by
     * onChangedLimitUserInfo; once set it is kept when the episode changes.
     */
    private IViewing_limit_user_info curViewingLimitUserInfo;
    private ImageView lineButton;

    /**
     * Time-of-day format with milliseconds, used only for the start and end timing log lines.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Set by setData from the purchase check: false while the series has an unpurchased product,
     * true otherwise; isPlayable requires it.
     */
    private boolean isAuthorized = false;   //!< 動画プレビューの許可

    private SfsInappbillingModule inappbillingModule;   //!< 課金

    private String seriesTitle;     //!< 動画タイトル
    /**
     * Membership level from the subscription status response; it stays 0 until that asynchronous
     * response arrives or when the response carries no mbtc value, and isMember treats 1 as a
     * member.
     */
    private int currentMemberStatusLevel;   //!< 契約情報

    private FrameLayout recommendIcon; //!< おすすめアイコン
    private FrameLayout hdIcon;        //!< HDアイコン
    private TextView  statusDate;      //!< 有効期間テキスト
    /**
     * Sub-device status from the subscription response; set to 0 when the response has no data
     * object.
     */
    private Integer  bnidMbtcSub;      //!< サブ機判定

    private int resCurStoryAttrPos;      //!< 保存済みのcurStoryAttrPos

    /**
     * Set when a Cast application connects before a local player exists; the next remote metadata
     * update clears it and calls checkAndDisplayControll for the current movie.
     */
    private Boolean recconectionCheck=false;  //!< 再接続の判定

    /**
     * True from the moment continuous play on Cast calls next(true) until the receiver reports
     * playing again; while true, further finished-queue updates return early so the next episode
     * is not started twice.
     */
    private Boolean isProcessingNextPlay =false;

    /**
     * クリックすると「関連記事一覧」に遷移する
     */
    private View.OnClickListener feedCountLayoutClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Opens the related article list for the current episode, keyed by the episode's
            // contents id rather than the album id.
            Intent intent =new Intent(getActivity(),RelatedArticleListActivity.class);
            intent.putExtra(RelatedArticleListActivity.INTENT_PARAM_CONTENTS_ID, curStoryAttr.getContents_id());
            startActivity(intent);
        }
    };

  /**
    * クリックすると「動画詳細」に遷移する
    */
    private View.OnClickListener infoIconClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                // Series and episode objects are passed as serialized byte arrays; if
                // serialization or the launch throws, the exception is printed and no screen
                // opens.
                Intent intent =new Intent(getActivity(),VodStoryInfoActivity.class);
                byte[] byte_series =RenewalUtil.serialize(curSeriesAttr);
                intent.putExtra(VodStoryInfoActivity.INTENT_SERIES_DETAIL_INFO, byte_series);
                byte[] byte_episode =RenewalUtil.serialize(curStoryAttr);
                intent.putExtra(VodStoryInfoActivity.INTENT_EPISODE_LIST_INFO, byte_episode);

                startActivity(intent);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Worked example: with 3 episodes and curStoryAttrPos 2, 2 >= 2 so there is no next episode.
     * At position 0 an unpurchased product blocks it; otherwise it is playable when episode 1 is
     * free or the series is purchased, and not while a title change is in progress. The bounds
     * check must come first because isNextFree reads index curStoryAttrPos + 1.
     */
    private boolean isNextPlayable()
    {
        if (curStoryAttrPos >= (storyAttr.length - 1))
        {
            return false;
        }
        else if (isPurchaseProduct() && !isPurchase())
        {
            return false;
        }

        if (isNextFree() || isPurchase())
        {
            return !changeMovie;
        }
        else
        {
            return false;
        }
    }
     /**
            * クリックするといいね状態を切り替える
            */
            private View.OnClickListener iineIconClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The request names the album as the composed id and the current episode as the
            // contents id; the kind value 1 is fixed here.
            SwitchContentsIineV2RequestBean sciRequest =new SwitchContentsIineV2RequestBean();

            sciRequest.setComposed_contents_id(album_contents_id); //コンポーズド コンテンツID
            sciRequest.setContents_id(contents_id); //コンテンツID
            sciRequest.setContents_kind(1); //  コンテンツ種別

            // The requested status is the inverse of the local flag: a liked episode (flag 1)
            // sends 0, other flag values send 1.
            if (curStoryAttr.getIine_flg()==1)
            {
                sciRequest.setIine_status(0);
            }
            else
            {
                sciRequest.setIine_status(1);
            }

            SwitchContentsIineV2Task task =new SwitchContentsIineV2Task();

            task.set_listener(new SwitchContentsIineV2TaskListener()
            {
                @Override
                public void SwitchContentsIineV2OnResponse(SwitchContentsIineV2ResponseBean response)
                {
                    // On success the local flag is flipped again from its current value, so it
                    // mirrors what was sent as long as nothing changed it during the request; the
                    // two icons and the toast follow the new state.
                    if (curStoryAttr.getIine_flg()==1)
                    {
                        curStoryAttr.setIine_flg(0);
                        toggleIineButton(false);
                        Toast.makeText(getActivity(), getString(R.string.fanfeed_detail_release_iine), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        curStoryAttr.setIine_flg(1);
                        toggleIineButton(true);
                        Toast.makeText(getActivity(), getString(R.string.fanfeed_detail_succeeded_iine), Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog();
                }

                @Override
                public void SwitchContentsIineV2OnException(Exception ex)
                {
                    hideProgressDialog();
                    // The hosting activity is cast to GlobalNaviActivity to reuse its error
                    // display; onCreate makes the same assumption about the activity type.
                    GlobalNaviActivity activity =(GlobalNaviActivity)getActivity();
                    activity.showError(ex);
                }

                @Override
                public void SwitchContentsIineV2OnMaintenance(BaseResponseBean response)
                {
                    hideProgressDialog();
                    GlobalNaviActivity activity =(GlobalNaviActivity)getActivity();
                    activity.showMaintain(response);
                }
            });
            // The dialog is shown before execute so it is up before a callback can hide it; each
            // of the three callbacks hides it again.
            showProgressDialog(getString(R.string.search_result_server_progress));
            task.execute(sciRequest);
        }
    };

       /**
       * クリックすると「SNS SHAREシェア」に遷移する
       */
        private View.OnClickListener shareIconClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Shares the album rather than the single episode; the share type string selects the
            // video kind.
            Timber.d("send composed contents id : "+album_contents_id);

            Intent intent =new Intent(
                    getActivity().getApplicationContext(),
                    FanfeedDetailShareActivity.class);
            intent.putExtra(FanfeedDetailShareActivity.INTENT_ITEM_ID, album_contents_id); //  シェア対象アルバムID
            intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, getString(R.string.fanfeed_detail_sns_share_type_video)); //  シェア対象種別

            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);      //  アニメーションOFF
        }
    };

    private View.OnClickListener iineListClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
        //  動画再生中の場合、一時停止させる
            if ((playerFragment!=null) &&(playerFragment.isPlay()))
            {
                playerFragment.onPause();
            }

            // The like list opens for the current episode's contents id; playback is paused first
            // so it does not continue behind the new screen.
            Intent intent =new Intent(
                    getActivity().getApplicationContext(),
                    FanfeedDetailIineListActivity.class);
            intent.putExtra(FanfeedDetailIineListActivity.INTENT_PARAM_CONTENTS_ID,curStoryAttr.getContents_id());
            startActivity(intent);
        }
    };

    private View.OnClickListener storyListRowClickListener =new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                // Row tags hold the episode index set in createStoryList; tapping the row that is
                // already current returns early, so a playing player is not torn down.
                int stroyAttrPos =(int)view.getTag();
                if (curStoryAttrPos==stroyAttrPos) return;
                setCurStoryAttr(stroyAttrPos);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Latch for logoutTask: once true, later calls return immediately.
     */
    private boolean logoutStart =false;

    public Handler mHandler =new Handler();

    /**
     * Create Fragment.
     */
    public static VodDetailCompatFragment createInstance(
            int contents_id, int albumContentsId)
    {
        // Factory used instead of the constructor so both ids travel in the arguments Bundle and
        // are restored when the system recreates the fragment.
        return init(contents_id, albumContentsId);
    }

    /**
     * Initialize fragment arguments.
     */
    private static VodDetailCompatFragment init(int contents_id,
                                           int albumContentsId)
    {
        VodDetailCompatFragment fragment = new VodDetailCompatFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_CONTENTS_ID, contents_id);
        args.putInt(ARG_PARAM_ALBUM_CONTENTS_ID, albumContentsId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Missing keys give -1 for both ids; with no arguments Bundle at all they stay at 0.
            contents_id = getArguments().getInt(ARG_PARAM_CONTENTS_ID, -1);
            album_contents_id = getArguments().getInt(ARG_PARAM_ALBUM_CONTENTS_ID, -1);
        }

        // The fragment assumes its activity is a GlobalNaviActivity; the cast throws
        // ClassCastException otherwise.
        globalNaviActivity=(GlobalNaviActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        BLog.d("VideoDescriptionViewActivity,onCreateView,,start,%s", sdf.format(new Date(System.currentTimeMillis())));
        try
        {
            // imageLoader is taken from the application before anything else, since
            // createStoryList and the like user list in setData use it.
            TenantApplication app =(TenantApplication)getActivity().getApplication();
            imageLoader = app.getImageLoader();

            super.onCreateView(inflater, container, savedInstanceState);

            rootView = inflater.inflate(R.layout.fragment_module_vod_detail, container, false);

            SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Vod);
            // 縦画面にする
            setOrientationPortrate();


            // VideoCastConsumer イベントを受け取る
            mCastManager =ChromeCastManager.getInstance();


            // Consumer 設定
            mCastConsumer=new VideoCastConsumerImpl()
            {
                @Override
                public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched)
                {
                    // Re-enabling the options menu refreshes the Cast button. When a local player
                    // exists, playback moves to the receiver: pause, remove the local player, mark
                    // Cast as connected, reset scroll and views, then getPlayerParams starts the
                    // episode again with Cast selected.
                    setHasOptionsMenu(true);

                    if (playerFragment != null)
                    {
                        //  動画再生中の場合、一時停止させる
                        if (playerFragment != null)
                        {
                            //  動画再生中の場合、一時停止させる
                            if (playerFragment.isPlay())
                            {
                                playerFragment.onPause();
                            }

                            // プレイヤー画面を削除
                            removePlayer();

                            isChromeCastConnnected = true;

                            // 表示位置を初期にする
                            resetScrollPositionAndViews();

                            getPlayerParams();
                        }
                    }
                    else
                    {
                        // No local player yet: the connection is remembered so
                        // onRemoteMediaPlayerMetadataUpdated can show the Cast controls once the
                        // receiver reports metadata.
                        recconectionCheck=true;
                    }
                }

                @Override
                public void onApplicationDisconnected(int errorCode)
                {
                    Timber.d("onApplicationDisconnected");
                }

                @Override
                public void onApplicationStatusChanged(String statusText)
                {
                    Timber.d("onApplicationStatusChanged : "+statusText);
                }

                @Override
                public void onVolumeChanged(double value, boolean isMute)
                {
                    Timber.d("onVolumeChanged");
                }

                @Override
                public void onApplicationStopFailed(int errorCode)
                {
                    Timber.d("onApplicationStopFailed");
                }

                @Override
                public void onRemoteMediaPlayerMetadataUpdated()
                {
                    Timber.d("onRemoteMediaPlayerMetadataUpdated");
                    // One-shot: the flag is cleared before checkAndDisplayControll so later
                    // metadata updates do not repeat it.
                    if (recconectionCheck==true)
                    {
                        recconectionCheck=false;
                        checkAndDisplayControll(movie_id);
                    }
                }

                @Override
                public void onRemoteMediaPlayerStatusUpdated()
                {
                    Timber.d("onRemoteMediaPlayerStatusUpdated");

                    try
                    {
                        // Clears the next-play latch once the receiver reports playing; connection
                        // exceptions are only printed and leave the latch set.
                        if (ChromeCastManager.getInstance().isRemoteMediaPlaying())
                        {
                            if (isProcessingNextPlay)
                            {
                                isProcessingNextPlay=false;
                            }
                        }
                    }
                    catch(TransientNetworkDisconnectionException e)
                    {
                        e.printStackTrace();
                    }
                    catch(NoConnectionException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int resourceId, int statusCode)
                {
                    String reason = getResources().getString(R.string.video_cast_consumer_impl_failed_reason);
                    if (resourceId > 0)
                        reason = getString(resourceId);
                }

                @Override
                public void onConnectionSuspended(int cause)
                {
                    setHasOptionsMenu(true);
                }

                @Override
                public void onConnectivityRecovered()
                {
                    setHasOptionsMenu(true);
                }

                @Override
                public void onCastAvailabilityChanged(boolean castPresent)
                {
                    setHasOptionsMenu(true);
                    // The overlay is shown when a Cast device becomes available, and only on API
                    // 11 and above.
                    if (castPresent && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                    {
                        globalNaviActivity.showOverlay(globalNaviActivity);
                    }
                }

                @Override
                public void onDisconnected()
                {
                    setHasOptionsMenu(true);

                    // On disconnect, history is logged through the activity, the Cast player view
                    // is removed, the screen goes back to portrait, and setData redraws the
                    // thumbnail and controls for the current episode.
                    globalNaviActivity.logHistory(mCastManager);

                      removeChromePlayer();

                     setOrientationPortrate();

                      setData();
                }

                @Override
                public void onReconnectionStatusChanged(int status)
                {
                    Timber.d("onReconnectionStatusChanged");
                }

                @Override
                public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem mediaQueueItem,int repeatMode, boolean shouldShowNotification)
                {
                    // Together the conditions mean the receiver finished its last item: player
                    // idle, queue present but empty, and idle reason FINISHED. An idle state for
                    // another reason, such as an error or interruption, does not advance to the
                    // next episode.
                    if ((ChromeCastManager.getInstance().getPlaybackStatus()==MediaStatus.PLAYER_STATE_IDLE) &&
                            (queueItems!=null) &&
                            (queueItems.size()==0) &&
                            (ChromeCastManager.getInstance().getIdleReason()==MediaStatus.IDLE_REASON_FINISHED))

                    {
                        setHasOptionsMenu(true);

                        globalNaviActivity.logHistory(mCastManager);

                        // Returns before removing the Cast player when a next-episode load is
                        // already under way, so repeated updates do not start it twice.
                        if (isProcessingNextPlay) return;

                        removeChromePlayer();

                        // 連続再生が有効なとき次のアイテムへ遷移する
                        if (Preference.getNonStopFlg())
                        {
                            // The latch is set before next(true) so updates that arrive during the
                            // load see it; next(true) makes setCurStoryAttr call getPlayerParams,
                            // which starts the following episode.
                            isProcessingNextPlay=true;
                            next(true);
                        }
                    }


                }

                @Override
                public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem mediaQueueItem)
                {
                    Timber.d("onRemoteMediaPreloadStatusUpdated");
                }

                @Override
                public void onUpcomingPlayClicked(View v, MediaQueueItem upcomingItem)
                {
                    Timber.d("onUpcomingPlayClicked");
                }

                @Override
                public void onUpcomingStopClicked(View v, MediaQueueItem upcomingItem)
                {
                    Timber.d("onUpcomingStopClicked");
                }

                @Override
                public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle)
                {
                    Timber.d("onTextTrackStyleChanged");
                }

                @Override
                public void onTextTrackEnabledChanged(boolean isEnabled)
                {
                    Timber.d("onTextTrackEnabledChanged");
                }

                @Override
                public void onTextTrackLocaleChanged(Locale locale)
                {
                    Timber.d("onTextTrackLocaleChanged");
                }

                @Override
                public void onRouteRemoved(MediaRouter.RouteInfo routeInfo)
                {
                }

                @Override
                public void onMediaLoadResult(int statusCode)
                {
                    Timber.d("onMediaLoadResult");
                }

                @Override
                public void onDataMessageSendFailed(int errorCode)
                {
                    Timber.d("onDataMessageSendFailed");
                }

                @Override
                public void onDataMessageReceived(String message)
                {
                    Timber.d("onDataMessageReceived" + message);
                }

                @Override
                public void onMediaQueueOperationResult(int operationId, int statusCode)
                {
                    Timber.d("onMediaQueueOperationResult");
                }

                @Override
                public void onNamespaceRemoved()
                {
                    Timber.d("onNamespaceRemoved");
                }
            };

            // Registration here is undone in onDestroyView with the same object.
            mCastManager.addVideoCastConsumer(mCastConsumer);

            viewingLimitArea =(LinearLayout)rootView.findViewById(R.id.vod_detail_viewing_limit_area);
            viewingLimitText =(TextView)rootView.findViewById(R.id.vod_detail_viewing_limit_text);



            // settingButton must run before setIconInVisible and getPrevNextHeight, which use the
            // prev and next views it looks up.
            settingButton();

            setIconInVisible();

            // Tells the base class which views host the video player and its frame.
            setVideoViewId(R.id.vod_detail_player_view);
            setVideoFrameId(R.id.vod_detail_player_frame);

            // 前へ＆次へアイコンの表示位置を取得
            getPrevNextHeight(prevTitle);

            //  契約の情報を取得
            getCurrentMemberStatusLevel();

            // The billing module's onCreate here is paired with its onDestroy in this fragment's
            // onDestroy.
            inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
            ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(globalNaviActivity);

            // The exception listener is registered before getData, so player-parameter failures
            // later in the flow reach exceptionOccurredInNonStopPlay on this fragment.
            setPlayerParamOnExceptionListener(this);
            getData();

            // LINEボタン
            lineButton =(ImageView) rootView.findViewById(R.id.vod_detail_line);
            // The LINE button is wired only when a non-empty URL is configured; the link it opens
            // is that URL with movie_id appended.
            if((Property.getLineUrl()!=null)&&(!Property.getLineUrl().isEmpty()))
            {
                lineButton.setOnClickListener(this);
                lineButton.setOnTouchListener(this);
            }
            else
            {
                if (lineButton!=null)
                {
                    lineButton.setVisibility(View.GONE);
                }
            }

            // フィードカウント
            ((ViewGroup)rootView.findViewById(R.id.vod_detail_feed_count_layout)).setOnClickListener(feedCountLayoutClickListener);

            // 詳細
            rootView.findViewById(R.id.vod_detail_info_icon).setOnClickListener(infoIconClickListener);
            // いいね登録
            rootView.findViewById(R.id.vod_detail_iine_button).setOnClickListener(iineIconClickListener);

            // SHARE
            rootView.findViewById(R.id.vod_detail_share_icon).setOnClickListener(shareIconClickListener);

        }
        catch(Exception ex)
        {
            // A failure while building the view is logged, and the possibly partly wired rootView
            // is still returned so the screen shows instead of the exception escaping.
            globalNaviActivity.hideProgressDialog();
            ex.printStackTrace();
            BLog.e(getClass().getName(), ex);
        }
        BLog.d("VideoDescriptionViewActivity,onCreateView,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
        return rootView;
    }

    /**
     * いいねアイコンの表示、非表示を制御する
          */
            private void toggleIineButton(boolean isIine)
    {
        // いいねあり
        int layoutVisibility =(isIine)?View.VISIBLE:View.GONE;

        // Exactly one of the two like icons is visible: true shows the on icon and removes the off
        // icon, false does the reverse.
        rootView.findViewById(R.id.vod_detail_iine_button_on).setVisibility(layoutVisibility);

        // いいねなし
        layoutVisibility =(!isIine)?View.VISIBLE:View.GONE;
        rootView.findViewById(R.id.vod_detail_iine_button_off).setVisibility(layoutVisibility);

    }


    @Override
    public void onDestroyView()
    {
        // onCreateView registers a new consumer for each view it makes.
        ChromeCastManager.getInstance().removeVideoCastConsumer(mCastConsumer);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        Timber.d("onDestroy");
        // Calls the billing module's onDestroy after the fragment's own teardown, matching the
        // onCreate call made in onCreateView.
        super.onDestroy();
        ((SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onDestroy(globalNaviActivity);
    }

    private void settingButton()
    {
        // Looks up the prev, next, play and buy views; prev, next and buy route taps to onClick,
        // while the play icon gets no listener here and playback starts from a thumbnail tap.
        prevTitle = (ImageView) rootView.findViewById(R.id.vod_detail_player_prev);
        prevTitle.setOnClickListener(this);
        nextTitle = (ImageView) rootView.findViewById(R.id.vod_detail_player_next);
        nextTitle.setOnClickListener(this);

        playTitle = (ImageView)rootView.findViewById(R.id.vod_detail_player_play);

        buyArea = (LinearLayout) rootView.findViewById(R.id.vod_detail_buy_area);
        buy = (FrameLayout) rootView.findViewById(R.id.vod_detail_buy);
        buy.setOnClickListener(this);
    }

    @Override
    protected void dispPlayer()
    {
        BLog.d("VideoDescriptionViewActivity,dispPlayer,,start,%s", sdf.format(new Date(System.currentTimeMillis())));
        // Hides the arrows, play icon, limit area and thumbnail before the base class shows the
        // player in the same frame.
        prevTitle.setVisibility(View.INVISIBLE);
        nextTitle.setVisibility(View.INVISIBLE);
        playTitle.setVisibility(View.INVISIBLE);
        viewingLimitArea.setVisibility(View.INVISIBLE);
        thumbnail.setVisibility(View.INVISIBLE);
        super.dispPlayer();
        BLog.d("VideoDescriptionViewActivity,dispPlayer,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
    }

    public void visibleWaitingPageOnVodDetail()
    {
        // Returns the screen to its idle state after playback: player removed, arrows restored
        // from the prev and next flags, play icon and thumbnail shown.
        removePlayer();
        dispPrevNext();
        playTitle.setVisibility(View.VISIBLE);

        String limitText = viewingLimitText.getText().toString();
        // An empty limit text keeps the area hidden; other text makes it visible again.
        if(limitText != null && limitText.isEmpty())
            viewingLimitArea.setVisibility(View.INVISIBLE);
        else
            viewingLimitArea.setVisibility(View.VISIBLE);

        thumbnail.setVisibility(View.VISIBLE);
    }

    private void setIconInVisible()
    {
        // Prev and next start hidden until setData calls dispPrevNext with the flags computed by
        // setCurStoryAttr.
        prevTitle.setVisibility(View.INVISIBLE);
        nextTitle.setVisibility(View.INVISIBLE);
    }

    public String getAnimationTitle() {
        // Returns an empty string before the detail response arrives, so setData can set the text
        // without a null check.
        return curSeriesAttr != null ? curSeriesAttr.getName() : "";
    }

    private String getStoryTitle() {
        return curStoryAttr != null ? curStoryAttr.getEpisode_title() : "";
    }

    public String getAnimationComposedInfo()
    {
        return curSeriesAttr != null ? curSeriesAttr.getComposed_info() : "";

    }

    private void dispPrevNext()
    {
        // INVISIBLE rather than GONE keeps each arrow's layout space, so hiding one arrow does not
        // shift the surrounding views.
        if (existPrev)
            prevTitle.setVisibility(View.VISIBLE);
        else
            prevTitle.setVisibility(View.INVISIBLE);
        if (existNext)
            nextTitle.setVisibility(View.VISIBLE);
        else
            nextTitle.setVisibility(View.INVISIBLE);
    }

    private void setData()
    {
        // オブジェクト取得
        thumbnail =(ImageView)rootView.findViewById(R.id.vod_detail_player_thumb);
        // The thumbnail is also the play trigger: its taps go to onClick.
        thumbnail.setOnClickListener(this);

        // 画像取得
        try
        {
            // The image is downloaded and sized only when no title change is in progress.
            if (changeMovie == false)
            {
                // The download runs on a worker thread and join() makes setData wait for it, so
                // the bitmap is available for the size calculation below; a download failure is
                // logged inside the thread and leaves the previous bitmap in the field.
                Thread thread =new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            String uri =curStoryAttr.getImage_big_url();

                            thumbnailBitmap = BitmapRequestHelper.getBitmapFromUri(uri);
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                            BLog.e(getClass().getName(), ex);
                        }
                    }
                });

                thread.start();
                thread.join();

                // 取得した画像を元に画像サイズを更新、表示
                if (thumbnailBitmap != null)
                {
                    thumbnail.setImageBitmap(thumbnailBitmap);
                }
                // Screen size stands in for the frame width when the frame's width is
                // MATCH_PARENT, because that constant is not a pixel width.
                Point screenSize = getScreenSize(globalNaviActivity.getWindowManager().getDefaultDisplay());

                FrameLayout.LayoutParams paramsfl =(FrameLayout.LayoutParams)fl.getLayoutParams();
                FrameLayout.LayoutParams paramsThumbnail =(FrameLayout.LayoutParams)thumbnail.getLayoutParams();

                int flWidth =paramsfl.width;
                if (flWidth== FrameLayout.LayoutParams.MATCH_PARENT)
                {
                    flWidth=screenSize.x;
                }
                // Height keeps the image's aspect ratio at the frame width, with integer division:
                // a 1080-pixel frame and a 640×360 bitmap give 1080*360/640 = 607.
                paramsThumbnail.height=flWidth*thumbnailBitmap.getHeight()/ thumbnailBitmap.getWidth();
                thumbnail.setLayoutParams(paramsThumbnail);
                thumbnail.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            BLog.e(getClass().getName(), ex);
        }

        if (changeMovie==false)
        {
            dispPrevNext();
        }

        // 商品購入の判定
        if ((isPurchaseProduct()) && !(isPurchase()))
        {
            // An unpurchased product shows the buy area and blocks playback through isAuthorized;
            // without a product, or once purchased, the buy area is removed.
            buyArea.setVisibility(View.VISIBLE);
            isAuthorized = false;
        }
        else
        {
            buyArea.setVisibility(View.GONE);
            isAuthorized = true;
        }
        // The play icon depends on isPlayable, so it is recomputed here after isAuthorized is
        // updated above.
        playTitle.setVisibility(isPlayable() ? View.VISIBLE : View.INVISIBLE);

        // 視聴期限の判定
        if(!isUnlimitedViewing() && getViewingLimitUserInfo() != null && isPurchase() && !isViewingUnlimitDay())
        {
            // The limit line is shown for a purchased series that is not flagged unlimited, has
            // limit info and whose limit type is not 2; getViewingLimitStr yields an empty string
            // for types other than 1.
            viewingLimitArea.setVisibility(View.VISIBLE);
            viewingLimitText.setText(getViewingLimitStr(getViewingLimitUserInfo()));
        }
        else
        {
            viewingLimitArea.setVisibility(View.GONE);
        }


        //animation_title
        TextView txt = (TextView) rootView.findViewById(R.id.vod_detail_view_animation_title);
        txt.setText(getAnimationTitle());

        // ストーリータイトル
        txt = (TextView) rootView.findViewById(R.id.vod_detail_view_story_title);
        txt.setVisibility(View.VISIBLE);
        txt.setText(getStoryTitle());

        String composed_info = getAnimationComposedInfo();
        // The composed-info view is left untouched when the series returns null for it.
        if (composed_info != null)
        {
            txt = (TextView) rootView.findViewById(R.id.vod_detail_view_story_composed_info);
            txt.setVisibility(View.VISIBLE);
            txt.setText(composed_info);
        }

        // おすすめアイコン
        recommendIcon =(FrameLayout)rootView.findViewById(R.id.vod_detail_info_recommend);
        // Recommendation and HD flags are compared with equals(1): a value of 1 shows the icon,
        // other values hide it.
        if (curSeriesAttr.getRecommend_flg().equals(1))
        {
            recommendIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            recommendIcon.setVisibility(View.GONE);
        }

        // HDアイコン
        hdIcon =(FrameLayout)rootView.findViewById(R.id.vod_detail_info_hd);
        if (curSeriesAttr.getHd_flg().equals(1))
        {
            hdIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            hdIcon.setVisibility(View.GONE);
        }

     //  進捗ダイアログを閉じる
        setDataContentsInfoView();

        // いいね値
        int userCount =0;
        ArrayList<user_info> userDataList =new ArrayList<user_info>();

        // いいね状態チェック
        if (curStoryAttr.getIine_flg()==1)
        {
            // いいねあり
            toggleIineButton(true);
        }
        else
        {
            // いいねなし
            toggleIineButton(false);
        }

        // The like user list reads its users from storyAttr at curStoryAttrPos; with no episodes
        // or no users it gets a count of 0 and an empty list.
        HorizontalUserIconListView horizontalUserIconListView =(HorizontalUserIconListView)rootView.findViewById(R.id.vod_detail_iine_user_list);

        if ((storyAttr!=null) &&(storyAttr.length>0))
        {
            user_info[] userInfos =storyAttr[curStoryAttrPos].getIine_users();

            if ((userInfos!=null) &&(userInfos.length>0))
            {
                userCount=userInfos.length;
                userDataList=new ArrayList<user_info>(Arrays.asList(userInfos));
            }
        }
        // Tapping the user strip opens the full like list through iineListClickListener.
        horizontalUserIconListView.setIineCount(userCount);
        horizontalUserIconListView.setListData(userDataList, imageLoader);
        horizontalUserIconListView.setOnClickListener(iineListClickListener);
 }

    private boolean isPlayable()
    {
        // All three must hold: no blocking unpurchased product, the episode free or the series
        // purchased, and no title change in progress. Example: a free episode in a series without
        // a product is playable even though purchase_flg is not 1.
        return isAuthorized && (isFree() || isPurchase()) && !changeMovie;
    }

    private boolean isFree()
    {
        // Reads the current episode, so it needs curStoryAttr to have been set by setCurStoryAttr
        // first.
        return curStoryAttr.getFree_flg() == 1;
    }

    private boolean isMember()
    {
        // Only level 1 counts as a member; for other levels the buy button shows the member-only
        // alert.
        return currentMemberStatusLevel == 1;
    }

    private boolean isSubDevice()
    {
        return bnidMbtcSub==1;
    }

    private boolean isUnlimitedViewing()
    {
        // A missing flag counts as not unlimited.
        return curSeriesAttr.getUnlimited_viewing_flg() != null
                && curSeriesAttr.getUnlimited_viewing_flg() == 1;
    }

    private boolean isPurchaseProduct()
    {
        // A series sells something when it carries product info; whether it is bought is tracked
        // separately by purchase_flg.
        return (curSeriesAttr.getProduct_info() != null);
    }

    private boolean isPurchase()
    {
        // purchase_flg 1 means bought; it is refreshed when getData reloads the detail after a
        // successful purchase.
        return (curSeriesAttr.getPurchase_flg() == 1);
    }

    /**
     * 視聴期間情報更新時に利用
     */
    @Override
    public void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info userInfo) {
        Timber.d("onChangedLimitUserInfo");
        // Replaces the cached info, so later visibility checks in setData use it as well, and
        // rewrites the label at once.
        this.curViewingLimitUserInfo = userInfo;
        viewingLimitText.setText(getViewingLimitStr(curViewingLimitUserInfo));
    }

    private IViewing_limit_user_info getViewingLimitUserInfo()
    {
        // Falls back lazily to the series' limit info; after that the cached value wins over the
        // series until onChangedLimitUserInfo replaces it.
        if(curViewingLimitUserInfo == null)
            curViewingLimitUserInfo = curSeriesAttr.getViewing_limit_user_info();

        return curViewingLimitUserInfo;
    }
//  購入期間チェック
    private boolean isViewingUnlimitDay()
    {
        // Type 2 is treated as having no day limit, which hides the limit line in setData.
        if(curViewingLimitUserInfo == null)
            curViewingLimitUserInfo = curSeriesAttr.getViewing_limit_user_info();

        return(curViewingLimitUserInfo != null && curViewingLimitUserInfo.getType() != null
                && curViewingLimitUserInfo.getType()==2);
    }

    private String getViewingLimitStr(IViewing_limit_user_info viewing_limit_user_info)
    {
        // Returns an empty string for null input, for limit types other than 1, and when day1 does
        // not parse.
        String viewingLimitStr = "";
        if(viewing_limit_user_info == null)
        {
            Timber.d("getViewingLimitStr: viewing_limit_user_info is null.");
            return viewingLimitStr;
        }

        // day1 is an integer in yyyyMMddHHmm form; it is parsed with the first pattern and printed
        // again with the slash-and-colon pattern of the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");


        if(viewing_limit_user_info.getType() == 1) {
            try {
                String begin_view_day1 = format1.format(format.parse(String.valueOf(viewing_limit_user_info.getDay1())));
                if (viewing_limit_user_info.getBegin_view_flg() == 0) {
                    // When viewing has not begun (flag 0), day1 and day2 are inserted into a
                    // format string after the label; otherwise only the formatted day1 follows the
                    // label.
                    String begin_view_day2 = String.format(getString(R.string.vod_detail_viewing_limit_comment), begin_view_day1, viewing_limit_user_info.getDay2());
                    viewingLimitStr = getString(R.string.vod_detail_viewing_limit) + begin_view_day2;
                } else {
                    viewingLimitStr = getString(R.string.vod_detail_viewing_limit) + begin_view_day1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Timber.d("getViewingLimitStr: %s", viewingLimitStr);
        return viewingLimitStr;
    }

    private void setCurStoryAttr(int stroyAttrPos)
    {
        // An empty list or an out-of-range index returns without changing anything, so next at the
        // last episode or prev at the first leaves the selection as it is.
        if (storyAttr == null || storyAttr.length < 1) return;
        if (storyAttr.length <= stroyAttrPos || stroyAttrPos < 0) return;

        curStoryAttr = storyAttr[stroyAttrPos];
        curStoryAttrPos=stroyAttrPos;

        // contents_id, movie_id and duration follow the selection, so later requests, history
        // lookups and posting use the newly selected episode.
        contents_id = curStoryAttr.getContents_id();
        movie_id = curStoryAttr.getMovie_id();
        duration = curStoryAttr.getDuration();

        // Worked example with 4 episodes: position 0 gives existPrev false and existNext true;
        // position 3 gives existPrev true and existNext false.
        existPrev = curStoryAttrPos > 0;
        existNext = curStoryAttrPos < (storyAttr.length - 1);

        // Computed after the position fields are updated, since isNextPlayable reads them.
        isNextPlayable = isNextPlayable();

        // 再生中なら一時停止する
        if(playerFragment != null)
        {
            // Pausing first stops the old episode while the selection changes.
            if(playerFragment.isPlay()) {
                playerFragment.onPause();
            }
        }
        // 動画パネルでの操作ではないとき
        if (!fromPlayerOperation)
        {
            // A selection made on the screen removes the player; a move from the player's own
            // prev/next keeps it for the following load.
            removePlayer();
        }

        // Updates the player controls for the new movie_id; the override below sets the ids on the
        // base class before delegating.
        checkAndDisplayControll(movie_id);

        fromPlayerOperation = false;

        // Playback starts here only when isNonStopPlay is set; next(true) and prev(true) set it
        // for the duration of their call.
        if (isNonStopPlay)
        {
            getPlayerParams();
        }

        setData();
    }
    private int getStroryPosition()
    {
        // Returns the index of the episode whose id matches contents_id. Example: ids 11, 12, 13
        // with contents_id 12 give 1.
        int stroyAttrPos=0;

        for (stroyAttrPos=0; stroyAttrPos<storyAttr.length ;stroyAttrPos++)
        {
            if (storyAttr[stroyAttrPos].getContents_id()==contents_id) break;
        }

        // No match leaves the loop at storyAttr.length, which falls back to the first episode;
        // contents_id 99 in the example above gives 0.
        if (stroyAttrPos==storyAttr.length) stroyAttrPos=0;

        return stroyAttrPos;
    }

    private void getCurrentMemberStatusLevel()
    {
        // Asynchronous: until this response arrives, isMember still sees the initial level 0.
        RequestHelper.checkSubscriptionStatusInAppRequestBean( globalNaviActivity,  new SubscriptionStatusInAppTaskListener()
        {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean res)
            {
                try
                {
                    // A response without data or without mbtc yields level 0, which isMember
                    // treats as not a member.
                    int level = 0;
                    Timber.d("subscriptionStatusInAppOnResponse: %s", res.getData() != null && res.getData().getMbtc() != null);
                    if(res.getData() != null && res.getData().getMbtc() != null)
                    {
                        level = res.getData().getMbtc();
                        Timber.d("subscriptionStatusInAppOnResponse: %s", res.getData().getMbtc());
                    }

                    if(currentMemberStatusLevel != level)
                        currentMemberStatusLevel = level;

                    if(res.getData()!=null)
                    {
                        bnidMbtcSub = res.getData().getMbtcSubStatus();     //  サブ機判定
                    }
                    else
                    {
                        bnidMbtcSub = 0;
                    }

                   //  会員番号
                   membershipNumber = res.getData().getMbtc_membership_number();

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception exception)
            {
                // Errors and maintenance responses are shown to the user, and the member level
                // keeps its previous value.
                Timber.e(exception, "subscriptionStatusInAppOnException");
                showError(exception);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean bean)
            {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(bean);
            }
        }, null);
    }

    /**
     * 動画とストーリーの情報を取得
     */
    private void getData()
    {
        // Returns at once while a request is pending, so repeated calls, for example after a
        // purchase, do not stack up.
        if (requestingTitle) return;
        requestingTitle = true;

        showProgressDialog(getString(R.string.search_result_server_progress));

        MovieDetailRequestBean mrb =new MovieDetailRequestBean();

        // The request is made for the album id; the episode to show is picked afterwards from the
        // returned list by contents_id.
        mrb.setContents_id(album_contents_id);

        MovieDetailTask task = new MovieDetailTask();
        task.setListener(new MovieDetailTaskListener()
        {
            @Override
            public void movieDetailOnResponse(MovieDetailResponseBean response)
            {
                try
                {
                    // A response that arrives after the flag was cleared is ignored.
                    if (requestingTitle == false) return;
                    requestingTitle = false;

                    // Hiding the dialog is posted with runOnUiThread so the dialog is touched on
                    // the UI thread whichever thread delivers the response.
                    globalNaviActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                hideProgressDialog();
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                                BLog.e(getClass().getName(), ex);
                            }
                        }
                    });

                    data = response.getData();

                    // With no data an error toast is shown and the earlier series and episode
                    // state is left as it was.
                    if (data == null)
                    {
                        ToastManager.showErrToast(globalNaviActivity, 1);
                        return;
                    }

                    //  動画情報とストーリー情報を取得する
                    curSeriesAttr = data.getSeries_detail_info();
                    storyAttr =data.getEpisode_list_info();

                    // getPlayerSize is called on the player frame before setCurStoryAttr goes on
                    // to lay out the thumbnail.
                    FrameLayout playerFrame =(FrameLayout)rootView.findViewById(R.id.vod_detail_player_frame);
                    getPlayerSize(playerFrame);

                    // The initial selection matches contents_id from the arguments, or the first
                    // episode when none matches.
                    curStoryAttrPos=getStroryPosition();
                    setCurStoryAttr(curStoryAttrPos);
                    // When the base class flagged saved state, the saved position replaces the
                    // initial one, and setState is raised for the base class.
                    if (isSaved)
                    {
                        isSaved=false;
                        setCurStoryAttr(resCurStoryAttrPos);
                        setState=true;
                    }

                    // Story一覧を作成
                    createStoryList(storyAttr);

                    // Runs after the list is built, so the controls reflect the final selection,
                    // including a restored one.
                    checkAndDisplayControll(movie_id);

                    seriesTitle = curSeriesAttr.getName();

                    // The analytics path joins the Japanese word for video, the album id and the
                    // series title with slashes.
                    globalNaviActivity.sendAnalytics("動画/" + album_contents_id + "/" + seriesTitle);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    BLog.e(getClass().getName(), ex);
                    ToastManager.showErrToast(globalNaviActivity, 1);
                }
                BLog.d("VideoDescriptionViewActivity,onResponse,TitleRequest,end,%s", sdf.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void movieDetailOnException(Exception exception)
            {
                // Failure clears the request flag so getData can run again, and drops the current
                // episode.
                requestingTitle = false;

                Timber.e(exception, "movieDetailOnException");
                curStoryAttr = null;

                globalNaviActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            hideProgressDialog();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
                showError(exception);
            }

            @Override
            public void movieDetailOnMentenance(BaseResponseBean bean)
            {
                // Maintenance also clears the flag, hides the dialog on the UI thread and shows
                // the maintenance notice.
                requestingTitle = false;

                globalNaviActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            hideProgressDialog();
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
                showMaintain(bean);
            }
        });

        task.execute(mrb);
    }




    private void createStoryList(MovieDetailResponseBean.Episode_list_info[] storyAttr)
    {
        ViewGroup parentLayout =(ViewGroup)rootView.findViewById(R.id.vod_story_hrz_list);

        // If rows already exist it returns, so a reload after a purchase keeps the existing rows
        // instead of appending duplicates.
        if (parentLayout.getChildCount()>0) return;

        LayoutInflater inflater =globalNaviActivity.getLayoutInflater();

        for (int i=0; i <storyAttr.length ; i++)
        {
            ViewGroup ll =(ViewGroup)inflater.inflate(R.layout.list_row_module_vod_detail_story, null);

            CustomAnimationNetworkImageView thumbnail =(CustomAnimationNetworkImageView)ll.findViewById(R.id.vod_detail_story_thumbnail);
            // Rows use the small image URL; the large image goes to the main thumbnail in setData.
            loadThumbnail(thumbnail,storyAttr[i].getImage_small_url(),imageLoader);

            TextView summary =(TextView)ll.findViewById(R.id.vod_detail_story_summary);
            summary.setText(storyAttr[i].getEpisode_title());

            // The row index is stored as its tag for storyListRowClickListener.
            ll.setTag(i);
            ll.setOnClickListener(storyListRowClickListener);
            parentLayout.addView(ll);
        }
    }

    private void getPlayerParams()
    {
        // Resume position comes from the history stored under contents_id; an episode without
        // history starts at 0.
        VodHistoryManager historyManager =VodHistoryManager.getInstance();
        historyManager.setContext(globalNaviActivity);

        VodHistoryManager.HistoryData data =historyManager.getDataForKey(contents_id);

        if (data!=null)
        {
            setContinuePlayPos(data.getStopPosition());
        }
        else
        {
            setContinuePlayPos(0);
        }

        // Parameterのセット
        setParams(album_contents_id, contents_id, movie_id);
        setIsVod();
        // Story
        setDataAttr(curStoryAttr);
        // play() is called after the ids, VOD mode and episode data are set on the base class,
        // which it plays from.
        play();
        // The play event appends the episode id, the episode title and a trailing play marker to
        // the album path used in getData.
        globalNaviActivity.sendAnalytics("動画/" + album_contents_id + "/" + seriesTitle + "/" + contents_id + "/" + curStoryAttr.getEpisode_title() + "/再生");


    }

    private void startVodPostingActivity()
    {
        // 動画再生中の場合、停止させる
        if ((playerFragment!=null) &&(playerFragment.isPlay()))
        {
            playerFragment.onPause();
        }
        // Removing the player after pausing leaves the screen in its idle state while the posting
        // screen is open.
        removePlayer();

        Intent i = new Intent(globalNaviActivity, VodPostingActivity.class);
        i.putExtra(VodPostingActivity.INTENT_ALBUM_CONTENTS_ID, album_contents_id);
        i.putExtra(VodPostingActivity.INTENT_CONTENTS_ID, contents_id);
        i.putExtra(VodPostingActivity.INTENT_MOVIE_ID, movie_id);
        i.putExtra(VodPostingActivity.INTENT_DURATION, duration);
        // The request code comes from an integer resource, so a result handler must compare
        // against the same resource.
        startActivityForResult(i, getResources().getInteger(R.integer.vod_post));
    }

    private void startProductPurchaseFlow()
    {
        Timber.d("startProductPurchaseFlow");

        MovieDetailResponseBean.Product_info product_info;
        MovieDetailResponseBean.Viewing_limit_master_info limit;
        String product_name;
        // Product info is taken from the series; without it on either object, the flow logs a
        // warning and returns.
        if (curSeriesAttr.getProduct_info() != null)
        {
            // シリーズの購入
            product_info = curSeriesAttr.getProduct_info();
            limit = product_info.getViewing_limit_info();
            product_name = limit.getTitle();
            Timber.d("Set product_info from series: name=%s, cd=%s, price=%s, limit=%s",
                    product_name, product_info.getProducts_cd(), product_info.getPrice(), product_info.getViewing_limit_info().getDay1());
        }
        else if (curStoryAttr.getProduct_info() != null)
        {
            // ストーリーの購入
            product_info = curSeriesAttr.getProduct_info();
            limit = product_info.getViewing_limit_info();
            product_name = limit.getTitle();
            Timber.d("Set product_info from story: name=%s", product_name);
        }
        else
        {
            Timber.w("Product_info must not be null.");
            return;
        }

        int products_cd = product_info.getProducts_cd();
        String product_id_android = product_info.getProduct_id_android();
        // -1 marks no day limit; the days are filled only for limit type 1, matching the label
        // logic in getViewingLimitStr.
        int day1 = -1, day2 = -1;

        // 視聴期限
        if (limit.getType() == 1) {
            day1 = limit.getDay1();
            day2 = limit.getDay2();
        }

        // The billing module runs the purchase UI and reports the outcome through this listener;
        // the activity it passes back, when not null, is finished on success, cancel and failure.
        inappbillingModule.startAction(globalNaviActivity, products_cd, product_id_android, product_name, day1, day2, false, new SfsInappbillingModule.OnProductPurchaseListener() {
            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity)
            {
                Timber.d("onPurchaseSucceeded");
                if(activity != null) {
                    activity.finish();
                }
                // After a purchase the detail is fetched again so purchase_flg, and with it the
                // buy area and play state, reflect the new status.
                getData();
            }
            @Override
            public void onPurchaseCanceled(@Nullable Activity activity)
            {
                Timber.d("onPurchaseCanceled");
                if(activity != null) {
                    activity.finish();
                }
            }
            @Override
            public void onPurchaseFailed(@Nullable Activity activity)
            {
                Timber.d("onPurchaseFailed");
                if(activity != null) {
                    activity.finish();
                }
            }
            @Override
            public void onAlreadyPurchased()
            {
                // Already-purchased only logs; the screen keeps its state until the next reload.
                Timber.d("onAlreadyPurchased");
            }

            @Override
            public void onMaintenance(String message)
            {
                Timber.d("onMaintenance");
                showAlert(message);
            }

            @Override
            public void onException(Exception exception)
            {
                Timber.e(exception, "onException");
                showError(exception);
            }
        });
    }

    private void navigateToPlayMovieIfPurchased() {
        Timber.d("navigateToPostPhotoIfPurchased");
        // Subscription check wrapped by a progress dialog shown when it starts and hidden when it
        // finishes; a successful result starts playback through getPlayerParams.
        inappbillingModule.startAction(globalNaviActivity, new SfsInappbillingModule.SimpleOnSubscriptionListener()
        {
            @Override
            public void onCheckSubscriptionStarted()
            {
                super.onCheckSubscriptionStarted();
                globalNaviActivity.showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished()
            {
                super.onCheckSubscriptionFinished();
                globalNaviActivity.hideProgressDialog();
            }
    
            @Override
                public void onPurchaseSucceeded(@Nullable Activity activity)
            {
                Timber.d("onPurchaseSucceeded");
                if(activity != null)
                {
                    activity.finish();
                }

                getPlayerParams();
            }

            @Override
            public void onMaintenance(String message)
            {
                showMaintain(message);
            }

            @Override
            public void onException(Exception exception)
            {
                showError(exception);
            }
        });
    }

    private void navigateToPostMovieIfPurchased() {
        Timber.d("navigateToPostMovieIfPurchased");
        // Same subscription check as navigateToPlayMovieIfPurchased, but success opens the posting
        // screen.
        inappbillingModule.startAction(globalNaviActivity, new SfsInappbillingModule.SimpleOnSubscriptionListener()
        {
            @Override
            public void onCheckSubscriptionStarted()
            {
                super.onCheckSubscriptionStarted();
                globalNaviActivity.showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished()
            {
                super.onCheckSubscriptionFinished();
                globalNaviActivity.hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity)
            {
                Timber.d("onPurchaseSucceeded");
                if(activity != null)
                {
                    activity.finish();
                }

                startVodPostingActivity();
            }

            @Override
            public void onMaintenance(String message)
            {
                showMaintain(message);
            }

            @Override
            public void onException(Exception exception)
            {
                showError(exception);
            }
        });
    }

    public void next(boolean isNonStopPlay)
    {
        // The flag holds the passed value for this call so setCurStoryAttr can start playback,
        // then is reset so later selections do not auto-play.
        this.isNonStopPlay = isNonStopPlay;
        setCurStoryAttr(curStoryAttrPos + 1);
        // setData runs again after setCurStoryAttr; when the index is out of range setCurStoryAttr
        // returns early, and this call alone redraws the screen for the unchanged episode.
        setData();

        // 繰り返し再生を止める
        this.isNonStopPlay = false;
    }

    private void prev(boolean isNonStopPlay)
    {
        // Mirror of next, with the index moved back by one.
        this.isNonStopPlay = isNonStopPlay;
        setCurStoryAttr(curStoryAttrPos - 1);
        setData();

        // 繰り返し再生を止める
        this.isNonStopPlay = false;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Views are matched against the fields set in settingButton, setData and onCreateView.
            if(v.equals(prevTitle))
            {
                prev(false);
            }
            else if(v.equals(nextTitle))
            {
                next(false);
            }
            else if(v.equals(buy))
            {
                // Non-members get an alert first; members with an unpurchased product enter the
                // purchase flow; otherwise the tap does nothing.
                if(!isMember())
                {
                    showAlert(getString(R.string.vod_detail_buy_member_only));
                }
                else if(isPurchaseProduct() && !isPurchase())
                {
                    startProductPurchaseFlow();
                }
            }
            else if(v.equals(thumbnail))
            {
                // userが再生可かどうか確認する
                if(isPlayable())
                {
                    // The target depends on Cast state: connected without a remote player shows an
                    // alert and stops, connected with one switches to Cast and resets the views,
                    // and disconnected uses the local player.
                    if(mCastManager.isConnected())
                    {
                        if(mCastManager.getRemoteMediaPlayer()==null)
                        {
                            // 設定エラー（設定がない）
                            showAlert(getResources().getString(R.string.chrome_cast_cannot_cast_device_start_up));
                            return;
                        }
                        // チャンネル接続
                        isChromeCastConnnected = true;
                        // 表示位置を初期にする
                        resetScrollPositionAndViews();


                    }
                    else
                    {
                        // チャンネル未接続
                        isChromeCastConnnected = false;
                    }

                    getPlayerParams();
                }
                else if(isPurchaseProduct() && !isPurchase())
                {
                    // An unpurchased product is handled through the buy area, so the thumbnail tap
                    // is ignored.
                    Timber.d("do nothing");
                }
                else
                {
                    // 再生可能なプランへ促す。
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                    ((GlobalNaviActivity)getActivity()).setFragmentInMainFrame(fragment, InappbillingInduceFragment.FRAGMENT_TAG);
                }
            }
            else if (v == lineButton)
            {
                BLog.d("Line: %s%s", Property.getLineUrl(), movie_id);
                // The movie id is appended directly to the configured LINE URL.
                launchFromLink(Property.getLineUrl() + movie_id);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            BLog.e(getClass().getName(), ex);
        }
    }

    private void launchFromLink(String url)
    {
        Timber.d("launchFromLink: url=%s", url);
        // create intent
        Intent i = new Intent(Intent.ACTION_VIEW);
        // set URL
        i.setData(Uri.parse(url));
        // open url in another activity
        try {
            // ActivityNotFoundException means no app handles the URL; it is printed and the tap
            // has no further effect.
            startActivity(i);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayPrev()
    {
        // Marking the move as coming from the player keeps the player in place, and prev(true)
        // starts the previous episode.
        fromPlayerOperation = true;
        prev(true);
    }

    @Override
    public void onPlayNext()
    {
        fromPlayerOperation = true;
        next(true);
    }

    @Override
    protected void changeSizeThumbnailImageView(int wid, int hei)
    {
        try
        {
            // The null check skips resizing when the thumbnail has not been looked up yet; setData
            // assigns it.
            if (thumbnail!=null)
            {
                FrameLayout.LayoutParams flp =(FrameLayout.LayoutParams)thumbnail.getLayoutParams();
                flp.width =wid;
                flp.height=hei;

                thumbnail.setLayoutParams(flp);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void changeLocationPrevNextImageView(float y)
    {
        try
        {
            // Both arrows move to the same y so they stay level with each other.
            if (prevTitle!=null)
            {
                prevTitle.setY(y);
            }
            if (nextTitle!=null)
            {
                nextTitle.setY(y);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setDataContentsInfoView()
    {
        BLog.d("TitleInfoFragment,executeCreateView,,start,%s", sdf.format(new Date(System.currentTimeMillis())));
        try
        {
            // The finally block hides the progress dialog whether the series is null or not, which
            // is why setData calls this to close the dialog.
            if (curSeriesAttr == null)
            {
                BLog.d("TitleInfoFragment,executeCreateView,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
                return;
            }
        }
        catch(Exception ex)
        {
            BLog.e(getClass().getName(), ex);
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                globalNaviActivity.hideProgressDialog();
            }
            catch(Exception ex)
            {
                BLog.e(getClass().getName(), ex);
                ex.printStackTrace();
            }
        }
        BLog.d("TitleInfoFragment,executeCreateView,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // A list selection must not auto-play, so isNonStopPlay is cleared around
            // setCurStoryAttr and restored afterwards.
            boolean isNonStopPlay=this.isNonStopPlay;
            this.isNonStopPlay=false;

            setCurStoryAttr(position);

            this.isNonStopPlay=isNonStopPlay;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try
        {
            super.onConfigurationChanged(newConfig);

            // Landscape turns the player full screen; portrait restores the sizes kept in oldWidth
            // and oldHeight.
            if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
            {
                try
                {
                    // 表示切替アニメーションを無効にする（リフレクションで呼び出す）
                    globalNaviActivity.getSupportActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class).invoke(globalNaviActivity.getSupportActionBar(), false);
                }
                catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                }
                catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                }
                catch(NoSuchMethodException e)
                {
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                }
                // The action bar is hidden after its show/hide animation was disabled by
                // reflection; a failed reflective call is logged and the bar is still hidden.
                globalNaviActivity.getSupportActionBar().hide();
                globalNaviActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                FrameLayout playerFrame = (FrameLayout) rootView.findViewById(getVideoFrameId());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    // 仮想ボタン非表示
                    View decorView = globalNaviActivity.getWindow().getDecorView();
                    // On KitKat and above the navigation and status bars are hidden in sticky
                    // immersive mode, and the listener reapplies the flags when the system UI
                    // changes again.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

                    // 再びSystemUIの表示が変化した時のイベントを取得する
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                            {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility)
                                {
                                    // 仮想ボタン非表示
                                    VodDetailCompatFragment.this.setSystemUiVisibility(Configuration.ORIENTATION_LANDSCAPE);
                                }
                            }
                    );
                }

                // The player frame and the video frame are both set to the full screen size in
                // pixels.
                Point screenSize = getScreenSize(globalNaviActivity.getWindowManager().getDefaultDisplay());
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) playerFrame.getLayoutParams();
            flParams.width = screenSize.x;
            flParams.height = screenSize.y;

                playerFrame.setLayoutParams(flParams);

                setVideoFrameSize(screenSize.x,screenSize.y);

                FrameLayout rootFrame = (FrameLayout) rootView.findViewById(R.id.movie_detail_view_area);
                rootFrame.setBackgroundColor(Color.BLACK);
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // Portrait shows the action bar again and sizes frame, video and thumbnail back to
                // the saved portrait size.
                globalNaviActivity.getSupportActionBar().show();
                FrameLayout playerFrame = (FrameLayout) rootView.findViewById(getVideoFrameId());
                FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) playerFrame.getLayoutParams();
                fl_params.width = oldWidth;
                fl_params.height = oldHeight;
                playerFrame.setLayoutParams(fl_params);

                setVideoFrameSize(oldWidth,oldHeight);

                ViewGroup.LayoutParams ivParams = thumbnail.getLayoutParams();
                ivParams.width = oldWidth;
                ivParams.height = oldHeight;
                thumbnail.setLayoutParams(ivParams);

                globalNaviActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    View decorView = globalNaviActivity.getWindow().getDecorView();
                    // Clears the hiding flags; the listener keeps the system UI visible if its
                    // visibility changes again.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                            {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility)
                                {
                                    // 仮想ボタン表示
                                    VodDetailCompatFragment.this.setSystemUiVisibility(Configuration.ORIENTATION_PORTRAIT);
                                }
                            }
                    );
                }
                FrameLayout rootFrame = (FrameLayout) rootView.findViewById(R.id.movie_detail_view_area);
                // The background returns to the renewal button color resource, replacing the black
                // used in landscape.
                rootFrame.setBackgroundColor(getResources().getColor(R.color.RenewalCommonButtonColor));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            BLog.e(getClass().getName(), ex);
        }
    }

    private void setSystemUiVisibility(int orientation)
    {
        // Reapplies the flags chosen in onConfigurationChanged for the given orientation; below
        // KitKat it does nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                globalNaviActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                globalNaviActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    public void getPrevNextHeight(final View v)
    {
        // The arrow's y position is read from a layout listener because it is not known before the
        // view has been laid out.
        final ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        if (viewTreeObserver.isAlive())
        {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    try
                    {
                        if (v == null)
                        {
                            return;
                        }

                        // Layout passes before the view has a width are ignored; the listener
                        // removes itself on the first pass with a width, so prevNextHeight is set
                        // once.
                        if (v.getWidth() <= 0)
                        {
                            return;
                        }
                        ScalingViewBaseCompatFragment.removeGlobalOnLayoutListener(v.getViewTreeObserver(), this);

                        prevNextHeight = (int) v.getY();

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        BLog.e(getClass().getName(), ex);
                    }
                }
            });
        }
    }
    public void logoutTask()
    {
        // Only the first call flips the flag; later calls return at once.
        if (logoutStart == true)
        {
            return;
        }

        logoutStart = true;
    }

    @Override
    public void completePlay()
    {
        // When playback completes the screen returns to portrait and to the idle page with
        // thumbnail and controls.
        setOrientationPortrate();
        visibleWaitingPageOnVodDetail();
    }


    private boolean isNextFree()
    {
        // Reads the episode after the current one; isNextPlayable calls it only after checking
        // that such an episode exists.
        return storyAttr[curStoryAttrPos +1].getFree_flg()==1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        try
        {
            // The activity adds the Cast button to the menu; an exception is printed and the menu
            // is left as it is.
            globalNaviActivity.setCastButtonMenuItem(menu, mCastManager);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu so the Cast button appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void prepareParamsForChrome()
    {
        super.prepareParamsForChrome();

        // Adds the current thumbnail bitmap and its big-image URL to the bundle prepared by the
        // base class for Cast.
        Bundle bundle=super.getBundleData();
        bundle.putParcelable("thumbnailImage",thumbnailBitmap);
        bundle.putString("thumbnailUrl",curStoryAttr.getImage_big_url());
    }

    @Override
    protected void checkAndDisplayControll(String movie_id)
    {
        // Sets the current album, episode and movie ids on the base class before it decides which
        // controls to display.
        setParams(album_contents_id, contents_id, movie_id);


        super.checkAndDisplayControll(movie_id);
    }

    @Override
    protected void removeChromePlayer()
    {
        super.removeChromePlayer();
    }

    @Override
    protected void dispChromePlayerInner()
    {
        super.dispChromePlayerInner();
    }

    @Override
    public void exceptionOccurredInNonStopPlay()
    {
        // A player-parameter failure sends the user to the plan prompt, the same screen a
        // thumbnail tap opens when playback is not allowed.
        InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
        ((GlobalNaviActivity)getActivity()).setFragmentInMainFrame(fragment, InappbillingInduceFragment.FRAGMENT_TAG);
    }
}
