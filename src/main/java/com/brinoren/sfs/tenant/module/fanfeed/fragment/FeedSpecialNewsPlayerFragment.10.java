package com.brinoren.sfs.tenant.module.fanfeed.fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;
import com.evtato.bean.response.PutvlResponseBean;
import com.evtato.core.Preference;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.evtato.sdk.exception.NotPreparationException;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Plays the video attached to an official feed article. It first loads the article detail, then
 * fetches player parameters, and drives playback, progress display and viewing-position reports
 * from Timer tasks posted back through handler.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, SubscriptionStatusInAppTaskListener {

    private int album_contents_id;
    private BgnBroker broker;
    private int contents_id;
    private String movie_id;
    private OnChangedLimitUserInfo onChangedLimitUserInfo;
    private int playPos;
    int screenh;
    int screenw;
    private VideoSurfaceView videoSurfaceView;
    private Handler handler;
    private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment;
    private boolean isRequesting;
    private boolean isPlayable;
    private int device_cd;
    private boolean isStopPlayer;

    protected String playerS;
    protected String playerA;
    protected String playerD;

    public Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscnsMap;

    protected Point getVideoFrameSize(int id) {
        FrameLayout framelayout = (FrameLayout)view.findViewById(id);
        int layoutwidth = 0;
        int layoutheight = 0;

        // Returns 0 x 0 when the frame is not found. getWidth and getHeight are also 0 before the
        // frame has been laid out.
        if(framelayout != null) {
            layoutwidth = framelayout.getWidth();
            layoutheight = framelayout.getHeight();
        }

        return new Point(layoutwidth, layoutheight);
    }

    protected void setVideoFrameSize(int width, int height) {
        changeScreenSize(width, height);
    }

    protected void playInner() {
        Point point = getVideoFrameSize();
        portWidth = point.x;
        portHeight = point.y;

        // oldWidth and oldHeight are only updated in portrait, so in landscape they keep the last
        // portrait size.
        if (isPortrait()) {
            oldWidth = portWidth;
            oldHeight = portHeight;
        }

        // 再生画面を表示
        screenw = portWidth;
        screenh = portHeight;
        // This is the reverse of visibleWaitingPage. The player parent is shown and the waiting
        // frame is hidden while the player is created.
        parentView.setVisibility(View.VISIBLE);
        videoFrame.setVisibility(View.INVISIBLE);
        try {
            // Failures while creating the player are only printed, and the player view stays
            // visible.
            onAfterCreate();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    protected int oldWidth;
    protected int oldHeight;
    protected int portWidth;
    protected int portHeight;


    @Override
    protected boolean isPortrait() {
        Configuration config = getResources().getConfiguration();
        // Only ORIENTATION_PORTRAIT counts. Landscape and undefined are both treated as not
        // portrait.
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * The key is prefixed with the class name so it cannot clash with other fragment arguments.
     */
    private static final String ARG_PARAM_ARTICLE_NO = FeedSpecialNewsPlayerFragment.class.getName() + ".article_no";

    private FrameLayout videoFrame;
    private RelativeLayout parentView;
    protected void visibleWaitingPage() {
        // Runs on the UI thread because this can be reached from player callbacks and timer work
        // outside it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.setVisibility(View.GONE);
                videoFrame.setVisibility(View.VISIBLE);
            }
        });
    }


    public void baseCompletePlay() {

        //終了後の動作
        setOrientationPortrate();
        visibleWaitingPage();
    }


    public void setOrientationPortrate() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }



    private FeedSpecialNewsPlayerFragment me;

    @Override
    protected void getData() {
        // Bundle.getInt returns 0 when the argument is absent.
        int articleNo = getArguments().getInt(FeedSpecialNewsPlayerFragment.ARG_PARAM_ARTICLE_NO);
        String defaultNickname = getString(R.string.fanfeed_owner_nickname);

        // Stays true until one of the three callbacks runs. Each callback clears it before doing
        // anything else.
        isRequesting = true;
        RequestHelper.requestFCTFeedDetail(articleNo, FeedType.OFFICIAL, new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {
                try {
                    isRequesting = false;
                    // With null data nothing is bound, and the playability check is never started.
                    if ( response.getData() != null ) {
                        FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, response.getData());
                        Timber.d("FCTFeedDetailOnResponse: detailModel=%s", detailModel);
                        // The model is stored on this fragment first. The attachment is then taken
                        // through bindOnCreate, onPostCreate and onResume in lifecycle order, and
                        // only after that does the playability check start.
                        FanfeedDetailCommonActivityFragmentAttachment.putExtra(me, detailModel);
                        commonAttachment.bindOnCreate(me, null);
                        commonAttachment.onPostCreate(null);
                        commonAttachment.onResume();

                        getIsPlayableAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                Timber.e(e, "FCTFeedDetailOnException");
                isRequesting = false;
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
                Timber.d("FCTFeedDetailOnMentenance");
                isRequesting = false;
            }
        });
    }



    private String countryCode;
    protected void getPlayerParam() {

        PlayerParamRequestBean request = new PlayerParamRequestBean();
        request.setComposed_contents_id(album_contents_id);
        request.setContents_id(contents_id);
        request.setMovie_id(movie_id);
        request.setDevice_cd(device_cd);
        request.setC(countryCode);


        PlayerParamTask task = new PlayerParamTask();

        task.setListener(new PlayerParamTaskListener() {
            @Override
            public void playerParamOnResponse(PlayerParamResponseBean response) {

                try {
                    ((FanfeedActivity) getActivity()).hideProgressDialog();

                    if (response != null && response.getHead() != null) {
                        // A result code starting with "E" counts as an error. The waiting page is
                        // shown and playInner is not called, while changePlayable still runs
                        // below.
                        if (response.getHead().getResultCode().startsWith("E")) {
                            ToastManager.showErrToast(getActivity(), 1);
                            parentView.setVisibility(View.GONE);
                            videoFrame.setVisibility(View.VISIBLE);
                        } else {

                            // When data is null, isPlayable keeps its previous value, but
                            // playInner still runs.
                            if (response != null && response.getData() != null) {

                                PlayerParamResponseBean.DataAttr playerData = response.getData();

                                playerS = playerData.getS();
                                playerA = playerData.getA();
                                playerD = playerData.getD();

                                Preference.inizialize(getActivity(), playerS, playerA, playerD);

                                sqnscnsMap = playerData.getSqnscns();

                                // Playable only when S, A and D are all non-null and non-empty.
                                // Preference is initialised above with the raw values before this
                                // check, even when some are empty.
                                if (playerData.getS() == null || playerData.getS().isEmpty() || playerData.getA() == null || playerData.getA().isEmpty() || playerData.getD() == null || playerData.getD().isEmpty()) {
                                    isPlayable = false;
                                } else {
                                    isPlayable = true;
                                }
                            }
                            playInner();
                        }

                        changePlayable();
                        isRequestingPlayable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void playerParamOnException(Exception e) {
                try {
                    e.printStackTrace();
                    ((FanfeedActivity) getActivity()).hideProgressDialog();
                    setProgressBarVisibility(View.GONE);
                    parentView.setVisibility(View.GONE);
                    videoFrame.setVisibility(View.VISIBLE);
                    setOrientationPortrate();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                // These run outside the try, so the playable state and the request flag are reset
                // even if the UI cleanup above throws.
                isPlayable = false;
                changePlayable();
                isRequestingPlayable = false;
            }

            @Override
            public void playerParamOnMentenance(BaseResponseBean base) {
                try {
                    ((FanfeedActivity) getActivity()).hideProgressDialog();
                    ((FanfeedActivity) getActivity()).showMaintain(base);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Maintenance always leaves the content unplayable, even when showing the
                // maintenance screen fails.
                isPlayable = false;
                changePlayable();
                isRequestingPlayable = false;
            }
        });
        task.execute(request);
    }


    private boolean isRequestingPlayable;

    /**
     * 停止中のプレイヤーを初期化
     */
    public void initPlayer(){
        // Does nothing unless stopPlayer was called since the last rebuild.
        if(isStopPlayer)
        {
            // Rebuilds the player only after stopPlayer. The flag is cleared even if creation
            // throws, so a failed rebuild is not retried here.
            try {
                onAfterCreate();
            } catch(Exception e) {
                e.printStackTrace();
            }
            isStopPlayer = false;
        }
    }


    public boolean isStopPlayer(){
        return isStopPlayer;
    }


    /**
     * カスタム表示クラス用のレイアウトIDを返します。
     * @return カスタム表示クラス用のレイアウトID
     */
    @Override
    public int getCustomDisplayViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_vod_display;
    }

    /**
     * カスタムTitle用のレイアウトIDを返します。
     * @return カスタムTitle用のレイアウトID
     */
    @Override
    public int getCustomTitleViewLayoutResourceId() {
        return R.layout.view_module_fanfeed_detail_vod_title;
    }

    /**
     * Anyリンクテキストは常に表示する。
     */
    @Override
    public boolean isShowAnyLinkText() {
        // Link texts of every kind are always shown for this feed type.
        return true;
    }

    @Override
    public boolean isShowInternalLinkText() {
        return true;
    }

    @Override
    public boolean isShowExternalLinkText(FanfeedDetailModel model) {
        return true;
    }

    @Override
    public void putvlOnResponse(PutvlResponseBean response) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }



    /**
     * putvl用のタイマータスク
     */
    private class PutvlTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer thread, so player and view calls are posted to
            // handler and run on its thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoSurfaceView != null) {
                        try {
                            // 視聴位置をセット
                            broker.putvlProcess(videoSurfaceView.getCurrentPosition());
                            // 視聴位置を保持
                            playPos = videoSurfaceView.getCurrentPosition();


                        } catch (NotPreparationException e) {
                            BLog.e(e.getMessage(), e);
                            try {
                                showErrorMessage(e.getErrCd(), e.getErrMsg());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            });
        }
    }


    private Timer completionTimer;
    private class DurationTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Pauses first, then goes through completePlay. Any exception from the
                            // player is only logged, so completion can be skipped.
                            videoSurfaceView.pause();
                            purge();
                            completePlay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#DurationTimerTask#run()", e);
                BLog.e("PlayerFragment#DurationTimerTask#run()", e);
            }
        }
    }



    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            updateMovieInfo(videoSurfaceView);
                            updateBandInfo(videoSurfaceView);


                            setSubtitle();


                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("PlayerFragment#ProgressTimerTask#run#run()", e);
                            BLog.e("PlayerFragment#ProgressTimerTask#run#run()", e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("PlayerFragment#ProgressTimerTask#run()", e);
                BLog.e("PlayerFragment#ProgressTimerTask#run()", e);
            }
        }
    }



    private TextView currentTime;
    private TextView endTime;
    private ThumbnailSeekBar thumbnailSeekBar;

    public class CompletionTimerTask extends TimerTask {

        private int cur;
        private int end;

        /**
         * Position and duration are read once here. Later ticks count forward from this snapshot,
         * so a seek needs a new task to take effect.
         */
        public CompletionTimerTask(VideoSurfaceView videoSurfaceView) {
            cur = videoSurfaceView.getCurrentPosition();
            end = videoSurfaceView.getDuration();
        }

        @Override
        public void run() {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Reaching or passing the snapshot duration ends playback. The finally
                        // block clears completionTimer and calls completePlay even when cancelling
                        // fails.
                        if(cur >= end) {
                            try {
                                // Inside the anonymous Runnable this resolves to
                                // CompletionTimerTask.cancel, which stops this task from running
                                // again.
                                cancel();
                                purge();
                            } catch(Exception e) {
                                e.printStackTrace();
                                Timber.e("PlayerFragment#CompletionTimerTask#run()", e);
                                BLog.e("PlayerFragment#CompletionTimerTask#run()", e);
                            } finally {
                                completionTimer = null;
                                purge();
                                completePlay();
                            }
                        } else {
                            currentTime.setText(StringUtil.convertTimeString(cur));
                            endTime.setText(StringUtil.convertTimeString(end));

                            // シークバートラッキング中（操作中）の更新を防止するため
                            if(!trackingFlg) {
                                thumbnailSeekBar.setProgress(cur);
                            }

                            // Advances the snapshot position by 250 ms per tick instead of asking
                            // the player again, so the labels and seek bar track real playback
                            // only while this task fires every 250 ms. For example, with cur 9500
                            // and end 10000, two ticks show 9500 and 9750, and the third tick
                            // finds cur at 10000 and completes.
                            cur += 250;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("PlayerFragment#CompletionTimerTask#run()", e);
                        BLog.e("PlayerFragment#CompletionTimerTask#run()", e);
                    }
                }
            });
        }
    }


    public void stopPlayer(){
        // The surface is torn down directly, and isStopPlayer marks it so that initPlayer
        // recreates it.
        videoSurfaceView.surfaceDestroyed(null);
        isStopPlayer = true;
    }


    //トラッキング用の変数
    private boolean trackingFlg;


    public interface OnPlayerActionListener {
        void onPlayNext();

        void onPlayPrev();
    }

    public interface OnChangedLimitUserInfo {
        void onChangedLimitUserInfo(@NonNull IViewing_limit_user_info limitUserInfo);
    }
}
