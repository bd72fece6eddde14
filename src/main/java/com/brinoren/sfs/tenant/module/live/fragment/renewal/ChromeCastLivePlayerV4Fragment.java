/*
 * Casts a live program to the connected Chromecast receiver and mirrors its progress on the phone.
 * onCreateView reads the arguments and binds views, then onAfterCreate registers a progress
 * watcher and a cast consumer and calls livePlay. livePlay loads either a pseudo-live stream
 * seeked to the elapsed time or a plain live stream, and skips the load when the receiver already
 * plays the same contents id. A one-second loop on playMonitoringHandler then compares an
 * estimated server time with the delivery window, keeps pseudo-live playback within 30 seconds,
 * refreshes the emergency message and ends through finishPlayer. onDestroy unregisters the
 * callbacks and stops the loop.
 */
package com.brinoren.sfs.tenant.module.live.fragment.renewal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.DataModels.LiveRequest;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.chromecast_sender_sdk_android.widgets.ProgressWatcher;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.GetLiveEmergencyMessageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetLiveEmergencyMessageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetLiveEmergencyMessageTask;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.LivePlayerBaseCompatFragment;
import com.brinoren.sfs.tenant.module.base.view.UrlImageView;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.helper.NPFHelper;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Playback relies on the parent fragment being a LivePlayerBaseCompatFragment, which supplies the
 * play data and delivery times in getBundleParameters, and a LiveDetailCompatFragment, which
 * finishPlayer casts it to; showLiveEndMessage also casts the activity to
 * ModuleBaseCompatActivity.
 */
public class ChromeCastLivePlayerV4Fragment extends LivePlayerBaseV4Fragment implements View.OnClickListener {

    /**
     * Argument keys for the creating bundle; getBundleParameters reads the first ten with literal
     * strings of the same values and the rest through these constants.
     */
    public static final String BUNDLE_PARAM_TENANTID="tenantid";
    public static final String BUNDLE_PARAM_BCHID="bchid";
    public static final String BUNDLE_PARAM_LIVECODE="livecode";
    public static final String BUNDLE_PARAM_MBTC="mbtc";
    public static final String BUNDLE_PARAM_DELAY="delay";
    public static final String BUNDLE_PARAM_LIVEAPI="liveapi";
    public static final String BUNDLE_PARAM_DOMEAPI="domeapi";
    public static final String BUNDLE_PARAM_ENDIMAGE="endimage";
    public static final String BUNDLE_PARAM_SOONIMAGE="soonimage";
    public static final String BUNDLE_PARAM_TICKET="ticket";
    public static final String BUNDLE_PARAM_WIDTH="width";
    public static final String BUNDLE_PARAM_HEIGHT="height";
    public static final String BUNDLE_PARAM_TITLE="livetitle";
    public static final String BUNDLE_PARAM_THUMB_IMAGE_URL="thumbimage";
    public static final String BUNDLE_PARAM_CONTENTS_ID="contents_id";
    public static final String BUNDLE_PARAM_MEMBER_LEVEL="memberlevel";
    public static final String BUNDLE_PARAM_LIVE_CONTENTS_ID = "live_contents_id";
    public static final String BUNDLE_PARAM_DELIVERY_START_DATE="delivery_start_date";
    public static final String BUNDLE_PARAM_DELIVERY_END_DATE="delivery_end_date";
    public static final String BUNDLE_PARAM_TIMESTAMP="timestamp";
    public static final String BUNDLE_PARAM_BASE_SERVER_DATE="base_server_date";
    public static final String BUNDLE_PARAM_BASE_DEVICE_DATE="base_device_date";
    /**
     * Hosts copied into every LiveRequest built by hdsRsmV2 and hdsLiveV2; the liveapi and domeapi
     * arguments only reach the live-module Preference.
     */
    protected static final String CHROME_DOMEAPI_HOST = "http://dome-api.example/";
    protected static final String CHROME_LIVEAPI_HOST = "http://live-api.example/";
    /**
     * Seconds per minute and minutes per hour for convertTimeString.
     */
    private static final int DECIMAL_60 = 60;
    /**
     * Milliseconds per second: turns second-based delivery times into Timer delays and cast start
     * offsets, and millisecond positions back into seconds for display.
     */
    private static final int MILLISECOND = 1000;

    /**
     * Player size in pixels from the width and height arguments; applied to parentView, baseView
     * and startImageBox.
     */
    int screenw;
    int screenh;

    RelativeLayout controlBase;
    private View view;
    /**
     * True only while finishPlayer is notifying the parent, so a nested call returns early;
     * cleared again when finishPlayer returns.
     */
    private boolean finishPlayerFlag;
    private RelativeLayout parentView;
    private RelativeLayout startImageBox;
    private UrlImageView startImage;
    private LinearLayout progressBar;

    private String liveTitle;
    private Integer contentsId;
    private String endImageUrl;
    private TextView castingTitleView;
    private TextView mCurrentPlayTime;
    private TextView mTotalTime;
    private ThumbnailSeekBar timeSeekBar;
    private Integer memberLebel;
    private String thumbImageUrl;
    /**
     * Contents id for the emergency message request; -1 when the argument is absent, which turns
     * that request off.
     */
    private int mLiveContentsID;

    private FrameLayout emergencyLayout;
    private TextView emergencyTextView;

    /**
     * Server and device clock readings in seconds: device now minus baseDeviceTime plus
     * baseServerTime gives the estimated server time used by hdsRsmV2 and both monitor loops.
     */
    private Long baseServerTime;
    private Long baseDeviceTime;

    /**
     * Play data taken from the parent fragment, supplying the live type, the stream URL and the
     * play-log key.
     */
    private LiveParamV2ResponseBean.DataAttr DataAttrV2;

    /**
     * Daemon timer that wakes timeNowV2 at the delivery start; created in timeNowV2 and dropped by
     * its own task.
     */
    private Timer playCountDownTimer;
    private Timer progressTimer;

    /**
     * Only timeNowV2 writes it, with BEFORE or END when the timestamp falls outside the delivery
     * window.
     */
    private enum State {
        NONE,
        BEFORE,
        CASTING,
        END,
    }

    private State state = State.NONE;

    /**
     * Delivery window bounds in seconds since the epoch, multiplied by 1000 before becoming Dates;
     * null unless the parent is a LivePlayerBaseCompatFragment.
     */
    private Long deliveryStartDateNum;
    private Long deliveryEndDateNum;
    /**
     * Current time in seconds from the arguments, compared with the delivery window in timeNowV2.
     */
    private Long timestamp;

    /**
     * Created in instantiateControlViews on the thread running onCreateView, so
     * PlayCountDownTimerTask can post back to that thread before touching views.
     */
    private Handler handler = null;
    /**
     * Last emergency text applied, so a reply only changes panel visibility when its text differs
     * from this one.
     */
    private String bkEmergencyText = "";
    /**
     * Monitor ticks since the last emergency message request, compared with emergencyCount (10) in
     * both monitor loops.
     */
    private int emergencyCounter = 0;
    private final int emergencyCount = 10;

    /**
     * Inflates the layout, then setContentView reads the arguments and binds views before
     * onAfterCreate starts casting, which needs them. Any exception from these steps is logged and
     * shown as an error toast, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module_live_detail_chrome_player, container, false);
        try {
            this.setContentView(view);
            setListeners();
            onAfterCreate();
        } catch (Exception ex) {
            BLog.e("PlayBaseFragment#onCreateView", ex);
            ToastManager.showErrToast(getActivity(), 1);
        } finally {
            BLog.d("<-- PlayBaseFragment#onCreate");
        }

        return view;
    }

    @Override
    protected void setContentView(View contentLayoutView) {
        this.view = contentLayoutView;
        try {
            BLog.d("-->ChromeCastLivePlayerV4Fragment#setContentView()");

            // Arguments must be read first: the sizing below uses screenw and screenh, and
            // instantiateControlViews binds parentView.
            getBundleParameters();
            instantiateControlViews();

            // Edits the existing layout params instead of replacing them, so rules from the layout
            // XML survive; only width, height and the left, right and top margins change.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)parentView.getLayoutParams();
            layoutParams.width = screenw;
            layoutParams.height = screenh;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            parentView.setLayoutParams(layoutParams);

            Preference.setLockScreen(true);

        } finally {
            BLog.d("<--ChromeCastLivePlayerV4Fragment#setContentView()");
        }
    }

    /**
     * Changes only the height of parentView, keeping its width, margins and layout rules.
     */
    public void changePlayerControllerHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)parentView.getLayoutParams();
        layoutParams.height = height;
        parentView.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        try {
            BLog.d("-->LivePlayerFragment#onResume()");
            super.onResume();
            // Keeps the screen on while the fragment is resumed; onPause clears the flag again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } finally {
            BLog.d("<--LivePlayerFragment#onResume()");
        }
    }

    @Override
    public void onPause() {
        try {
            BLog.d("-->LivePlayerFragment#onPause()");
            super.onPause();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } finally {
            BLog.d("<--LivePlayerFragment#onPause()");
        }
    }

    @Override
    public void onDestroy() {
        try {
            Timber.d("-->ChromeCastLivePlayerV4Fragment#onDestroy()");
            BLog.d("-->LivePlayerFragment#onDestroy()");

            // Unregisters from the shared ChromeCastManager instance so its progress and status
            // callbacks stop reaching this fragment's views; dropping pending monitor runs stops
            // the one-second loop.
            ChromeCastManager.getInstance().removeProgressWatcher(mProgressWatcher);
            ChromeCastManager.getInstance().removeVideoCastConsumer(castConsumer);

            if( playMonitoringHandler != null ) {
                playMonitoringHandler.removeCallbacksAndMessages(null);
            }

            super.onDestroy();
        } catch (Exception ex) {
            // Failures during teardown are only logged.
            Timber.d("ChromeCastLivePlayerV4Fragment#onDestroy()", ex);
            BLog.d("LivePlayerFragment#onDestroy()", ex);
        } finally {
            Timber.d("<--ChromeCastLivePlayerV4Fragment#onDestroy()");
            BLog.d("<--LivePlayerFragment#onDestroy()");
        }
    }


    /**
     * Reads the creation arguments into fields and into the live-module Preference; getArguments
     * is dereferenced without a check, so the fragment must be created with arguments.
     */
    private void getBundleParameters() {
        Bundle bundle = getArguments();

        String tenantid=bundle.getString("tenantid");
        String bchid=bundle.getString("bchid");
        String livecode=bundle.getString("livecode");
        // mbtc is stored as an int and passed on as its decimal string.
        String bandwidthtype = Integer.toString(bundle.getInt("mbtc"));
        String delay=bundle.getString("delay");
        String liveapi=bundle.getString("liveapi");
        String domeapi=bundle.getString("domeapi");
        String soonimage=bundle.getString("soonimage");
        String endimage=bundle.getString("endimage");
        String ticket=bundle.getString("ticket");

        // timeNowV2 later reads the soon and end image URLs back from this Preference.
        com.brinoren.sfs.tenant.module.live.core.Preference.inizialize(getActivity().getBaseContext(), tenantid,bchid,livecode,bandwidthtype,delay,liveapi,domeapi, soonimage,endimage,ticket);

        screenw = bundle.getInt(BUNDLE_PARAM_WIDTH);
        screenh = bundle.getInt(BUNDLE_PARAM_HEIGHT);
        endImageUrl = endimage;
        thumbImageUrl = bundle.getString(BUNDLE_PARAM_THUMB_IMAGE_URL);
        liveTitle = bundle.getString(BUNDLE_PARAM_TITLE);
        contentsId = bundle.getInt(BUNDLE_PARAM_CONTENTS_ID);
        memberLebel = bundle.getInt(BUNDLE_PARAM_MEMBER_LEVEL);

        // -1 is the default when the key is missing, and getLiveEmergencyMessageData then skips
        // the request.
        mLiveContentsID = bundle.getInt(BUNDLE_PARAM_LIVE_CONTENTS_ID, -1);

        // Play data and every delivery and clock value are filled only under this parent;
        // otherwise they stay null, and livePlay, hdsRsmV2 and the monitors dereference or unbox
        // them.
        if (getParentFragment() instanceof LivePlayerBaseCompatFragment) {
            DataAttrV2 = ((LivePlayerBaseCompatFragment)getParentFragment()).getDataAttrV2();
            deliveryStartDateNum = bundle.getLong(BUNDLE_PARAM_DELIVERY_START_DATE);
            deliveryEndDateNum = bundle.getLong(BUNDLE_PARAM_DELIVERY_END_DATE);
            timestamp = bundle.getLong(BUNDLE_PARAM_TIMESTAMP);
            baseServerTime = bundle.getLong(BUNDLE_PARAM_BASE_SERVER_DATE);
            baseDeviceTime = bundle.getLong(BUNDLE_PARAM_BASE_DEVICE_DATE);
        }
    }

    private void instantiateControlViews() {

        // Each lookup is cast to a specific view class, so the layout must keep those types for
        // these ids.
        parentView = (RelativeLayout)view.findViewById(R.id.parentView);
        controlBase = (RelativeLayout)view.findViewById(R.id.chrome_control_base);
        startImageBox = (RelativeLayout) view.findViewById(R.id.chrome_startImageBox);
        startImage=(UrlImageView) view.findViewById(R.id.chrome_startImage);
        progressBar=(LinearLayout) view.findViewById(R.id.chrome_seekbar_container);
        timeSeekBar = (ThumbnailSeekBar)view.findViewById(R.id.chrome_cast_seekBar);
        // Disabled so the user cannot drag it; its position comes only from mProgressWatcher.
        timeSeekBar.setEnabled(false);

        // 再生経過時間
        mCurrentPlayTime = (TextView) view.findViewById(R.id.chrome_current_play_time);
        // 再生時間
        mTotalTime = (TextView) view.findViewById(R.id.chrome_tola_time);

        castingTitleView = (TextView)view.findViewById(R.id.casting_title_textview);
        // The device name is shown only if a receiver is already connected when the views are
        // bound.
        if (ChromeCastManager.getInstance().isConnected()) {
            String str = getString(R.string.chrome_cast_casting, ChromeCastManager.getInstance().getDeviceName());
            castingTitleView.setText(str);
        }

        emergencyLayout = (FrameLayout)view.findViewById(R.id.live_detail_emergency_info_area);
        emergencyTextView = (TextView)view.findViewById(R.id.live_detail_emergency_text);
        // Emergency state starts empty, so the first non-empty reply differs from bkEmergencyText
        // and shows the panel.
        emergencyTextView.setText("");
        emergencyLayout.setVisibility(View.GONE);
        bkEmergencyText = "";
        finishPlayerFlag = false;

        // Created with no looper argument, so it posts to the thread building the view.
        handler = new Handler();

        // parentView clicks reach onClick, which only logs.
        setOnClickListener(parentView, this);
    }

    private void adjustImageView() {
        RelativeLayout baseV=(RelativeLayout)
                view.findViewById(R.id.baseView);
        // New LayoutParams replace the XML ones, so any layout rules on baseView and startImageBox
        // are dropped and both take the player size.
        baseV.setLayoutParams(new RelativeLayout.LayoutParams(screenw, screenh));
        startImageBox.setLayoutParams(new RelativeLayout.LayoutParams(screenw, screenh));
    }

    /**
     * Logs entry and exit only; views are bound in instantiateControlViews.
     */
    @Override
    protected void findViews() {

        try {
            BLog.d("-->LivePlayerFragment#findViews()");
        } finally {
            BLog.d("<--LivePlayerFragment#findViews()");
        }
    }

    /**
     * Logs only; the cast callbacks and the seek bar listener are attached in onAfterCreate.
     */
    @Override
    protected void setListeners() {
        try {
            BLog.d("-->LivePlayerFragment#setListeners()");
        } finally {
            BLog.d("<--LivePlayerFragment#setListeners()");
        }
    }

    /**
     * Wires the cast callbacks and starts playback; it must run after setContentView because it
     * uses timeSeekBar, the sized views and the delivery fields.
     */
    @SuppressWarnings("finally")
    @Override
    protected void onAfterCreate() throws Exception {
        try {
            BLog.d("-->LivePlayerFragment#onAfterCreate()");

            // The watcher and consumer are registered before livePlay loads media, so progress and
            // status callbacks caused by that load can reach this fragment.
            ChromeCastManager.getInstance().addProgressWatcher(mProgressWatcher);
            timeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            ChromeCastManager.getInstance().addVideoCastConsumer(castConsumer);
            adjustImageView();

            // live再生
            livePlay();

            //musicを停止
            SFSMusicPlayerService.musicStopCommand(getActivity().getApplicationContext());
        } finally {
            BLog.d("<--LivePlayerFragment#onAfterCreate()");
        }
    }

    @SuppressWarnings("finally")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            BLog.d("-->LivePlayerFragment#onConfigurationChanged()");
            super.onConfigurationChanged(newConfig);

            int orientation = newConfig.orientation;
        } finally {
            BLog.d("<--LivePlayerFragment#onConfigurationChanged()");
        }
    }

    // 現在の時刻を確認する
    private void timeNowV2() {
        // Reached only through PlayCountDownTimerTask. It branches on the string form of the live
        // type: "1" checks the delivery window, "2" plays at once, and any other value does
        // nothing.
        try {
            String liveTypeStr = DataAttrV2.getLive_type().toString();

            // 配信開始・終了時は放送時間を確認する
            if(liveTypeStr.equals("1")){
                // 現在の時刻
                long nowTime = timestamp;

                // 配信時間
                long deliveryStartDate = deliveryStartDateNum;
                // All three values are unboxed here and share the same unit of seconds.
                long deliveryEndDate = deliveryEndDateNum;

                // 配信中(draw playerは再生）
                if(deliveryStartDate <= nowTime && nowTime <= deliveryEndDate) {
                    // Both bounds are inclusive, so a timestamp equal to the start or the end
                    // still plays.
                    livePlay();

                    // 配信前は配信までカウントダウン
                } else if (deliveryStartDate > nowTime) {
                    state = State.BEFORE;
                    // 開始イメージ
                    try {
                        // Image failures are swallowed so the placeholder box and the countdown
                        // still appear.
                        String imageUrl=com.brinoren.sfs.tenant.module.live.core.Preference.getSoonImage();
                        startImage.setUrlImage(imageUrl);
                    }catch (Exception e){
                    }

                    startImageBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // With a start of 1100 and a timestamp of 1000, diff is 100 s, scheduled as
                    // 100 * 1000 = 100000 ms.
                    long diff = deliveryStartDate - nowTime;
                    // The daemon Timer thread does not keep the process alive; its task hands the
                    // work back through handler.
                    playCountDownTimer = new Timer(true);
                    playCountDownTimer.schedule( new PlayCountDownTimerTask(), diff * MILLISECOND);
                    BLog.d("-->LivePlayerFragment#timeNowOnResponse() PlayCountDownTimerTask :" + diff);

                    // 配信終了後は終了のイメージ
                } else if (deliveryEndDate < nowTime) {
                    // After the end, only the end image is shown and nothing is scheduled.
                    state = State.END;
                    try {
                        String imageUrl= com.brinoren.sfs.tenant.module.live.core.Preference.getEndImage();
                        startImage.setUrlImage(imageUrl);
                    } catch (Exception e) {
                    }

                    startImageBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Type 2 plays immediately but hides elapsed time, total time and the seek bar;
            // livePlay sends every type other than 1 to the plain live stream.
            if (liveTypeStr.equals("2")) {
                mCurrentPlayTime.setVisibility(View.INVISIBLE);
                mTotalTime.setVisibility(View.INVISIBLE);
                timeSeekBar.setVisibility(View.INVISIBLE);
                livePlay();
            }

        } finally {
            BLog.d("<--LivePlayerFragment#timeNow()");
        }
    }

    // 現在再生中のプログラムと同じものなのかの確認
    private Boolean isSamePlayingPrograｍV2() {
        // True only when the receiver is playing media whose custom data holds the same
        // contents_id. A lost connection or a missing key yields false, so the caller loads the
        // media again.
        Boolean isSame = false;
        try {
            if (ChromeCastManager.getInstance().isRemoteMediaPlaying()) {

                int playingContentId = ChromeCastManager.getInstance().getRemoteMediaInformation().getCustomData().getInt("contents_id");
                // contentsId is unboxed, so this compares numbers, not references.
                if (contentsId == playingContentId) {
                    isSame = true;
                }
            }
            else{
                isSame = false;
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
            isSame = false;
        } catch (NoConnectionException e) {
            e.printStackTrace();
            isSame = false;
        } catch (JSONException e) {
            e.printStackTrace();
            isSame = false;
        }
        return isSame;
    }

    private void hdsRsmV2() {
        // With baseDeviceTime 1000, baseServerTime 1005 and a device clock of 1010000 ms,
        // deviation is 10000 and serverTime 1015000 ms; with a start of 915, time is 1015 - 915 =
        // 100 s into the program.
        long deviation = new Date().getTime() - (baseDeviceTime * 1000L);
        long serverTime = deviation + (baseServerTime * 1000L);
        long time = (serverTime / 1000L) - deliveryStartDateNum;

        BLog.d("hdsRsmV2:【%s】", DataAttrV2.getPlayparam().getUrl());

        // Same request shape as hdsLiveV2, except that live_type is 1, the stream type is left
        // unset and a start offset is passed.
        LiveRequest request = new LiveRequest();
        request.live_type = 1;
        request.start_time = deliveryStartDateNum;
        request.end_time = deliveryEndDateNum;
        request.hls = DataAttrV2.getPlayparam().getUrl();

        request.liveTitle = liveTitle;
        request.memberLevel = memberLebel;
        request.contents_id = contentsId;
        request.image_url= thumbImageUrl;

        request.liveApiHost = CHROME_LIVEAPI_HOST;
        request.domeApiHost = CHROME_DOMEAPI_HOST;

        request.setThumbImageURL( thumbImageUrl );
        request.setTitle( liveTitle );
        request.setSubtitle( "" );
        request.setVideoUrl(request.hls);
        request.vl_url = "https://log.example/production/npfvlogput";
        request.vl_interval_sec = NPFHelper.VL_INTERVAL_SEC.toString();
        request.vl_timeout_sec = NPFHelper.VL_TIMEOUT_SEC.toString();
        request.vl_errlimit_cnt = NPFHelper.VL_ERRLIMIT_CNT.toString();
        request.setPlaylog_key( DataAttrV2.getPlaylog().getKey() );
        MediaInfo mediaInfo = request.getPlayMediaInfo();

        try {
            // Skips the load when the receiver already plays this contents id, so reopening the
            // screen does not restart the cast.
            if (!isSamePlayingPrograｍV2()) {
                // time is converted to milliseconds and then to int through its decimal string:
                // 100 s becomes 100000. A value outside int range throws NumberFormatException,
                // which the last catch logs, and nothing is loaded.
                int startTime = Integer.parseInt(String.format("%d", time * MILLISECOND));
                Timber.d("hdsRsmV2: time = %d", startTime);
                ChromeCastManager.getInstance().loadMedia(mediaInfo, true, startTime);
            } else {
                Timber.d("hdsRsmV2 same title :: ");
            }
            // The thumbnail fills the start image box whether or not a load happened, covering the
            // phone-side area while the receiver plays.
            startImage.setUrlImage(thumbImageUrl);
            startImageBox.setVisibility(View.VISIBLE);

        } catch (TransientNetworkDisconnectionException e) {
            Timber.d("!!!! TransientNetworkDisconnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();
        } catch (NoConnectionException e) {
            Timber.d("!!!! NoConnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();
        } catch (Exception e) {
            Timber.d("ChromeCastLivePlayerV4Fragment hdsRsmV2 Exception e :: " + e);
        }

        // The pseudo-live monitor starts after every attempt, including a skipped or failed load.
        makePlayMonitorTimerPseudoLive();
    }

    /**
     * Loads the live stream from position 0 and starts the live monitor. Unlike hdsRsmV2,
     * exceptions other than the two cast connection exceptions propagate to the caller.
     */
    private void hdsLiveV2() {
        Timber.d("hdsLiveV2:【%s】", DataAttrV2.getPlayparam().getUrl());
        LiveRequest request = new LiveRequest();
        request.live_type = 0;
        request.start_time = deliveryStartDateNum;
        request.end_time = deliveryEndDateNum;
        request.hls = DataAttrV2.getPlayparam().getUrl();

        request.liveTitle = liveTitle;
        request.memberLevel = memberLebel;
        request.contents_id = contentsId;
        request.image_url= thumbImageUrl;

        request.liveApiHost = CHROME_LIVEAPI_HOST;
        request.domeApiHost = CHROME_DOMEAPI_HOST;

        request.setThumbImageURL( thumbImageUrl );
        request.setTitle( liveTitle );
        request.setSubtitle( "" );
        request.setVideoUrl(request.hls);
        // Marks the media as a live stream for the receiver, which hdsRsmV2 does not do.
        request.setStreamType(MediaInfo.STREAM_TYPE_LIVE);
        request.vl_url = "https://log.example/production/npfvlogput";
        request.vl_interval_sec = NPFHelper.VL_INTERVAL_SEC.toString();
        request.vl_timeout_sec = NPFHelper.VL_TIMEOUT_SEC.toString();
        request.vl_errlimit_cnt = NPFHelper.VL_ERRLIMIT_CNT.toString();
        request.setPlaylog_key( DataAttrV2.getPlaylog().getKey() );
        MediaInfo mediaInfo = request.getPlayMediaInfo();


        try {
            if (!isSamePlayingPrograｍV2()) {
                ChromeCastManager.getInstance().loadMedia(mediaInfo, true, 0);
            } else {
                Timber.d("hdsLiveV2 same title :: ");
            }
            startImage.setUrlImage(thumbImageUrl);
            startImageBox.setVisibility(View.VISIBLE);
        } catch (TransientNetworkDisconnectionException e) {
            Timber.d("!!!! TransientNetworkDisconnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();
        } catch (NoConnectionException e) {
            Timber.d("!!!! NoConnectionException ChromeCastPalyerFragment#prepareRemoteMediaPlayer()");
            e.printStackTrace();
        }

        makePlayMonitorTimerLive();
    }

    /**
     * Runs on the countdown Timer thread: it drops the timer reference and posts timeNowV2 to
     * handler, because views must be touched on the thread that created them.
     */
    private class PlayCountDownTimerTask extends TimerTask {

        @Override
        public void run() {

            try {
                // Only removes cancelled tasks from the queue; the field is then cleared so
                // timeNowV2 can create a new timer.
                playCountDownTimer.purge();
                playCountDownTimer = null;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeNowV2();
                    }
                });

            } catch (Exception ex) {
            } finally {
                BLog.i("PacPlayer#PlayCountDownTimerTask finally.");
            }
        }
    }
    /**
     * Shared by both monitor loops; created by whichever make method runs first. finishPlayer and
     * onDestroy empty it, which stops the loop.
     */
    private Handler playMonitoringHandler = null;
    /**
     * Kept as fields so each tick re-posts the same instance.
     */
    private final Runnable playMonitoringPseudoLiveRunnable = new Runnable() {
        public void run() {
            playMonitoringPseudoLive();
        }
    };
    private final Runnable playMonitoringLiveRunnable = new Runnable() {
        public void run() {
            playMonitoringLive();
        }
    };

    /**
     * Fetches the emergency message once, then runs the first pseudo-live check without delay;
     * later ticks repost themselves every second.
     */
    private void makePlayMonitorTimerPseudoLive() {
        getLiveEmergencyMessageData();
        if( playMonitoringHandler == null ) {
            playMonitoringHandler = new Handler();
            playMonitoringHandler.post(playMonitoringPseudoLiveRunnable);
        } else {
            playMonitoringHandler.post(playMonitoringPseudoLiveRunnable);
        }
    }

    /**
     * One tick of the pseudo-live loop. It ends playback outside the delivery window or when the
     * receiver finishes, refreshes the emergency message periodically, resyncs the receiver when
     * drift exceeds 30 seconds, and otherwise reposts itself one second later.
     */
    private void playMonitoringPseudoLive() {
        try{
            // Estimated server time in milliseconds, computed the same way as in hdsRsmV2.
            long deviation = new Date().getTime() - (baseDeviceTime  * 1000L);
            long serverTime = deviation + (baseServerTime * 1000L);
            Date deliveryEndDate = new Date(deliveryEndDateNum * 1000L);
            Date now = new Date(serverTime);

            // 終了時間が過ぎた場合
            if (now.compareTo(deliveryEndDate) >= 0) {
                // At or after the end, the alert is shown only while still connected; either way
                // the parent is told playback completed and the tick is not reposted.
                Timber.d("playMonitoringPseudoLive over time end :: ");
                if (ChromeCastManager.getInstance().isConnected()) {
                    showLiveEndMessage();
                    finishPlayer(false);
                } else {
                    finishPlayer(false);
                }
                return;
            }

            // 開始時間前の場合
            Date deliveryStartDate = new Date(deliveryStartDateNum * 1000L);
            // Before the start, playback ends without an alert.
            if (now.compareTo(deliveryStartDate) < 0) {
                Timber.d( "playMonitoringPseudoLive before deliveryStartDate end :: " );
                finishPlayer(false);
                return;
            }

            // 10回に一回動かす
            emergencyCounter++;
            // The counter reaches 10 on every tenth tick; with the first request made at loop
            // start, the message refreshes about every ten seconds.
            if( emergencyCounter >= emergencyCount ) {
                getLiveEmergencyMessageData();
                emergencyCounter = 0;
            }

            int playerState = ChromeCastManager.getInstance().getPlaybackStatus();
            Timber.d("playMonitoringPseudoLive playerState :: " + playerState);

            int idleReason = ChromeCastManager.getInstance().getIdleReason();
            Timber.d("playMonitoringPseudoLive idleReason :: " + idleReason);

            // Drift is checked only while the receiver is playing, paused or buffering.
            if( playerState == MediaStatus.PLAYER_STATE_PLAYING
                    || playerState == MediaStatus.PLAYER_STATE_PAUSED
                    || playerState == MediaStatus.PLAYER_STATE_BUFFERING ) {

                // timeNow is milliseconds since the delivery start by server time. With timeNow at
                // 100000, a position of 60000 is more than 30000 behind and seeks to 100000; a
                // position of 75000 is within range and is left alone.
                long timeNow = now.getTime() - (deliveryStartDateNum * 1000L);
                long playerPosition = ChromeCastManager.getInstance().getCurrentMediaPosition();
                Timber.d("playMonitoringPseudoLive currentPosition :: " + playerPosition + " now :: " + timeNow);
                // 30秒以上ずれたら
                if( playerPosition + 1000 * 30 < timeNow ) {
                    Timber.d( "playMonitoringPseudoLive over 30 sec :: ");

                    ChromeCastManager.getInstance().play((int)timeNow);

                } else if( timeNow + 1000 * 30 < playerPosition ) {
                    // A receiver more than 30000 ms ahead is pulled back the same way; the long
                    // offset is cast to int for play.
                    Timber.d( "playMonitoringPseudoLive over 30 sec :: ");

                    ChromeCastManager.getInstance().play((int)timeNow);
                }
            }

            // Idle with reason FINISHED means the receiver reached the end of the media, which
            // ends playback; any other state reposts the tick.
            if (playerState == MediaStatus.PLAYER_STATE_IDLE
                    && idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                Timber.d("playMonitoringPseudoLive PLAYER_STATE_IDLE  IDLE_REASON_FINISHED :: " + ChromeCastManager.getInstance().isConnected());
                if (ChromeCastManager.getInstance().isConnected()) {
                    showLiveEndMessage();
                    finishPlayer(false);
                } else {
                    finishPlayer(false);
                }
            } else {
                // Reposting keeps the loop going until finishPlayer or onDestroy removes the
                // pending run.
                if (playMonitoringHandler != null) {
                    playMonitoringHandler.postDelayed(playMonitoringPseudoLiveRunnable, 1000);
                }
            }
        }catch (TransientNetworkDisconnectionException te){
            // A transient disconnection only retries one second later, so the loop survives brief
            // network drops.
            Timber.d("playMonitoringPseudoLive TransientNetworkDisconnectionException te :: " + te);
            if (playMonitoringHandler != null) {
                playMonitoringHandler.postDelayed(playMonitoringPseudoLiveRunnable, 1000);
            }
        }catch (Exception e){
            // Any other exception ends playback without an alert and stops the loop.
            Timber.d("playMonitoringPseudoLive Exception e :: " + e);
            if (ChromeCastManager.getInstance().isConnected()) {
                finishPlayer(false);
            } else {
                finishPlayer(false);
            }
        }
    }

    /**
     * Same start-up as makePlayMonitorTimerPseudoLive, but runs playMonitoringLive, which has no
     * drift correction.
     */
    private void makePlayMonitorTimerLive() {
        getLiveEmergencyMessageData();

        if( playMonitoringHandler == null ) {
            playMonitoringHandler = new Handler();
            playMonitoringHandler.post(playMonitoringLiveRunnable);
        } else {
            playMonitoringHandler.post(playMonitoringLiveRunnable);
        }
    }

    /**
     * One tick of the live loop: window checks, emergency polling and end detection on the
     * receiver, reposting itself every second.
     */
    private void playMonitoringLive() {
        // Same server-time estimate and window handling as playMonitoringPseudoLive.
        long deviation = new Date().getTime() - (baseDeviceTime  * 1000L);
        long serverTime = deviation + (baseServerTime * 1000L);
        Date deliveryEndDate = new Date( deliveryEndDateNum * 1000L );
        Date now = new Date(serverTime);

        // 終了時間が過ぎた場合
        if (now.compareTo(deliveryEndDate) >= 0) {
            if (ChromeCastManager.getInstance().isConnected()) {
                showLiveEndMessage();
                finishPlayer(false);
            } else {
                finishPlayer(false);
            }
            return;
        }

        // 開始時間前の場合
        Date deliveryStartDate = new Date(deliveryStartDateNum * 1000L);
        if (now.compareTo(deliveryStartDate) < 0) {
            finishPlayer(false);
            return;
        }

        // The counter is checked before it is incremented: ticks 1 to 10 raise it to 10, and tick
        // 11 fetches and resets, so the message refreshes every eleventh tick.
        if( emergencyCounter >= emergencyCount ) {
            getLiveEmergencyMessageData();
            emergencyCounter = 0;
        } else {
            emergencyCounter++;
        }

        // Any exception from the status queries ends playback without an alert.
        try{
            int playerState = ChromeCastManager.getInstance().getPlaybackStatus();
            Timber.d("playMonitoringLive playerState :: " + playerState);

            int idleReason = ChromeCastManager.getInstance().getIdleReason();
            Timber.d("playMonitoringLive idleReason :: " + idleReason);

            if( playerState == MediaStatus.PLAYER_STATE_IDLE
                    && idleReason == MediaStatus.IDLE_REASON_FINISHED ) {
                Timber.d("playMonitoringLive PLAYER_STATE_IDLE  IDLE_REASON_FINISHED :: ");

                if (ChromeCastManager.getInstance().isConnected()) {
                    showLiveEndMessage();
                    finishPlayer(false);
                } else {
                    finishPlayer(false);
                }
            } else {
                if (playMonitoringHandler != null) {
                    playMonitoringHandler.postDelayed(playMonitoringLiveRunnable, 1000);
                }
            }
        } catch (Exception e) {
            Timber.d("playMonitoringLive Exception e :: " + e);
            if (ChromeCastManager.getInstance().isConnected()) {
                finishPlayer(false);
            } else {
                finishPlayer(false);
            }
        }
    }

    /**
     * Shows the end alert through the host activity, which must be a ModuleBaseCompatActivity for
     * this cast to succeed.
     */
    private void showLiveEndMessage() {

        ModuleBaseCompatActivity moduleBaseCompatActivity = (ModuleBaseCompatActivity)getActivity();
        moduleBaseCompatActivity.showAlert(getString(R.string.live_detail_play_finished));
    }

    /**
     * Stops the monitor loop and tells the parent LiveDetailCompatFragment that casting ended, as
     * a failure when isError is true and as a completion otherwise.
     */
    private void finishPlayer(boolean isError) {

        Timber.d("finishPlayer start isError :: " + isError + " finishPlayerFlag :: " + finishPlayerFlag);

        // The flag is set only during the parent callback below, so a call made from inside that
        // callback returns here instead of notifying twice.
        if (finishPlayerFlag) {
            return;
        }
        finishPlayerFlag = true;

        // Removing every pending run stops whichever monitor loop is active; the tick that called
        // this does not repost after returning.
        if(playMonitoringHandler != null) {
            playMonitoringHandler.removeCallbacksAndMessages(null);
        }

        if (isError) {
            LiveDetailCompatFragment liveFragment = (LiveDetailCompatFragment)getParentFragment();
            liveFragment.livePlayFailureForChromecast();
        } else {
            LiveDetailCompatFragment liveFragment = (LiveDetailCompatFragment)getParentFragment();
            liveFragment.completePlayForChromecast();
        }
        // Cleared afterwards, so a call from a later loop notifies the parent again.
        finishPlayerFlag = false;
    }

    /**
     * parentView is registered with this listener in instantiateControlViews; a click only logs.
     */
    @Override
    public void onClick(View v) {
        try {
            BLog.d("-->LivePlayerFragment#onClick()");
        } finally {
            BLog.d("<--LivePlayerFragment#onClick()");
        }
    }

    /**
     * Receives receiver status changes from ChromeCastManager between onAfterCreate and onDestroy,
     * and refreshes the time labels and the seek bar range on each one.
     */
    VideoCastConsumer castConsumer = new VideoCastConsumerImpl() {
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            Timber.d("ChromeCastLivePlayerV4Fragment onRemoteMediaPlayerStatusUpdated :: ");

            updateMovieInfo();
        }

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            super.onRemoteMediaPlayerMetadataUpdated();
        }

    };

    /**
     * Moves the seek bar to the receiver position, in the same milliseconds as the maximum set by
     * updateMovieInfo; the null check skips callbacks that arrive before the bar is bound.
     */
    ProgressWatcher mProgressWatcher = new ProgressWatcher() {

        @Override
        public void setProgress(int progress, int duration) {
            if (timeSeekBar != null)
                timeSeekBar.setProgress(progress);
        }
    };

    /**
     * With the bar disabled, changes come only from setProgress in mProgressWatcher, and each
     * change rewrites the elapsed-time label.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        boolean isUserTracking = false;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            mCurrentPlayTime.setText(convertTimeString(i));
        }
    };

    /**
     * Reads duration and position in milliseconds, writes both labels and matches the seek bar
     * maximum to the duration. A connection exception is printed and leaves the labels unchanged,
     * since both are written only after both reads succeed.
     */
    private void updateMovieInfo() {
        Long totalSec = 0L;
        Long currentSec = 0L;
        try {
            totalSec = ChromeCastManager.getInstance().getMediaDuration();
            currentSec = ChromeCastManager.getInstance().getCurrentMediaPosition();
            Timber.d("media duration : " + totalSec + "  currentPosition : " + currentSec);
            // Converted to Integer through their decimal strings for convertTimeString and the
            // int-based seek bar API.
            Integer totalVideoSeconds = new Integer(totalSec.toString());
            Integer currentVideoSeconds = new Integer(currentSec.toString());

            String totalTime = convertTimeString( totalVideoSeconds );
            String currentTime = convertTimeString( currentVideoSeconds );
            mCurrentPlayTime.setText(currentTime);
            mTotalTime.setText(totalTime);

            // The maximum is reset only when the duration differs; the Integer is unboxed for this
            // comparison.
            if (timeSeekBar.getMax() != totalVideoSeconds)
                timeSeekBar.setMax(totalVideoSeconds);

        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as mm:ss under one hour and as h:mm:ss from one hour on; the remainder
     * below one second is dropped.
     */
    private String convertTimeString(Integer totalTimeMillSec) {
        Integer totalSec = totalTimeMillSec / MILLISECOND;

        // 125000 ms gives 125 s and zero hours, so the result is 02:05; 3725000 ms gives 3725 s
        // and one hour, so the result is 1:02:05.
        if (totalSec / DECIMAL_60 / DECIMAL_60 == 0) {
            return String.format(Locale.JAPAN, "%02d:%02d", totalSec / DECIMAL_60 % DECIMAL_60, totalSec % DECIMAL_60);
        }
        return String.format(Locale.JAPAN, "%d:%02d:%02d", totalSec / DECIMAL_60 / DECIMAL_60, totalSec / DECIMAL_60 % DECIMAL_60, totalSec % DECIMAL_60);
    }

    /**
     * Picks the cast mode from the live type: 1 loads the pseudo-live stream at the elapsed offset
     * through hdsRsmV2, and any other value loads the live stream through hdsLiveV2. DataAttrV2
     * must already be set by getBundleParameters.
     */
    void livePlay() {
        if (DataAttrV2.getLive_type().intValue() == 1) {
            hdsRsmV2();
        } else {
            hdsLiveV2();
        }
    }

    /**
     * getLiveEmergencyMessageData
     */
    public void getLiveEmergencyMessageData() {
        // Requests the emergency message for mLiveContentsID and shows or hides the emergency
        // panel from the reply; called when each monitor starts and periodically from the loops.
        Timber.d("getLiveEmergencyMessageData start mLiveContentsID :: " + mLiveContentsID);

        if( mLiveContentsID == -1 ) {
            return;
        }

        // リクエスト
        GetLiveEmergencyMessageRequestBean requestData = new GetLiveEmergencyMessageRequestBean();
        requestData.setContents_id(mLiveContentsID);

        GetLiveEmergencyMessageTask task = new GetLiveEmergencyMessageTask();
        task.set_listener(new GetLiveEmergencyMessageTaskListener() {
            @Override
            public void GetLiveEmergencyMessageOnResponse(GetLiveEmergencyMessageResponseBean body) {
                try {
                    String emergencyMessage = "";
                    // A missing body, data or message counts as an empty message, which hides the
                    // panel.
                    if (body != null && body.getData() != null && body.getData().getLive_emergency_message() != null) {
                        emergencyMessage = body.getData().getLive_emergency_message();
                    }
                    Timber.d("GetLiveEmergencyMessageOnResponse emergencyMessage :: " + emergencyMessage);
                    emergencyTextView.setText(emergencyMessage);

                    // Visibility changes only when the text differs from the last one applied:
                    // going from "" to "Delay" shows the panel, a second "Delay" leaves it as is,
                    // and a later "" hides it.
                    if (!bkEmergencyText.equals(emergencyTextView.getText().toString())) {
                        if (emergencyTextView.getText().length() > 0) {
                            emergencyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emergencyLayout.setVisibility(View.GONE);
                        }
                    }

                    bkEmergencyText = emergencyTextView.getText().toString();

                } catch (Exception e) {
                    // A failure while applying the reply clears the panel and the stored text, so
                    // the next non-empty reply shows the panel again.
                    Timber.e(e, "GetLiveEmergencyMessageOnResponse");
                    emergencyLayout.setVisibility(View.GONE);
                    emergencyTextView.setText("");
                    bkEmergencyText = "";
                }
            }

            @Override
            public void GetLiveEmergencyMessageOnException(Exception e) {
                // A failed request clears and hides the panel and resets the stored text.
                Timber.e(e, "GetLiveEmergencyMessageOnException");
                emergencyLayout.setVisibility(View.GONE);
                emergencyTextView.setText("");
                bkEmergencyText = "";
            }

            @Override
            public void GetLiveEmergencyMessageOnMaintenance(BaseResponseBean body) {
                // A maintenance reply is handled like a failure: the panel is hidden and the text
                // cleared.
                Timber.d("GetLiveEmergencyMessageOnMaintenance");
                emergencyLayout.setVisibility(View.GONE);
                emergencyTextView.setText("");
                bkEmergencyText = "";
            }
        });

        // execute starts the request; its outcome arrives only through the listener set above.
        task.execute(requestData);
    }
}
