/*
 * Plays one episode of a video in full screen and lets the viewer step to the previous or next
 * episode, close the player, or capture a scene to add to a collection. onCreate reads the launch
 * extras, sizes the player frame to the screen and calls startMovie. prev and next re-enter
 * startMovie, which tears down the old player, restores the resume point from viewing history and
 * configures the base class before playV2. The episode array and the current index are shared
 * state, also read by the scene dialog. A capture runs from the screenshot listener through
 * requestScreenShot's background download to viewDialog, and the dialog's result launches an
 * activity whose RESULT_OK ends the player.
 */
package com.brinoren.sfs.tenant.module.vod.activity.renewal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean.Episode_list_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.activity.PlayerBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.vod.fragment.PlayerFragment;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;
import com.brinoren.sfs.tenant.module.vod.renewal.dialog.AddCollectionDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Implements the dialog result listener so the collection dialog can hand its follow-up Intent
 * back here.
 */
public class VodPlayerActivity extends PlayerBaseCompatActivity implements
        VodPlayerDialogFragmentResultListener {

    public final static int     REQUEST_CODE_VOD_PLAYER              = 1001;
    /**
     * Used both to launch the activity in onVodPlayerDialogFragmentResult and to recognise its
     * return in onActivityResult.
     */
    public final static int     REQUEST_CODE_VOD_DIALOG              = 1101;
    public final static int     RESULT_CODE_VOD_END_START_MYPAGE_COLLECTION  = 101;

    /**
     * The caller must put extras under these keys; the episode list arrives as a byte array that
     * RenewalUtil.deSerialize turns back into an array.
     */
    public final static String ARG_PARAM_MOVIE_INFO_CONTENTS_ID = "ARG_PARAM_MOVIE_INFO_CONTENTS_ID";
    public final static String ARG_PARAM_EPISODE_LIST_INFO      = "ARG_PARAM_EPISODE_LIST_INFO";
    public final static String ARG_PARAM_POSITION               = "ARG_PARAM_POSITION";
    public final static String ARG_PARAM_MUSIC_IS_PLAYING       = "ARG_PARAM_MUSIC_IS_PLAYING";
    public final static String ARG_PARAM_MOVIE_TITLE       = "ARG_PARAM_MOVIE_TITLE";
    public final static String ARG_PARAM_MEMBERSHIP_NUMBER       = "ARG_PARAM_MEMBERSHIP_NUMBER";
    public final static String ARG_PARAM_MEMBER_STATUS_LEVEL       = "ARG_PARAM_MEMBER_STATUS_LEVEL";

    // movie情報
    private int movie_info_contents_id = -1;

    // 動画詳細情報
    private Episode_list_info[] episode_list_infoArray;
    /**
     * Holds -1 until onCreate runs; startMovie only ever stores an index already checked to lie
     * inside the array.
     */
    private int                 episode_list_infoPos = -1;

    // MembershipNumer and MemberStatusLevel
    private int membershipNumber = -1;
    /**
     * Both stay -1 when the extras are absent and are passed unchanged to setMemberInfo.
     */
    private int memberStatusLevel = -1;

    /**
     * getStringExtra returns null when the extra is missing, so this can be null after onCreate.
     */
    private String              movieTitle   = "";
    private String              episodeTitle = "";

    private boolean             IsMusicPlaying = false;

    /**
     * Dismissed and cleared in onPause and before each new scene dialog.
     */
    private AddCollectionDialog imageDialog  = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged, and onCreate then returns without starting
        // playback. One example is a null episode array when its length is logged.
        try {
            // -----------------------------
            // ActionBarのライン部分を非表示にする
            // -----------------------------


            getSupportActionBar().hide();
            getSupportActionBar().setShowHideAnimationEnabled(false);

            // KitKat and later use sticky immersive mode; older versions fall back to the window
            // fullscreen flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

                // Reapplies the same flags whenever system bar visibility changes, so bars the
                // user swipes in are hidden again.
                decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        decor.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }
                });
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }


            // Must come before findViewById below, or the player frame lookup finds nothing.
            setContentView(R.layout.activity_module_vod_player);

            // -----------------------------
            // 受け取った情報を取り出す
            // -----------------------------
            Intent checkIntent = this.getIntent();

            movie_info_contents_id = checkIntent.getIntExtra(ARG_PARAM_MOVIE_INFO_CONTENTS_ID, -1);
            movieTitle = checkIntent.getStringExtra(ARG_PARAM_MOVIE_TITLE);

            IsMusicPlaying = checkIntent.getBooleanExtra(ARG_PARAM_MUSIC_IS_PLAYING, false);
            // A byte array that does not deserialize to an episode array makes the cast throw,
            // which the outer catch logs.
            byte[] infoBytes = checkIntent.getByteArrayExtra(ARG_PARAM_EPISODE_LIST_INFO);
            episode_list_infoArray =
                    (Episode_list_info[]) RenewalUtil.deSerialize(infoBytes);
            // A missing position leaves -1, and startMovie then returns without playing anything.
            episode_list_infoPos = checkIntent.getIntExtra(ARG_PARAM_POSITION, -1);

            Timber.d(" ---------------- movie_info_contents_id = %d, episode_list_infoArray.length = %d, episode_list_infoPos = %d "
                    , movie_info_contents_id
                    , episode_list_infoArray.length
                    , episode_list_infoPos);

            // MembershipNumberとMemberStatusLevel
            membershipNumber = checkIntent.getIntExtra(ARG_PARAM_MEMBERSHIP_NUMBER, -1);
            memberStatusLevel = checkIntent.getIntExtra(ARG_PARAM_MEMBER_STATUS_LEVEL, -1);


            // -----------------------------
            // 画面サイズ,ViewのSize設定
            // -----------------------------
            Point deviceSize = RenewalUtil.getScreenSize(this.getWindowManager()
                    .getDefaultDisplay());

            FrameLayout playerFrame =
                    (FrameLayout) findViewById(R.id.vod_detail_player_frame);

            FrameLayout.LayoutParams playerFrameParams =
                    (FrameLayout.LayoutParams) playerFrame.getLayoutParams();

            // The frame fills the whole screen, and the same size is passed to the base class so
            // the video is laid out to match.
            playerFrameParams.width = deviceSize.x;
            playerFrameParams.height = deviceSize.y;
            playerFrame.setLayoutParams(playerFrameParams);

            super.setVideoFrameSize(deviceSize.x, deviceSize.y);

            // 該当番号からスタート
            startMovie(episode_list_infoPos);

        }
        catch (Exception e) {
            Timber.e(e, "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
    }

    /**
     * Switches playback to the episode at seleIndex; onCreate, prev and next all start playback
     * only through this method.
     */
    private void startMovie(int seleIndex) {

        Timber.d("startMovie start : position = %d", seleIndex);

        int album_contents_id;
        int contents_id;
        Episode_list_info infoVal;

        try {
            // 選択したposition算出
            if (episode_list_infoArray.length - 1 < seleIndex || seleIndex < 0) {
                return;
            }
            episode_list_infoPos = seleIndex;
            // Example: index 0 of 3 gives existPrev false and existNext true.
            existPrev = (episode_list_infoPos > 0) ? true : false;
            existNext =
                    (episode_list_infoPos < episode_list_infoArray.length - 1) ? true : false;
            isNextPlayable = false;

            // Pauses the running fragment before the old player is removed, so the outgoing
            // episode stops first.
            if ((playerFragment != null) && playerFragment.isPlay()) {
                playerFragment.onPause();
            }
            super.removePlayer();


            album_contents_id = movie_info_contents_id;
            contents_id = episode_list_infoArray[episode_list_infoPos].getContents_id();
            String movie_id = episode_list_infoArray[episode_list_infoPos].getMovie_id();
            infoVal = episode_list_infoArray[episode_list_infoPos];

            // 視聴履歴取得
            VodHistoryManager hisMng = VodHistoryManager.getInstance();
            hisMng.setContext(this);
            // History is keyed by the episode's contents id. The position is reset to 0 first so
            // the previous episode's resume point never carries over when there is no history.
            VodHistoryManager.HistoryData historyData = hisMng.getDataForKey(contents_id);
            super.setContinuePlayPos(0);
            if (historyData != null) {
                super.setContinuePlayPos(historyData.getStopPosition());
            }

            super.setParams(album_contents_id, contents_id, movie_id);

            // MembershipNumberとMemberStatusLevel
            super.setMemberInfo(membershipNumber, memberStatusLevel);

            // VODフラグ
            super.setIsVod();
            // 動画情報
            super.setDataAttr(episode_list_infoArray[episode_list_infoPos]);
            super.setMovieTitle(movieTitle, infoVal.getEpisode_title());

            super.setVideoViewId(R.id.vod_detail_player_view);
            super.setVideoFrameId(R.id.vod_detail_player_frame);
            // Listeners are reattached on every start because the player was just removed above.
            super.onPlayerActionListener = playerActionListener;
            super.onPlayerScreenshotListener = onPlayerScreenshotListener;
            super.onPlayerCloseListener = onPlayerCloseListener;

            // 回転を許可する
            Preference.setLockScreenOrientation(false);

            // Example: album 10, episode contents 55, title "Ep1" gives "動画/10/10/55/Ep1/再生". The
            // album id appears twice because it is copied from movie_info_contents_id.
            sendAnalytics("動画" + "/" + album_contents_id + "/" +
                    movie_info_contents_id + "/" + contents_id + "/" +
                    infoVal.getEpisode_title() + "/再生");

            Timber.d(" -------- before super.play() : album_contents_id = %d, contents_id = %d, movie_id = %s ", album_contents_id, contents_id, movie_id);

            // Called last, after every setter above has configured the base class.
            super.playV2();
        }
        catch (Exception exc) {
            // Returning here skips the tracking call below, so tracking is sent only when setup
            // reached playV2 without throwing.
            Timber.e(exc, "startMovie");
            return;
        }

        // Tracking errors are swallowed so they cannot affect playback that has already started.
        try {
            TrackingManager.sharedInstance()
                    .track(String.format("動画再生/%d/%d/%s/%s/%s", album_contents_id, contents_id, "", movieTitle, infoVal.getEpisode_title()),
                            "動画再生", new ArrayList<String>(Arrays.asList(String.valueOf(album_contents_id), String.valueOf(contents_id), "")));
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void dispPlayer() {
        Timber.d("VodPlayerActivity : dispPlayer ");
        super.dispPlayer();
    }

    @Override
    public void visibleWaitingPage() {
        Timber.d("visibleWaitingPage");
        // The waiting page here means the player is removed and the activity closes.
        super.removePlayerInner();
        finish();
    }

    private void next() {
        // No bounds check here; startMovie ignores indexes past either end.
        startMovie(episode_list_infoPos + 1);
    }

    private void prev() {
        startMovie(episode_list_infoPos - 1);
    }

    private void requestScreenShot(final String urlPath, int startPos) {
        // An empty URL returns before the progress dialog is shown. A null URL throws, and the
        // screenshot listener's catch logs it.
        if (urlPath.length() == 0) return;

        Timber.d("requestScreenShot urlPath :: " + urlPath + " startPos :: " + startPos);

        StringBuffer tmpSb = new StringBuffer("");
        // Builds the capture request from the movie URL and the time in seconds. Example: startPos
        // 12500 ms gives startSec 12.5 and "&time=12.5".
        tmpSb.append(com.brinoren.sfs.libapi.core.Property.getSceneCaptureUrl()).append("?url=" + urlPath);
        float startSec = ((float) startPos) / 1000;
        tmpSb.append("&time=" + startSec);
        // Carries the time in seconds through the task. onPostExecute parses it and truncates it,
        // so "12.5" reaches viewDialog as 12.
        final String startPosStr = startSec + "";

        // Stays up until onPostExecute hides it, whether or not an image was obtained.
        showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));

        // Execute arguments: strings[0] is the seconds string and strings[1] is the capture URL.
        new AsyncTask<String, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(String... strings) {
                Timber.d("requestScreenShot strings.length :: " + strings.length);
                for (int i = 0; i < strings.length; i++) {
                    Timber.d("requestScreenShot strings[" + i + "] :: " + strings[i]);
                }

                // ret[0] echoes the seconds string and ret[1] holds the bitmap, or null on any
                // failure.
                Object[] ret = new Object[2];

                HttpURLConnection con = null;
                Bitmap bmp = null;
                try {

                    URL url = new URL(strings[1]);
                    con = (HttpURLConnection) url.openConnection();
                    // Read times out after 10 seconds and connect after 20. Redirects are not
                    // followed, so a 3xx answer leaves the bitmap null.
                    con.setReadTimeout(10000);
                    con.setConnectTimeout(20000);
                    con.setRequestMethod("GET");
                    con.setInstanceFollowRedirects(false);
                    con.setRequestProperty("Accept-Language", "jp");
                    con.connect();

                    final int resp = con.getResponseCode();
                    Timber.d("requestScreenShot resp :: " + resp);
                    // Only HTTP 200 is decoded; any other code returns a null bitmap.
                    if (resp == HttpURLConnection.HTTP_OK) {

                        InputStream is = null;
                        try {
                            is = con.getInputStream();
                            // decodeStream yields null when the body is not a decodable image.
                            bmp = BitmapFactory.decodeStream(is);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        finally {
                            if (is != null) {
                                try {
                                    is.close();
                                }
                                catch (Exception e) { }
                            }
                        }


                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (con != null) con.disconnect();
                }

                Timber.d("requestScreenShot bmp :: " + bmp);
                if (bmp != null) Timber.d("requestScreenShot bmp.getWidth() :: " + bmp.getWidth() + " bmp.getHeight() :: " + bmp.getHeight());
                ret[0] = strings[0];
                ret[1] = bmp;

                return ret;
            }

            @Override
            protected void onPostExecute(Object[] objs) {
                // Hidden before the early returns so the progress dialog never stays on screen.
                hideProgressDialog();
                // The player was closed or turned while the scene loaded: there is no screen to show it on.
                if (isFinishing() || isDestroyed()) return;

                if (objs == null) return;
                if (objs.length != 2) return;

                Timber.d("requestScreenShot objs[0] :: " + objs[0] + " objs[1] :: " + objs[1]);

                // The bitmap may be null here, and it is still passed on to the dialog.
                viewDialog((int) Float.parseFloat(objs[0].toString()), (Bitmap) objs[1]);
            }

        }.execute(startPosStr, tmpSb.toString());
    }

    /**
     * Opens the add-to-collection dialog for the current episode at startPos seconds with the
     * captured image.
     */
    private void viewDialog(int startPos, Bitmap bmp) {

        Timber.d("requestScreenShot startPos :: " + startPos + " bmp :: " + bmp);

        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }

        // Reads the current index, so it relies on startMovie having stored a valid position.
        AddCollectionDialog dialog = AddCollectionDialog
                .createInstance(0,
                        movie_info_contents_id,
                        movieTitle,
                        episode_list_infoArray[episode_list_infoPos].getContents_id(),
                        episode_list_infoArray[episode_list_infoPos].getEpisode_title(),
                        1,
                        -1, // width,
                        -1, // height,
                        startPos,
                        bmp);
        dialog.setNeedSimplePop(0);
        dialog.show(getFragmentManager(), AddCollectionDialog.FRAGMENT_TAG);
    }


    // ////////////////////////////////////////////////////////////
    // onActivtiyResult
    // ////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Timber.d("Vod onActivityResult requestCode :: " + requestCode);

        // ////////////////////////////////////////////////////////////
        // VodのdialogからのActtivity復帰
        // ////////////////////////////////////////////////////////////
        if (requestCode == REQUEST_CODE_VOD_DIALOG && resultCode == RESULT_OK) {
            finish();
        }
    }


    // ////////////////////////////////////////////////////////////
    // PlayerFragment OnButtonClick スタブ
    // ////////////////////////////////////////////////////////////
    private PlayerFragment.OnPlayerActionListener playerActionListener =
            new PlayerFragment.OnPlayerActionListener() {

                @Override
                public void onPlayPrev() {
                    Timber.d("onPlayPrev");
                    // 前の動画を再生
                    prev();
                }

                @Override
                public void onPlayNext() {
                    Timber.d("onPlayNext");
                    // 次の動画を再生
                    next();
                }
            };

    /**
     * Pauses a running player before removing it and then finishes. VodPlayerActivity.super is
     * needed because this code runs inside an anonymous class.
     */
    public PlayerFragment.OnPlayerCloseListener onPlayerCloseListener =
            new PlayerFragment.OnPlayerCloseListener() {

                @Override
                public void onPlayerClose() {
                    Timber.d("onPlayerClose");
                    // playerを閉じる
                    if (playerFragment != null) {
                        if (playerFragment.isPlay()) {
                            playerFragment.onPause();
                        }
                    }

                    VodPlayerActivity.super.removePlayer();

                    finish();
                }
            };

    /**
     * seekPos is treated as milliseconds, since requestScreenShot divides it by 1000.
     */
    public PlayerFragment.OnPlayerScreenshotListener onPlayerScreenshotListener =
            new PlayerFragment.OnPlayerScreenshotListener() {

                @Override
                public void onPlayerScreenshot(int seekPos) {
                    Timber.d("onPlayerScreenshot");

                    // コレクション
                    try {
                        if (playerFragment != null) {
                            requestScreenShot(playerFragment.getMovieUrl(), seekPos);
                        }
                    }
                    catch (Exception exc) {
                        Timber.e(exc, "onPlayerScreenshot");
                    }
                }
            };


    // ////////////////////////////////////////////////////////////
    // DIALOG　CallBack listener
    // ////////////////////////////////////////////////////////////
    @Override
    public void onVodPlayerDialogFragmentResult(int requestCode, int resultCode, Intent data) {

        Timber.d("Vod onVodPlayerDialogFragmentResult requestCode :: " + requestCode);

        startActivityForResult(data, REQUEST_CODE_VOD_DIALOG);
    }
}
