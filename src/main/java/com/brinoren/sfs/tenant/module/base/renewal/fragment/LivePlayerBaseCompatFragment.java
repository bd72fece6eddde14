/*
 * Fetches live playback parameters for the content set by the subclass and mounts one player child
 * fragment, either device or cast, into the video view. Subclasses must set the view and frame
 * ids, content ids and titles before calling playV2. The request is single-flight through
 * requestingPlayerParam, and a successful response is stored in dataAttrV2 before the player is
 * added. livePlayerFragment, chromeCastLivePlayerFragment and fragmentUseFlag are the shared
 * player state. removeLivePlayers clears all three before each new player, and each completion
 * method drops one player and recomputes the flag from the other.
 */
package com.brinoren.sfs.tenant.module.base.renewal.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brinoren.sfs.libapi.bean.request.LiveParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.LiveParamV2ResponseBean;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ChromeCastScreen;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.live.data.LiveChatFormData;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.ChromeCastLivePlayerV4Fragment;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LivePlayerV4Fragment;

import java.util.Date;

import timber.log.Timber;

/**
 * ライブプレイヤーを子Fragmentとして載せる画面の基底クラス.
 *
 * playV2()でライブ再生パラメータ(v2)を取得し、setVideoViewId()のViewに、キャスト接続中なら
 * ChromeCastLivePlayerV4Fragment、そうでなければLivePlayerV4Fragmentを載せる. プレイヤーは
 * getDataAttrV2()で再生パラメータを読み、終わるとcompletePlay()/completePlayForChromecast()を呼ぶ.
 */
public abstract class LivePlayerBaseCompatFragment extends ScalingViewBaseCompatFragment {

    /**
     * Tags are given on add, but removal here always goes through the held fragment references.
     */
    static final String LIVE_PLAYER_FRAGMENT_TAG = "livePlayer";
    static final String CHROME_LIVE_PLAYER_FRAGMENT_TAG = "ChromelivePlayer";

    // 会員番号（0は非会員）
    protected int membershipId = 0;
    // 会員ステータス(mbtc)
    protected int userMemberLevel = 0;

    /**
     * The container the player is added into; the 0 default means no view has been set.
     */
    private int videoViewId = 0;
    private int videoFrameId = 0;
    /**
     * 0 means not set; getVideoFrameSize uses these only when both are positive.
     */
    private int videoFrameWidth = 0;
    private int videoFrameHeight = 0;

    private String liveTitle;
    private String liveStoryTitle;
    /**
     * -1 until set; sent as composed_contents_id in the request and passed to the player as its
     * live contents id.
     */
    private int liveContentsID = -1;
    /**
     * -1 until set; sent as contents_id in the request and added to the player arguments by
     * addBundleData.
     */
    private int contents_id = -1;
    private LiveChatFormData liveChatFormData;

    private LiveParamV2ResponseBean.DataAttr dataAttrV2;
    /**
     * Set by playV2 and cleared first in every callback, so a call made during a pending request
     * is dropped.
     */
    private boolean requestingPlayerParam = false;

    // 端末で再生中のプレイヤー
    private LivePlayerV4Fragment livePlayerFragment = null;
    // キャストで再生中のプレイヤー
    private ChromeCastLivePlayerV4Fragment chromeCastLivePlayerFragment = null;
    // プレイヤー（端末かキャスト）を表示中
    private boolean fragmentUseFlag = false;

    @Override
    protected int getVideoViewId() {
        return videoViewId;
    }

    protected void setVideoViewId(int videoViewId) {
        this.videoViewId = videoViewId;
    }

    @Override
    protected int getVideoFrameId() {
        return videoFrameId;
    }

    protected void setVideoFrameId(int videoFrameId) {
        this.videoFrameId = videoFrameId;
    }

    /**
     * 動画枠の大きさを設定し、表示中のプレイヤーにも反映する
     */
    protected void setVideoFrameSize(int width, int height) {
        // Stored even with no player shown, so the next dispLivePlayer sizes its player from them.
        videoFrameWidth = width;
        videoFrameHeight = height;
        View player = getPlayerView();
        // Only the device player is resized through its layout params; the cast player only gets
        // its controller height.
        if (player != null && player.getLayoutParams() != null) {
            player.getLayoutParams().width = width;
            player.getLayoutParams().height = height;
            player.requestLayout();
        }
        if (chromeCastLivePlayerFragment != null && chromeCastLivePlayerFragment.getView() != null) {
            chromeCastLivePlayerFragment.changePlayerControllerHeight(height);
        }
    }

    /**
     * 動画枠の大きさ. setVideoFrameSize()前は枠のViewの大きさ
     */
    protected Point getVideoFrameSize() {
        // A stored size wins only when both sides are positive; otherwise the measured frame is
        // used, which is 0 before layout.
        if (videoFrameWidth > 0 && videoFrameHeight > 0) {
            return new Point(videoFrameWidth, videoFrameHeight);
        }
        View frame = getView() != null ? getView().findViewById(videoFrameId) : null;
        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new Point(frame.getWidth(), frame.getHeight());
        }
        // レイアウト前は画面幅の16:9
        Point screen = getScreenSize(getActivity().getWindowManager().getDefaultDisplay());
        // Integer division truncates: a screen 1080 wide gives 1080 x 607, not 607.5.
        return new Point(screen.x, screen.x * 9 / 16);
    }

    private View getPlayerView() {
        if (livePlayerFragment != null && livePlayerFragment.getView() != null) {
            // Null when no device player is shown or its view is not yet created, so cast players
            // are never resized through this.
            return livePlayerFragment.getView().findViewById(R.id.parentView);
        }
        return null;
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void setOrientationPortrate() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    protected void setLiveStoryTitle(String liveStoryTitle) {
        this.liveStoryTitle = liveStoryTitle;
    }

    /** ライブのコンテンツID（緊急メッセージの取得に使う） */
    protected void setLiveContentsID(int liveContentsID) {
        this.liveContentsID = liveContentsID;
    }

    /** 再生するライブストーリーのコンテンツID */
    protected void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    protected int getContents_id() {
        return contents_id;
    }

    /** 再生中のライブのチャットフォームの値 */
    protected void setLiveChatFormData(LiveChatFormData liveChatFormData) {
        this.liveChatFormData = liveChatFormData;
    }

    /**
     * ライブ再生パラメータ(v2). プレイヤーが読む
     */
    public LiveParamV2ResponseBean.DataAttr getDataAttrV2() {
        return dataAttrV2;
    }

    /**
     * 端末で再生中のプレイヤー. キャスト中や未再生ならnull
     */
    protected LivePlayerV4Fragment getLivePlayerFragment() {
        return livePlayerFragment;
    }

    /**
     * プレイヤー（端末かキャスト）を表示中か
     */
    protected boolean getFragmentUseFlag() {
        return fragmentUseFlag;
    }

    /**
     * プレイヤーに渡す引数を足す. 各画面でタイトル、サムネイル、会員レベル、コンテンツIDを足す
     */
    protected void addBundleData(Bundle data) {
        // The story title wins over the live title; if neither is set, the value is null.
        data.putString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_TITLE, liveStoryTitle != null ? liveStoryTitle : liveTitle);
        data.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_CONTENTS_ID, contents_id);
        data.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_MEMBER_LEVEL, userMemberLevel);
    }

    /**
     * ライブストーリーの再生. ライブ再生パラメータ(v2)を取得し、キャスト接続中ならキャストで、
     * そうでなければ端末で再生する. 表示中のプレイヤーは入れ替える.
     *
     * @param liveStartDate  配信開始日時
     * @param liveEndDate    配信終了日時
     * @param baseServerDate 基準のサーバー時刻
     * @param baseDeviceDate 基準のサーバー時刻を受け取った時の端末時刻
     */
    protected void playV2(final Date liveStartDate, final Date liveEndDate, final Date baseServerDate, final Date baseDeviceDate) {
        // A second call while a request is pending returns silently, and its dates are discarded,
        // not queued.
        if (requestingPlayerParam) {
            return;
        }
        requestingPlayerParam = true;

        LiveParamV2RequestBean requestBean = new LiveParamV2RequestBean();
        requestBean.setContents_id(contents_id);
        requestBean.setComposed_contents_id(liveContentsID);
        // Shared constant 0, the live type of the v2 parameter request.
        requestBean.setDevice_cd(PlayerBaseCompatFragment.DEVICE_CD_V2_LIVE);
        new PlayerBaseActivity.ParamTask<LiveParamV2RequestBean, LiveParamV2ResponseBean>() {
            @Override
            protected LiveParamV2ResponseBean fetch(LiveParamV2RequestBean requestBean) throws Exception {
                return APIRequestHelper.fetchLiveParamV2(requestBean);
            }

            @Override
            protected void onResponse(LiveParamV2ResponseBean responseBean) {
                // Cleared before the isAdded check, so a response that arrives after detach still
                // allows a later request.
                requestingPlayerParam = false;
                if (!isAdded()) {
                    return;
                }
                // Assigned before validation, so getDataAttrV2 reflects this response even when it
                // is rejected below.
                dataAttrV2 = responseBean.getData();
                if (dataAttrV2 == null || dataAttrV2.getPlayparam() == null) {
                    // 1 is ToastManager.ERR_GET_DATA; any current player stays, since
                    // dispLivePlayer is not reached.
                    ToastManager.showErrToast(getActivity(), 1);
                    return;
                }
                dispLivePlayer(liveStartDate, liveEndDate, baseServerDate, baseDeviceDate);
            }

            @Override
            protected void onException(Exception exception) {
                Timber.e(exception, "liveParamV2OnException");
                requestingPlayerParam = false;
                if (isAdded()) {
                    showError(exception);
                }
            }

            @Override
            protected void onMentenance(LiveParamV2ResponseBean responseBean) {
                requestingPlayerParam = false;
                if (isAdded()) {
                    showMaintain(responseBean);
                }
            }
        }.execute(requestBean);
    }

    /**
     * プレイヤーを動画Viewに載せる
     */
    private void dispLivePlayer(Date liveStartDate, Date liveEndDate, Date baseServerDate, Date baseDeviceDate) {
        // Any exception while building or adding is logged and swallowed; if it comes after
        // removeLivePlayers, no player is left shown.
        try {
            Point size = getVideoFrameSize();
            Bundle args = new Bundle();
            args.putString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_TENANTID, Property.getTenantId());
            args.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_MBTC, userMemberLevel);
            args.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_WIDTH, size.x);
            args.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_HEIGHT, size.y);
            args.putInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_LIVE_CONTENTS_ID, liveContentsID);
            // 日時はすべて秒
            args.putLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DELIVERY_START_DATE, liveStartDate.getTime() / 1000L);
            // Division by 1000L truncates milliseconds to whole seconds.
            args.putLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DELIVERY_END_DATE, liveEndDate.getTime() / 1000L);
            // The device time passed since the base pair is added to the server base to estimate
            // server time now; e.g. server base 1,000,000 ms, device base 990,000 ms and device
            // now 995,000 ms give 5,000 elapsed and a timestamp of 1005 s.
            long elapsed = new Date().getTime() - baseDeviceDate.getTime();
            args.putLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_TIMESTAMP, (baseServerDate.getTime() + elapsed) / 1000L);
            args.putLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_BASE_SERVER_DATE, baseServerDate.getTime() / 1000L);
            args.putLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_BASE_DEVICE_DATE, baseDeviceDate.getTime() / 1000L);
            // Runs after the fixed keys, so a subclass override that reuses a key replaces the
            // value put above.
            addBundleData(args);

            // Both old players are removed in their own committed transaction before the new one
            // is added.
            removeLivePlayers();

            Fragment fragment;
            String tag;
            // The connection is checked when the response arrives, not when playV2 was called.
            if (ChromeCastScreen.isConnected()) {
                chromeCastLivePlayerFragment = new ChromeCastLivePlayerV4Fragment();
                fragment = chromeCastLivePlayerFragment;
                tag = CHROME_LIVE_PLAYER_FRAGMENT_TAG;
            } else {
                livePlayerFragment = new LivePlayerV4Fragment();
                fragment = livePlayerFragment;
                tag = LIVE_PLAYER_FRAGMENT_TAG;
            }
            fragment.setArguments(args);
            // commitAllowingStateLoss lets this run after state is saved, at the cost that the
            // change can be lost on restore.
            getChildFragmentManager().beginTransaction().add(videoViewId, fragment, tag).commitAllowingStateLoss();
            fragmentUseFlag = true;

            // プレイヤーをサムネイルや待機画面より前に出す
            View videoView = getView() != null ? getView().findViewById(videoViewId) : null;
            if (videoView != null) {
                videoView.bringToFront();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    /**
     * Commits even when both references are null, and clears all three state fields whatever the
     * transaction does.
     */
    private void removeLivePlayers() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (livePlayerFragment != null) {
            transaction.remove(livePlayerFragment);
        }
        if (chromeCastLivePlayerFragment != null) {
            transaction.remove(chromeCastLivePlayerFragment);
        }
        transaction.commitAllowingStateLoss();
        livePlayerFragment = null;
        chromeCastLivePlayerFragment = null;
        fragmentUseFlag = false;
    }

    /**
     * 再生前画面の表示. プレイヤーを外す
     */
    @Override
    protected void visibleWaitingPage() {
        // Unlike the completion methods, this drops both players and leaves the orientation
        // unchanged.
        removeLivePlayers();
    }

    /**
     * 端末での再生の終了. 縦画面に戻し、プレイヤーを外す
     */
    public void completePlay() {
        if (livePlayerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(livePlayerFragment).commitAllowingStateLoss();
            livePlayerFragment = null;
        }
        // Stays true if a cast player is still shown, since only the device player was removed.
        fragmentUseFlag = chromeCastLivePlayerFragment != null;
        // Portrait is requested only when the current configuration is not already portrait.
        if (!isPortrait()) {
            setOrientationPortrate();
        }
    }

    /**
     * キャストでの再生の終了. キャストのプレイヤーを外す（キャスト先の再生はそのまま）
     */
    public void completePlayForChromecast() {
        if (chromeCastLivePlayerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(chromeCastLivePlayerFragment).commitAllowingStateLoss();
            chromeCastLivePlayerFragment = null;
        }
        // Stays true only if a device player is still shown.
        fragmentUseFlag = livePlayerFragment != null;
    }
}
