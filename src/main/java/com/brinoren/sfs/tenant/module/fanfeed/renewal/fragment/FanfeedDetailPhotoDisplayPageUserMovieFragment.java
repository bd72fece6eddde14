/*
 * Plays a user-posted movie attached to a fanfeed post in a VideoView, with a downloaded still
 * image laid over it until the video renders. onCreate reads the Bundle that createInstance built.
 * onCreateView inflates the layout, wires the player through initCollectionVod and starts the
 * thumbnail download. Playback starts in the prepared listener only while isAutoPlay is set; the
 * thumbnail click, getDispData and onResume raise it. onPause saves the position in resumeTime, so
 * the next prepared callback seeks there before starting, and keyMaskFlag blocks taps for the
 * short window after completion while the view is reset.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class FanfeedDetailPhotoDisplayPageUserMovieFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "FanfeedDetailPhotoDisplayPageUserMovieFragment";
    /**
     * The argument keys are prefixed with the class name so they stay distinct from other entries
     * in the Bundle.
     */
    private static final String ARG_PARAM_CONTENTS_INFO = FanfeedDetailPhotoDisplayPageUserMovieFragment.class.getName() + ".contents_info";
    private static final String ARG_PARAM_IMAGE_URL = FanfeedDetailPhotoDisplayPageUserMovieFragment.class.getName() + ".image_url";
    private static final String ARG_PARAM_IS_AUTO_PLAY = FanfeedDetailPhotoDisplayPageUserMovieFragment.class.getName() + ".is_auto_play";

    private attachment_contents_info contentsInfo;
    private View rootView;
    /**
     * When true, the next prepared callback starts playback and then clears the flag, so each
     * raise gives at most one start.
     */
    private boolean isAutoPlay = false;
    private VideoView mVideoView = null;
    private ImageView thumbnail = null;
    private Bitmap thumbnailBitmap = null;
    private String imageUrl;
    /**
     * Stays true from onCreateView until the first auto-started playback; while it is true,
     * onResume does not request a resumed play.
     */
    private boolean isFirstPlayFlag = false;
    /**
     * The position saved in onPause, with -1 meaning none; the prepared listener seeks to it once
     * and then resets it to -1.
     */
    private int resumeTime = -1;

    /**
     * 初期化.
     */
    public FanfeedDetailPhotoDisplayPageUserMovieFragment() {
    }

    /**
     * 添付画像動画フラグメントを生成.
     *
     * @return フラグメント
     */
    public static FanfeedDetailPhotoDisplayPageUserMovieFragment createInstance(attachment_contents_info contents_info, String image_url, boolean is_auto_play) {
        FanfeedDetailPhotoDisplayPageUserMovieFragment fragment = new FanfeedDetailPhotoDisplayPageUserMovieFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_CONTENTS_INFO, contents_info);
        args.putString(ARG_PARAM_IMAGE_URL, image_url);
        args.putBoolean(ARG_PARAM_IS_AUTO_PLAY, is_auto_play);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                contentsInfo = (attachment_contents_info) getArguments().getSerializable(ARG_PARAM_CONTENTS_INFO);
                imageUrl = getArguments().getString(ARG_PARAM_IMAGE_URL);
                isAutoPlay = getArguments().getBoolean(ARG_PARAM_IS_AUTO_PLAY);
            }
        } catch (Exception e) {
            Timber.e(e,"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        // Marks a freshly built view so that onResume does not turn on auto-play before the first
        // start.
        isFirstPlayFlag = true;
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflate the layout for this fragment
            rootView =inflater.inflate(R.layout.fragment_module_fanfeed_detail_photo_display_page_user_movie, container, false);
            // Cleared so that initCollectionVod looks up the view in the newly inflated layout
            // instead of reusing one bound to an earlier view.
            mVideoView = null;
            if ( contentsInfo != null ) {
                initCollectionVod();
            }
            // The thumbnail is set up even when contentsInfo is null, so the still image can
            // appear without any player.
            settingThumbnail();
        } catch (Exception e) {
            Timber.e(e, "onCreateView");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is restored here because the completion handler hides the VideoView.
        if(mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }
        // 1つめはリジューム処理しない
        if ( !isFirstPlayFlag ) {
            // After the first play, coming back to the page auto-starts again, from resumeTime if
            // onPause stored one.
            isAutoPlay = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mVideoView != null) {
            // Read before pausing so the prepared listener can seek back to it; a pause at 12345
            // makes the next prepared callback seek to 12345 and start in seekCompleteListener.
            resumeTime = mVideoView.getCurrentPosition();
            if(mVideoView.isPlaying() && mVideoView.canPause()) {
                mVideoView.pause();
            }
        }

    }

    /**
     * Set for the 200 ms after completion; the touch, frame-click and thumbnail-click handlers all
     * ignore input while it is set.
     */
    private boolean keyMaskFlag = false;

    /**
     * Binds the movie URL to the VideoView and sizes it. The first call looks the view up and
     * installs the listeners, and later calls only reset the URI and layout, so listeners are not
     * installed twice.
     */
    public void initCollectionVod() {
        // The orientation lock is requested before the URL check, so it applies even when there is
        // no movie URL.
        Preference.setLockScreenOrientation(true);

        if (contentsInfo.getMovie_url() == null) {
            return;
        }

        if(mVideoView != null) {
            mVideoView.setVideoURI(Uri.parse(contentsInfo.getMovie_url()));
            setVideoViewLayout();
            return;
        }

        mVideoView = (VideoView) rootView.findViewById(R.id.user_movie_player_view);

        setVideoViewLayout();

        mVideoView.setVideoURI(Uri.parse(contentsInfo.getMovie_url()));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only when asked; otherwise the video stays prepared and unstarted behind
                // the thumbnail.
                if (isAutoPlay) {
                    if (mp != null) {
                        // A saved position is resumed by seeking first, and start waits for
                        // seekCompleteListener so playback does not begin at 0.
                        if (resumeTime > -1) {
                            mp.setOnSeekCompleteListener(seekCompleteListener);
                            mp.seekTo(resumeTime);
                            resumeTime = -1;
                        } else {
                            // Tracking is sent only for a fresh start, not for a resume.
                            sendTrackingLog();
                            // Below API 17 the rendering-start info event is not listened for, so
                            // the thumbnail is hidden just before start.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                thumbnail.setVisibility(View.INVISIBLE);
                            }
                            mp.start();
                        }
                        isFirstPlayFlag = false;
                    }
                    isAutoPlay = false;
                }
            }
        });

        // On API 17 and later the thumbnail stays up until the first video frame is rendered, so
        // the view never shows blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        thumbnail.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            });
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The thumbnail goes back on top, and input stays masked until the delayed reset
                // below has run.
                keyMaskFlag = true;
                thumbnail.setVisibility(View.VISIBLE);

                // 再生終了後、非表示化とリピート防止のシーク処理
                Handler handler = new Handler();
                // After 200 ms the VideoView is hidden and moved to position 1, so it does not sit
                // at its end position; the mask is lifted only then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mVideoView != null) {
                            mVideoView.setVisibility(View.INVISIBLE);
                            mVideoView.seekTo(1);
                        }
                        keyMaskFlag = false;
                    }
                }, 200);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Timber.d("onError start i :: " + what + " i1 :: " + extra);
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every event during the mask, so nothing reaches the toggle.
                if (keyMaskFlag) {
                    return true;
                }
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    } break;
                    // The toggle fires on finger-up only; because every event is consumed, the
                    // frame's click listener does not also fire for the same touch.
                    case MotionEvent.ACTION_UP: {
                        videoViewPausePlay();
                    }break;
                    default: {

                    } break;
                }
                return true;
            }
        });

        FrameLayout videoFrame = (FrameLayout) rootView.findViewById(R.id.user_movie_player_base_view);
        videoFrame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.COL_BLACK));
        videoFrame.setFocusableInTouchMode(true);
        // Taps on the black frame outside the video also toggle playback, under the same mask.
        videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyMaskFlag) {
                    return;
                }
                videoViewPausePlay();
            }
        });
    }

    /**
     * SEEK処理完了ノーティファイ.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            // Attached in onPrepared only when a resume position was set, so this starts playback
            // only after that seek finishes.
            if (mp != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    thumbnail.setVisibility(View.INVISIBLE);
                }
                mp.start();
            }
        }
    };

    /**
     * Sizes the VideoView to a centered 16:9 box. For landscape movies it uses the screen width in
     * integer math: 1080 gives 1080 / 16 * 9 = 67 * 9 = 603. Otherwise the box's width is the
     * screen height and its height is 9/16 of that.
     */
    private void setVideoViewLayout() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        Point size = new Point();
        disp.getSize(size);

        FrameLayout.LayoutParams layout;
        if (contentsInfo.getMovie_width() > contentsInfo.getMovie_height()) {
            layout = new FrameLayout.LayoutParams(size.x, size.x / 16 * 9);
        } else {
            layout = new FrameLayout.LayoutParams(size.y, size.y / 16 * 9);
        }
        layout.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(layout);

        FrameLayout videoFrame = (FrameLayout) rootView.findViewById(R.id.user_movie_player_base_view);
        videoFrame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.COL_BLACK));
        // The frame takes the full screen width and the video's height, so the black background
        // covers only the band around the video.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(size.x, layout.height);
        param.gravity = Gravity.CENTER;
        videoFrame.setLayoutParams(param);
    }

    /**
     * Toggles between pause and start, and pauses only when the player allows it.
     */
    private void videoViewPausePlay() {
        if(mVideoView != null) {
            if(mVideoView.isPlaying()) {
                //一時停止中
                if(mVideoView.canPause()) {
                    mVideoView.pause();
                }
            } else {
                //再生中
                mVideoView.start();
            }
        }
    }

    /**
     * The download runs on its own thread; once it finishes, the bitmap is set on the UI thread.
     */
    private void settingThumbnail() {
        thumbnail = (ImageView) rootView.findViewById(R.id.user_movie_player_thumb);
        thumbnail.setOnClickListener(thumbnailClickListener);
        // Captured as final so the worker thread posts to this view.
        final ImageView target = thumbnail;
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The download runs off the main thread; if it fails, thumbnailBitmap
                        // keeps its previous value and showThumbnail still runs.
                        thumbnailBitmap = BitmapRequestHelper.getBitmapFromUri(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BLog.e(getClass().getName(), e);
                    }
                    // Posting to the ImageView moves the view updates back onto the main thread.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            showThumbnail();
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    private void showThumbnail() {
        try {
            if (thumbnailBitmap != null) {
                thumbnail.setImageBitmap(thumbnailBitmap);
            }

            /* 16:9リサイズ */
            float ratio = (float) thumbnailBitmap.getHeight() / (float) thumbnailBitmap.getWidth();
            // Only bitmaps near 4:3, with height/width between 0.74 and 0.76, are resized. On a
            // 1080-wide screen a 640x480 bitmap gives 0.75, so the view becomes 810 wide (0.75 ×
            // 1080) and 607 high (1080 × 0.5625 = 607.5, truncated).
            if ( 0.74f < ratio && ratio < 0.76f ) {
                Point point = RenewalUtil.getScreenSize(getActivity().getWindowManager().getDefaultDisplay());
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                // 0.5625( 9 / 16 ) = height / width;
                float width = point.x;
                float height = point.x * 0.5625f;
                float mwidth = 0.75f;
                fl.height = (int)height;
                fl.width = (int)(width * mwidth);
                thumbnail.setLayoutParams(fl);
                Timber.d("thumnail resize width = %d, height = %d ", fl.width, fl.height);
            }
            /* 16:9リサイズ END */

            // A download that ends after playback started must not cover the playing video.
            if (mVideoView == null || !mVideoView.isPlaying()) {
                thumbnail.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    /**
     * A tap only arms auto-play and shows the video view; the actual start happens in the prepared
     * listener.
     */
    private View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (keyMaskFlag) {
                return;
            }
            isAutoPlay = true;
            if(mVideoView != null) {
                mVideoView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Logs the movie URL as the only tracked value.
     */
    private void sendTrackingLog() {
        TrackingManager manager = TrackingManager.sharedInstance();
        String trackString = String.format("添付ユーザー投稿動画再生");
        String title = "添付ユーザー投稿動画再生";
        ArrayList<String> logList = new ArrayList<String>(
                Arrays.asList(
                        contentsInfo.getMovie_url())
        );
        manager.track(trackString, title, logList);
    }

    @Override
    public void getDispData() {
        // Returns early when the fragment is not attached, because initCollectionVod sizes the
        // view from the activity's display.
        if (!isAdded()) {
            return;
        }
        // Rebinds the URL and then arms auto-play, so the video starts when the player reports it
        // is prepared.
        initCollectionVod();

        isAutoPlay = true;
        if(mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 動画終了時処理.
     */
    public void completePlay() {
        // stopPlayback releases the media, so playing again needs the URI to be set anew, as
        // initCollectionVod does.
        if(mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
