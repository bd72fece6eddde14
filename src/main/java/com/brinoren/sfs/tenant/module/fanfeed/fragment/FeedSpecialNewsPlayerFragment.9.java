package com.brinoren.sfs.tenant.module.fanfeed.fragment;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.toolbox.ImageLoader;
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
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
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.MoviePlayInfoModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment
    implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener,
    OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener,
    OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener,
    SubscriptionStatusInAppTaskListener {

  private static final String BROKER_INIT_URL = "http://broker.example/if/init.php";

  private OnPlayerActionListener onPlayerActionListener;

  public interface OnPlayerActionListener {
    void onPlayNext();
    void onPlayPrev();
  }

  // 画像取得用
  protected ImageLoader imageLoader;

  // 画面コンポーネント
  private FrameLayout videoFrame;
  private Button detailButton;
  protected ImageView playImageView;
  private LinearLayout progressBar;
  private VideoSurfaceView videoSurfaceView;

  // URL関連
  private String imageSmallUrl;
  private int contents_id;
  private int album_contents_id;
  private String movie_id;
  private String countryCode;
  private int device_cd;
  private InitResponseBean.Rtn rtn;

  // 字幕関連
  private ToggleButton setting;
  private CaptionResponseBean subttlXmlBean;
  private Map<String, String> subtitleLangMap;
  private String activeSubtitleLang;
  private int subtitleVisibleState;
  private final FanfeedDetailCommonActivityFragmentAttachment commonAttachment;

  private boolean isRequesting;
  private boolean isRequestingPlayable;
  private boolean isPlayable;

  private int playerFrameId;
  private int playerViewId;
  private int continuePlayPos;
  private int duration;
  private boolean isVod;
  private int isPaidMember;
  private boolean isStopPlayer;
  private boolean isActivityPause;

  @Override
  public void getCaptionTaskOnResponse(CaptionResponseBean responseBean) {

    try {
      Timber.d("-->playerFragment#getCaptionTaskOnResponse()");
      Timber.d("字幕言語取得成功");
      BLog.i("字幕言語取得成功");

      //字幕言語Beanの設定
      if (subttlXmlBean == null) {
        subttlXmlBean = new CaptionResponseBean();
      }
      subttlXmlBean.setDisplayCntryList(responseBean.getDisplayCntryList());
      subttlXmlBean.setCntryList(responseBean.getDisplayCntryList());
      subttlXmlBean.setSubttlMap(null);
      subttlXmlBean.setSubttlDoc(responseBean.getSubttlDoc());

      //表示されている値とセットされているINDEXを別々に保持
      subtitleLangMap = new HashMap<String, String>();
      // Each displayed label is mapped to the entry at the same index in getCntryList(). The loop
      // runs over getCntryList(), so a shorter display list throws; the catch below then swallows
      // it and the settings button is never shown.
      List displayList = responseBean.getDisplayCntryList();
      List list = responseBean.getCntryList();
      for (int i = 0; i < list.size(); i++) {
        ((Map) subtitleLangMap).put(displayList.get(i), list.get(i));
      }

      // 字幕設定ボタンの表示
      if (setting != null) {
        setting.setVisibility(View.VISIBLE);
        // 0 is the state that enables subtitles, and it is set together with showing the button.
        subtitleVisibleState = 0; // 字幕設定ボタンを表示すると同時に字幕を有効化
      }
      settingSubtitleUI();

    } catch(Exception e) {
      e.printStackTrace();
      Timber.e("playerFragment#getCaptionTaskOnResponse()");
    } finally {
      Timber.d("<--playerFragment#getCaptionTaskOnResponse()");
    }
  }

  @Override
  public void getCaptionTaskOnException(Exception e) {

    Timber.e("字幕言語取得失敗");
    BLog.e("字幕言語取得失敗");

    Timber.e("字幕言語取得でエラー", e);
    BLog.e("字幕言語取得でエラー", e);
  }

  @Override
  public void getSubttlListTaskOnResponse(Map<String, List<CaptionResponseBean.TextlineAttr>> getResponse) {

    Timber.i("字幕取得成功");
    BLog.i("字幕取得成功");

    List<String> keyList = new ArrayList<>(getResponse.keySet());
    // Only the first key of the response is stored, so the map must hold at least one entry; this
    // runs before the active-language check.
    String key = keyList.get(0);
    if (TextUtils.isEmpty(activeSubtitleLang)) {
      return;
    }
    // This relies on subttlXmlBean having been created by getCaptionTaskOnResponse, so the
    // caption-language response has to arrive before any subtitle list.
    subttlXmlBean.addSubttlMap(key, getResponse.get(key));
  }

  @Override
  public void getSubttlListTaskOnException(Exception e) {

    Timber.e("字幕取得失敗");
    BLog.e("字幕取得失敗");

    Timber.e("字幕取得でエラー", e);
    BLog.e("字幕取得でエラー", e);
  }

  //----------------------------------------------------------
  //  VideoPlayer
  //----------------------------------------------------------

  /** 接続時のエラーメッセージを発行します */
  private void showErrorMessage(String errCd, String msg) {
    // With errCd "E01" and msg "x" the alert reads "【E01】x". With an empty or null errCd only the
    // message is shown.
    showErrorMessage(TextUtils.isEmpty(errCd) ?
                         String.format("%s", msg) :
                         String.format("【%s】%s", errCd, msg));
  }

  /** 接続時のエラーメッセージを発行します */
  private void showErrorMessage(String msg) {
    // No alert is raised once the player is stopped. Otherwise playback is stopped before purge()
    // and the progress bar is hidden.
    if (!isStopPlayer) {
      if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
        videoSurfaceView.stop();
      }
      purge();
      progressBar.setVisibility(View.GONE);
      ((ModuleBaseActivity) getActivity()).showAlert(msg);
    }
  }

  public boolean isPlay() {
    return videoSurfaceView.isPlaying();
  }

  public void setContinuePlayPos(int time) {
    continuePlayPos = time;
  }

  public void setStartSec(int time) {
    // The value is taken in seconds and stored in milliseconds, so 90 becomes 90000.
    // setContinuePlayPos takes milliseconds directly. Values above 2147483 seconds overflow int.
    continuePlayPos = time * 1000;
  }

  public void setDuration(int time) {
    // The duration is likewise converted from seconds to milliseconds, so 30 becomes 30000.
    duration = time * 1000;
  }

  public void setIsVod() {
    isVod = true;
  }

  private void logHistory() {
    // History is only written or removed after setIsVod() has been called.
    if (!isVod) { return; }

    VodHistoryManager manager = new VodHistoryManager();
    // HistoryData is an inner class, so it needs a manager instance to create it. Saving goes
    // through the singleton obtained further down.
    VodHistoryManager.HistoryData data = manager.new HistoryData();

    data.setAlbumContentsId(album_contents_id);
    data.setContentsId(contents_id);

    Date date                       = new Date();
    // The end date uses a 24-hour clock in the device's default time zone.
    SimpleDateFormat format         = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    String endDateStr               = format.format(date);
    data.setEndDate(endDateStr);

    int stopPos = videoSurfaceView.getCurrentPosition();
    data.setStopPosition(stopPos);

    data.setThumbnailUrl(imageSmallUrl);

    // Without rtn, the title and story title are left unset in the history entry.
    if (rtn != null) {  // INFOで取得したデータを挿入
      String title     = rtn.getSeries_str();
      String storyName = rtn.getTitle_str();

      data.setTitle(title);
      data.setStoryTitle(storyName);
    }

    // 保存
    VodHistoryManager manager2 = VodHistoryManager.getInstance();
    manager2.setContext(getActivity());
    manager2.setData(getActivity(), contents_id, data);
  }

  private void removeHistory() {
    if (!isVod) { return; }

    // 削除
    VodHistoryManager manager = VodHistoryManager.getInstance();
    manager.setContext(getActivity());
    manager.removeData(contents_id);

    // Rewinding here makes the next play start from the beginning rather than from the removed
    // position.
    if (videoSurfaceView != null) {
      videoSurfaceView.seekTo(0);
    }
  }

  //----------------------------------------------------------
  //  VideoPlayer Setter
  //----------------------------------------------------------

  /* isPaused field with setter and getter for Pause action               */
  private boolean isPaused;
  private boolean isPlaying;
  private boolean notPlay;
  private int playPos;

  public OnPlayerActionListener getOnPlayerActionListener() {
    return onPlayerActionListener;
  }

  public void setOnPlayerActionListener(OnPlayerActionListener listener) {
    this.onPlayerActionListener = listener;
  }

  public void setIsPaused(boolean isPaused) {
    this.isPaused = isPaused;
  }

  public boolean getIsPaused() {
    return this.isPaused;
  }

  /* isPlaying field with setter and getter for Play action               */
  public void setIsPlaying(boolean isPlaying) {
    this.isPlaying = isPlaying;
  }

  public boolean getIsPlaying() {
    return this.isPlaying;
  }

  /* notPlay field with setter and getter for Not Play action               */
  public void setNotPlay(boolean notPlay) {
    this.notPlay = notPlay;
  }

  public boolean getNotPlay() {
    return this.notPlay;
  }

  /* playPos field with setter and getter for last position               */
  public void setPlayPos(int playPos) {
    this.playPos = playPos;
  }

  public int getPlayPos() {
    return this.playPos;
  }

  /* setter and getter for activity pause state               */
  public void setIsActivityPause(boolean isActivityPause) {
    // This delegates to setActivityPause / isActivityPause(), not to the isActivityPause field
    // declared above.
    setActivityPause(isActivityPause);
  }

  public boolean getIsActivityPause() {
    return this.isActivityPause();
  }

  /* set progressBar Visibility                                            */
  public void setProgressBarVisibility(int visible) {

    // Any value other than the three View visibility constants is ignored without error.
    if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
      if (progressBar != null){
        progressBar.setVisibility(visible);
      }
    }
  }

  private boolean isPlayable() {
    Timber.d("isPlayable: %s", isPlayable);
    return isPlayable;
  }

  private void changePlayable() {
    // INVISIBLE rather than GONE keeps the play icon's layout space while playback is not allowed.
    playImageView.setVisibility(isPlayable() ? View.VISIBLE : View.INVISIBLE);
  }


  /**
   * カスタム表示領域の実装<br>
   *
   * @param customDisplayView カスタム表示領域
   * @param fanfeedDetailModel Feed詳細情報
   */
  @Override
  public void setupCustomDisplayView(ViewGroup customDisplayView, FanfeedDetailModel fanfeedDetailModel) {
    // サムネイルURL
    String thumb = fanfeedDetailModel.thumbnail();
    CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView) view.findViewById(R.id.vod_detail_player_thumb);
    imageView.setImageUrl(thumb, imageLoader);
    imageView.setOnClickListener(this);

    playImageView= (ImageView) view.findViewById(R.id.vod_detail_player_play);
    // The play icon stays hidden until the playability check calls changePlayable().
    playImageView.setVisibility(View.INVISIBLE);
  }

  /**
   * カスタムタイトル表示領域の実装<br>
   *
   * @param customTitleView カスタムタイトル表示領域
   * @param fanfeedDetailModel Feed詳細情報
   */
  @Override
  public void setupCustomTitleView(ViewGroup customTitleView, FanfeedDetailModel fanfeedDetailModel) {
    // タイトル
    String title = "";
    String story = "";
    String scene = "";

    // VOD再生情報
    MoviePlayInfoModel moviePlayInfoModel = fanfeedDetailModel.moviePlayInfo();
    if (moviePlayInfoModel != null) {
      // タイトル
      title = fanfeedDetailModel.articleTitle();
      // エピソードタイトル
      story = moviePlayInfoModel.episodeTitle();
      // 再生開始位置
      scene = moviePlayInfoModel.startSecString();
    }

    Timber.d("setupCustomTitleView: %s, %s, %s", title, story, scene);

    // The title area is changed only if at least one of the three strings is non-empty. When
    // moviePlayInfo is null all three stay "", and the area is left untouched.
    if ((title != null && !title.isEmpty()) || (story != null && !story.isEmpty()) || (scene != null && !scene.isEmpty())) {
      // タイトル
      TextView titleTextView = (TextView) customTitleView.findViewById(R.id.fanfeed_detail_vod_title);
      titleTextView.setText(title);

      // 固有要素を非表示
      customTitleView.findViewById(R.id.fanfeed_detail_vod_wa_title).setVisibility(View.GONE);
      customTitleView.findViewById(R.id.fanfeed_detail_vod_scene_info_layout).setVisibility(View.GONE);
      customTitleView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
    }

    // 詳細ボタン
    int btnId = commonAttachment.getDetailButtonId();
    detailButton = (Button) view.findViewById(btnId);
    if (detailButton != null) {
      detailButton.setOnClickListener(this);

      //  公式・ユーザー動画以外、再生情報なし、公開終了の場合は表示しない
      if( ( fanfeedDetailModel.feedType() != FeedType.OFFICIAL && fanfeedDetailModel.feedType() != FeedType.USER_MOVIE) ||
          fanfeedDetailModel.moviePlayInfo() == null || fanfeedDetailModel.publishEndFlg()){
        detailButton.setVisibility(View.GONE);
      } else {
        detailButton.setText(getResources().getString(R.string.fanfeed_detail_btn_show_vod_detail));
        detailButton.setOnClickListener(this);
        detailButton.setVisibility(View.VISIBLE);
      }
    }

    //videoFrame
    videoFrame = (FrameLayout) view.findViewById(R.id.vod_detail_player_frame);
  }

  @Override
  public SfsInappbillingModule getSfsInappbillingModule() {
    // This returns null when the host is not a FanfeedActivity.
    if (getActivity() instanceof FanfeedActivity) {
      return ((FanfeedActivity) getActivity()).getInAppBillingModule();
    }
    return null;
  }

  @Override
  protected void getIsPlayableAsync() {
    SubscriptionStatusInAppRequestBean requestBean = new SubscriptionStatusInAppRequestBean();
    SubscriptionStatusInAppTask task = new SubscriptionStatusInAppTask();
    task.setListener(this);
    task.execute(requestBean);
  }

  // 有料判定
  @Override
  public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
    // When the response is null, isPaidMember keeps its previous value, which is 0 until first
    // set. A non-null response is assumed to carry non-null data.
    if (response != null) {
      isPaidMember = response.getData().getMbtc();
    }
      FanfeedDetailModel fanfeedModel = commonAttachment.getDetailModel();
      // && binds tighter than ||, so this reads (model present and free) or paid member (mbtc ==
      // 1). When the model is present, moviePlayInfo() must not be null.
      if (fanfeedModel != null && fanfeedModel.moviePlayInfo().freeFlag() || isPaidMember == 1) {
        // The player-parameter lookup is started only while the fragment is still attached.
        if (isAdded()) {
          getFanfeedDetailPlayerParam();
        }
      } else {
        changePlayable();
        isRequestingPlayable = false;
      }
  }

  @Override
  public void subscriptionStatusInAppOnException(Exception e) {
    // アラートの表示
    if (isAdded()) {
            ((ModuleBaseActivity) getActivity()).showError(e);
    }
  }

  @Override
  public void subscriptionStatusInAppOnMentenance(BaseResponseBean response) {
    // アラートの表示
    if (isAdded()) {
            ((ModuleBaseActivity) getActivity()).showMaintain(response);
    }
  }

  // 再生
  protected void play() {
    // This guards against starting a second request while one is in progress. The flag is only
    // cleared in completePlay().
    if (isRequesting) {
      return;
    }
    isRequesting = true;

    FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
    int albumContentsId      = fanfeedDetailModel.albumContentsId();
    int contentsId           = fanfeedDetailModel.contentsId();
    String movieId          = fanfeedDetailModel.moviePlayInfo().movieId();
    Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", albumContentsId, contentsId, movieId);
    // The parameters, start position and duration are all set before basePlay() starts the
    // country-code lookup.
    setParams(albumContentsId, contentsId, movieId);
    setStartSec(fanfeedDetailModel.moviePlayInfo().startSec());
    setDuration(fanfeedDetailModel.moviePlayInfo().duration());
    // VOD再生
    basePlay();
  }

  public void completePlay() {
    baseCompletePlay();
    isRequesting = false;
  }

  // 国コードを取得してから再生パラメータを問い合わせ、再生可否を判定する
  private void getFanfeedDetailPlayerParam() {
    com.evtato.core.Property.initialize(getActivity());
    // The broker gets the application context, so it holds no reference to the activity.
    BgnBroker broker = new BgnBroker(getActivity().getApplicationContext(), BROKER_INIT_URL);
    broker.setGetCntryCdTaskListener(new GetCntryCdTaskListener() {
      @Override
      public void getCntryCdOnResponse(String countryCd) {
        try {
          getPlayerParam(countryCd);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void getCntryCdOnException(Exception e) {
        try {
          e.printStackTrace();
          ToastManager.showErrToast(getActivity(), 1);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
    // The lookup is asynchronous, and its result arrives in the listener above.
    broker.getCntryCdProcess();
  }

  private void getPlayerParam(String countryCd) {
    FanfeedDetailModel fanfeedDetailModel = commonAttachment.getDetailModel();
    int albumContentsId      = fanfeedDetailModel.albumContentsId();
    int contentsId           = fanfeedDetailModel.contentsId();
    String movieId          = fanfeedDetailModel.moviePlayInfo().movieId();
    Timber.d("play: album_content_id=%d, contents_id=%d, movie_id=%s", albumContentsId, contentsId, movieId);

    PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
    requestBean.setContents_id(contentsId);
    requestBean.setMovie_id(movieId);
    requestBean.setDevice_cd(device_cd);
    requestBean.setC(countryCd);

    PlayerParamTask task = new PlayerParamTask();
    task.setListener(new PlayerParamTaskListener() {
      @Override
      public void playerParamOnResponse(PlayerParamResponseBean response) {
        try {
          Timber.d("playerParamOnResponse");
          isRequestingPlayable = false;
          // Playback is allowed only when S, A and D are all non-empty. A response without data
          // counts as not playable.
          if (response.getData() != null) {
            PlayerParamResponseBean.DataAttr data = response.getData();
            // 再生に必要なパラメータが揃っていれば再生可能
            isPlayable = data.getS() != null && !data.getS().isEmpty()
                && data.getA() != null && !data.getA().isEmpty()
                && data.getD() != null && !data.getD().isEmpty();
          } else {
            isPlayable = false;
          }
          // Every outcome, including exception and maintenance, clears isRequestingPlayable and
          // refreshes the play icon.
          changePlayable();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void playerParamOnException(Exception e) {
        try {
          Timber.e(e, "playerParamOnException");
          isRequestingPlayable = false;
          isPlayable = false;
          changePlayable();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void playerParamOnMentenance(BaseResponseBean response) {
        try {
          Timber.d("playerParamOnMentenance");
          isRequestingPlayable = false;
          isPlayable = false;
          changePlayable();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    task.execute(requestBean);
  }

  protected int getVideoViewId() {
    return playerViewId;
  }

  protected void setVideoViewId(int playerViewId) {
    this.playerViewId = playerViewId;
  }

  protected void setVideoFrameId(int playerFrameId) {
    this.playerFrameId = playerFrameId;
  }

  protected Point getVideoFrameSize() {
    return getVideoFrameSize(playerFrameId);
  }

  protected void setParams(int album_contents_id, int contents_id, String movie_id) {
    this.contents_id = contents_id;
    this.album_contents_id = album_contents_id;
    this.movie_id = movie_id;
  }

  // 国コードを取得してから再生パラメータを取得する
  protected void basePlay() {
    ((FanfeedActivity) getActivity()).showProgressDialog(getString(R.string.search_result_server_progress));
    com.evtato.core.Property.initialize(getActivity());
    BgnBroker broker = new BgnBroker(getActivity().getApplicationContext(), BROKER_INIT_URL);
    broker.setGetCntryCdTaskListener(new GetCntryCdTaskListener() {
      @Override
      public void getCntryCdOnResponse(String countryCd) {
        try {
          // Here the country code is kept in a field, whereas getFanfeedDetailPlayerParam passes
          // it as an argument.
          countryCode = countryCd;
          getPlayerParam();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void getCntryCdOnException(Exception e) {
        try {
          e.printStackTrace();
          ((FanfeedActivity) getActivity()).hideProgressDialog();
          ToastManager.showErrToast(getActivity(), 1);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
    broker.getCntryCdProcess();
  }

}
