/*
 * Plays one live stream inside a parent fragment. Creation copies the arguments into the live-side
 * Preference and fields, sizes the player, registers player and tap callbacks, stops music and
 * calls livePlay. livePlay uses server-corrected time to choose between waiting behind the soon
 * image, showing the end image, or starting the player. It then runs a one-second monitoring loop
 * that ends playback at the delivery end and polls the emergency message. Resuming from a pause
 * reloads at the current live position, and every completion or error goes once through
 * finishPlayer back to the parent.
 */
package com.brinoren.sfs.tenant.module.live.fragment.renewal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.GetLiveEmergencyMessageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetLiveEmergencyMessageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetLiveEmergencyMessageTask;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.LivePlayerBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.view.UrlImageView;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;

import java.util.Date;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import timber.log.Timber;

/**
 * 端末上でライブを再生する. 配信前は開始画像とカウントダウン、配信中は BgnExoPlayer で再生し、
 * 緊急メッセージを重ねて表示する. 終了時は親の LiveDetailCompatFragment に戻す.
 * 引数は ChromeCastLivePlayerV4Fragment と同じ.
 */
public class LivePlayerV4Fragment extends LivePlayerBaseV4Fragment implements View.OnClickListener,
        OnPreparedListener, OnCompletionListener, OnErrorListener, OnPlayerErrorListener {

    /** 放送型（開始時刻からの経過位置で再生する） */
    private static final int LIVE_TYPE_SCHEDULED = 1;
    /**
     * Delay in milliseconds between monitoring runs.
     */
    private static final int MILLISECOND = 1000;
    /** 緊急メッセージは10秒ごとに取得する */
    private static final int EMERGENCY_COUNT = 10;

    private View view;
    private RelativeLayout parentView;
    private RelativeLayout startImageBox;
    private UrlImageView startImage;
    private LinearLayout progressBar;
    private VideoSurfaceView videoSurfaceView;
    private FrameLayout emergencyLayout;
    private TextView emergencyTextView;

    private int screenw;
    private int screenh;
    private String thumbImageUrl;
    private int mLiveContentsID;

    private LiveParamV2ResponseBean.DataAttr dataAttrV2;
    /**
     * Delivery window bounds in seconds, which livePlay and playMonitoring multiply by 1000; an
     * end of 0 turns off the end check in playMonitoring.
     */
    private long deliveryStartDateNum;
    private long deliveryEndDateNum;
    /**
     * A pair of reference times in seconds; serverTimeMillis adds the device time elapsed since
     * baseDeviceTime to baseServerTime.
     */
    private long baseServerTime;
    private long baseDeviceTime;

    /**
     * Bound to the looper of the thread that creates the fragment; onDestroy and finishPlayer
     * clear all of its pending callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Set by onPrepared; until then taps and onPause leave the player alone.
     */
    private boolean isPrepared = false;
    /** 再生を始めた（以降の開始は読み直しになる） */
    private boolean started = false;
    /** 一時停止中（再開はその時点の配信位置から読み直す） */
    private boolean paused = false;
    /**
     * Makes finishPlayer notify the parent at most once, even when completion and an error both
     * arrive.
     */
    private boolean finishPlayerFlag = false;
    /**
     * Last emergency text handled, used to skip redrawing when a poll returns the same text.
     */
    private String bkEmergencyText = "";
    /**
     * Starts at the limit so that the first monitoring run fetches the emergency message at once.
     */
    private int emergencyCounter = EMERGENCY_COUNT;

    /**
     * Posted with the time left until delivery start, so that the rerun of livePlay finds the
     * stream live and starts it.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            livePlay();
        }
    };

    private final Runnable monitoringRunnable = new Runnable() {
        @Override
        public void run() {
            playMonitoring();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module_live_detail_player, container, false);
        // The steps run in base-class order; an exception in any of them skips the rest, is logged
        // and shows an error toast, and the inflated view is still returned.
        try {
            setContentView(view);
            findViews();
            setListeners();
            onAfterCreate();
        } catch (Exception ex) {
            BLog.e("LivePlayerV4Fragment#onCreateView", ex);
            ToastManager.showErrToast(getActivity(), 1);
        }
        return view;
    }

    @Override
    protected void setContentView(View contentLayoutView) {
        this.view = contentLayoutView;
        Bundle bundle = getArguments();

        com.brinoren.sfs.tenant.module.live.core.Preference.inizialize(getActivity().getBaseContext(),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_TENANTID),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_BCHID),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_LIVECODE),
                Integer.toString(bundle.getInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_MBTC)),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DELAY),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_LIVEAPI),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DOMEAPI),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_SOONIMAGE),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_ENDIMAGE),
                bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_TICKET));

        screenw = bundle.getInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_WIDTH);
        screenh = bundle.getInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_HEIGHT);
        thumbImageUrl = bundle.getString(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_THUMB_IMAGE_URL);
        // A missing contents id defaults to -1, which turns off emergency polling in
        // getLiveEmergencyMessageData.
        mLiveContentsID = bundle.getInt(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_LIVE_CONTENTS_ID, -1);
        deliveryStartDateNum = bundle.getLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DELIVERY_START_DATE);
        deliveryEndDateNum = bundle.getLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_DELIVERY_END_DATE);
        baseServerTime = bundle.getLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_BASE_SERVER_DATE);
        baseDeviceTime = bundle.getLong(ChromeCastLivePlayerV4Fragment.BUNDLE_PARAM_BASE_DEVICE_DATE);
        // The parent must be a LivePlayerBaseCompatFragment; its data supplies the stream URL and
        // live type that livePlay reads.
        dataAttrV2 = ((LivePlayerBaseCompatFragment) getParentFragment()).getDataAttrV2();

        Preference.setLockScreen(true);
    }

    @Override
    protected void findViews() {
        parentView = (RelativeLayout) view.findViewById(R.id.parentView);
        startImageBox = (RelativeLayout) view.findViewById(R.id.startImageBox);
        startImage = (UrlImageView) view.findViewById(R.id.startImage);
        progressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        videoSurfaceView = (VideoSurfaceView) view.findViewById(R.id.videoSurfaceView);
        emergencyLayout = (FrameLayout) view.findViewById(R.id.live_detail_emergency_info_area);
        emergencyTextView = (TextView) view.findViewById(R.id.live_detail_emergency_text);
        emergencyTextView.setText("");
        emergencyLayout.setVisibility(View.GONE);

        // The player area takes the width and height passed in the arguments.
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = screenw;
        layoutParams.height = screenh;
        parentView.setLayoutParams(layoutParams);
        videoSurfaceView.init();
    }

    @Override
    protected void setListeners() {
        videoSurfaceView.setOnPreparedListener(this);
        videoSurfaceView.setOnCompletionListener(this);
        videoSurfaceView.setOnErrorListener(this);
        videoSurfaceView.setOnPlayerErrorListener(this);
        setOnClickListener(parentView, this);
    }

    @Override
    protected void onAfterCreate() throws Exception {
        // musicを停止
        SFSMusicPlayerService.musicStopCommand(getActivity().getApplicationContext());
        livePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on only while the fragment is resumed; onPause clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any recorded pause is resolved by reloading at the current live position. The old
        // monitoring run is removed first because livePlay posts a new one.
        if (paused) {
            paused = false;
            isPrepared = false;
            handler.removeCallbacks(monitoringRunnable);
            livePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Before prepare there is nothing to pause; onPrepared records the pause itself if the
        // fragment is not resumed by then.
        if (isPrepared) {
            videoSurfaceView.pause();
            paused = true;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        videoSurfaceView.endPhase();
        super.onDestroy();
    }

    /** サーバー時刻（ミリ秒）: 基準のサーバー時刻に端末での経過時間を足す */
    private long serverTimeMillis() {
        // Example: with base device 1,000 s, base server 1,010 s and device clock 1,005,000 ms,
        // 5,000 ms have elapsed, so server time is 1,015,000 ms.
        long deviation = new Date().getTime() - (baseDeviceTime * 1000L);
        return deviation + (baseServerTime * 1000L);
    }

    /**
     * 放送型は開始からの経過位置で、それ以外は先頭から再生する. 放送型の配信前は開始画像を出して開始時刻を待ち、
     * 配信後は終了画像を出す.
     */
    void livePlay() {
        String url = dataAttrV2.getPlayparam().getUrl();
        // A null live type counts as not scheduled and plays from position 0.
        if (dataAttrV2.getLive_type() != null && dataAttrV2.getLive_type().intValue() == LIVE_TYPE_SCHEDULED) {
            long now = serverTimeMillis();
            long start = deliveryStartDateNum * 1000L;
            long end = deliveryEndDateNum * 1000L;
            // Example: if start is 60,000 ms after now, countDownRunnable reruns livePlay in 60
            // seconds; no monitoring is posted while waiting.
            if (now < start) {
                showStartImage(com.brinoren.sfs.tenant.module.live.core.Preference.getSoonImage());
                handler.postDelayed(countDownRunnable, start - now);
                return;
            }
            // At or after the end only the end image is shown; neither playback nor monitoring
            // starts.
            if (end <= now) {
                showStartImage(com.brinoren.sfs.tenant.module.live.core.Preference.getEndImage());
                return;
            }
            // The offset is the milliseconds since start; for example, 90,000 ms after start seeks
            // to 90,000.
            startPlayback(url, (int) (now - start));
        } else {
            startPlayback(url, 0);
        }
        handler.post(monitoringRunnable);
    }

    private void startPlayback(String url, int position) {
        startImageBox.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The first start sets the play path; later starts, after a resume or a tap, change the
        // playlist on the existing player.
        if (started) {
            videoSurfaceView.changePlaylist(url, position);
        } else {
            videoSurfaceView.setPlayPath(url, position, false);
            started = true;
        }
    }

    private void showStartImage(String imageUrl) {
        // Falls back to the thumbnail when no soon or end image is configured.
        startImage.setUrlImage(imageUrl != null ? imageUrl : thumbImageUrl);
        startImageBox.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 1秒ごとに配信終了を確認し、10回に1回緊急メッセージを取得する.
     */
    private void playMonitoring() {
        // With deliveryEndDateNum 0 this check never fires, and the loop runs until finishPlayer
        // or onDestroy clears it.
        if (serverTimeMillis() >= deliveryEndDateNum * 1000L && deliveryEndDateNum > 0) {
            finishPlayer(false);
            return;
        }
        // The counter starts at 10 and is reset to 0 and then incremented, so fetches happen on
        // runs 1, 11, 21 and so on.
        if (emergencyCounter >= EMERGENCY_COUNT) {
            getLiveEmergencyMessageData();
            emergencyCounter = 0;
        }
        emergencyCounter++;
        handler.postDelayed(monitoringRunnable, MILLISECOND);
    }

    /**
     * 再生を終えて親に戻す. isError なら再生失敗として戻す.
     */
    public void finishPlayer(boolean isError) {
        Timber.d("finishPlayer start isError :: " + isError + " finishPlayerFlag :: " + finishPlayerFlag);
        if (finishPlayerFlag) {
            return;
        }
        finishPlayerFlag = true;
        // Timers and the player stop before the parent is told, so no pending countdown or
        // monitoring run fires afterwards.
        handler.removeCallbacksAndMessages(null);
        videoSurfaceView.endPhase();

        // Here the parent is cast to LiveDetailCompatFragment, while setContentView casts it to
        // LivePlayerBaseCompatFragment.
        LiveDetailCompatFragment liveFragment = (LiveDetailCompatFragment) getParentFragment();
        if (isError) {
            liveFragment.livePlayFailure();
        } else {
            liveFragment.completePlay();
        }
    }

    @Override
    public void onPrepared(BgnExoPlayer player) {
        isPrepared = true;
        progressBar.setVisibility(View.GONE);
        // If prepare finishes while the fragment is not resumed, playback is held and the next
        // onResume reloads at the live position.
        if (isResumed()) {
            videoSurfaceView.play();
        } else {
            paused = true;
        }
    }

    @Override
    public void onCompletion(BgnExoPlayer player) {
        finishPlayer(false);
    }

    @Override
    public boolean onError(BgnExoPlayer player, int what, int extra) {
        Timber.w("LivePlayerV4Fragment onError what :: " + what + " extra :: " + extra);
        // Both error callbacks end the player with isError true and return true.
        finishPlayer(true);
        return true;
    }

    @Override
    public boolean onPlayerError(BgnExoPlayer player, int errorType, String errorMessage) {
        Timber.w("LivePlayerV4Fragment onPlayerError :: " + errorType + " " + errorMessage);
        finishPlayer(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        // 画面タップで一時停止と再開を切り替える
        if (!isPrepared) {
            return;
        }
        if (videoSurfaceView.isPlaying()) {
            videoSurfaceView.pause();
            paused = true;
        } else if (paused) {
            // 一時停止中に進んだ分を飛ばし、今の配信位置から再開する
            paused = false;
            isPrepared = false;
            handler.removeCallbacks(monitoringRunnable);
            livePlay();
        }
    }

    /**
     * 緊急メッセージを取得し、文言があれば再生画面に重ねて表示する.
     */
    public void getLiveEmergencyMessageData() {
        // -1 means the arguments had no contents id, so no request is sent.
        if (mLiveContentsID == -1) {
            return;
        }
        GetLiveEmergencyMessageRequestBean requestData = new GetLiveEmergencyMessageRequestBean();
        requestData.setContents_id(mLiveContentsID);

        GetLiveEmergencyMessageTask task = new GetLiveEmergencyMessageTask();
        task.set_listener(new GetLiveEmergencyMessageTaskListener() {
            @Override
            public void GetLiveEmergencyMessageOnResponse(GetLiveEmergencyMessageResponseBean body) {
                String emergencyMessage = "";
                // A missing response, data or message counts as no message, which hides the
                // overlay.
                if (body != null && body.getData() != null && body.getData().getLive_emergency_message() != null) {
                    emergencyMessage = body.getData().getLive_emergency_message();
                }
                // Only a changed text redraws the overlay; an empty string hides it and any other
                // text shows it.
                if (!bkEmergencyText.equals(emergencyMessage)) {
                    emergencyTextView.setText(emergencyMessage);
                    emergencyLayout.setVisibility(emergencyMessage.length() > 0 ? View.VISIBLE : View.GONE);
                }
                bkEmergencyText = emergencyMessage;
            }

            @Override
            public void GetLiveEmergencyMessageOnException(Exception e) {
                Timber.e(e, "GetLiveEmergencyMessageOnException");
                // Errors and maintenance both hide and reset the message, so the next successful
                // poll redraws even an unchanged text.
                clearEmergencyMessage();
            }

            @Override
            public void GetLiveEmergencyMessageOnMaintenance(BaseResponseBean body) {
                clearEmergencyMessage();
            }
        });
        task.execute(requestData);
    }

    private void clearEmergencyMessage() {
        emergencyLayout.setVisibility(View.GONE);
        emergencyTextView.setText("");
        bkEmergencyText = "";
    }
}
