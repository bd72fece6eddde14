/*
 * Shows a still image for a video attached to a fanfeed post and hands playback to the player
 * machinery of PlayerBaseCompatFragment. onCreate reads the Bundle from createInstance and passes
 * contentsInfo to the base class. onCreateView registers the player view, derives ids and timing
 * through initCollectionVod, downloads the thumbnail on a worker thread, and plays at once when
 * auto-play was requested. A thumbnail tap or getDispData goes through getPlayerParams, which
 * rebuilds the parameters and calls play; completePlay removes the player and shows the frame
 * again.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PlayerBaseCompatFragment;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class FanfeedDetailPhotoDisplayPageVodFragment extends PlayerBaseCompatFragment {
    public static String FRAGMENT_TAG = "FanfeedDetailPhotoDisplayPageVodFragment";
    private static final String ARG_PARAM_CONTENTS_INFO = FanfeedDetailPhotoDisplayPageVodFragment.class.getName() + ".contents_info";
    private static final String ARG_PARAM_IMAGE_URL = FanfeedDetailPhotoDisplayPageVodFragment.class.getName() + ".image_url";
    private static final String ARG_PARAM_IS_AUTO_PLAY = FanfeedDetailPhotoDisplayPageVodFragment.class.getName() + ".is_auto_play";

    private attachment_contents_info contentsInfo;
    private View rootView;

    private boolean isAutoPlay = false;
    private ImageView thumbnail = null;
    private Bitmap thumbnailBitmap = null;
    private String imageUrl;
    private int contents_id;
    private int album_contents_id;
    private String movie_id;
    private MovieDetailResponseBean.Episode_list_info episodeListInfo;

    /**
     * 初期化.
     */
    public FanfeedDetailPhotoDisplayPageVodFragment() {
    }

    /**
     * 添付画像動画フラグメントを生成.
     *
     * @return フラグメント
     */
    public static FanfeedDetailPhotoDisplayPageVodFragment createInstance(attachment_contents_info contents_info, String image_url, boolean is_auto_play) {
        FanfeedDetailPhotoDisplayPageVodFragment fragment = new FanfeedDetailPhotoDisplayPageVodFragment();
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
                // Forwarded to the base class as soon as it is read, before onCreateView runs.
                super.setContentsInfo(contentsInfo);
            }
        } catch (Exception e) {
            Timber.e(e,"");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflate the layout for this fragment
            rootView =inflater.inflate(R.layout.fragment_module_fanfeed_detail_photo_display_page_vod, container, false);



            // Registers the player view id with the base class before any player is created.
            setVideoViewId(R.id.vod_detail_player_view);
            setVideoFrameId(R.id.vod_detail_player_view);
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) ((FrameLayout)rootView.findViewById(R.id.vod_detail_player_view)).getLayoutParams();

            // Must run before the tracking block below, because it fills album_contents_id,
            // contents_id and movie_id used in the log string.
            initCollectionVod();
            settingThumbnail();
            // With auto-play the player starts straight away; otherwise it waits for a thumbnail
            // tap or getDispData.
            if ( isAutoPlay ) {
                getPlayerParams();
            }

            /// TrackingManager
            TrackingManager manager = TrackingManager.sharedInstance();
            // Null titles become empty strings, so the slash-separated track string always keeps
            // its five fields.
            String trackString = String.format("添付動画再生/%s/%s/%s/%s/%s",
                    String.valueOf(album_contents_id),
                    String.valueOf(contents_id),
                    String.valueOf(movie_id),
                    (contentsInfo.getComposed_title()!=null?contentsInfo.getComposed_title():""),
                    (contentsInfo.getTitle()!=null?contentsInfo.getTitle():"")
            );
            String title = "添付動画再生";
            ArrayList<String> logList = new ArrayList<String>(
                    Arrays.asList(
                            String.valueOf(album_contents_id),
                            String.valueOf(contents_id),
                            String.valueOf(movie_id))
            );
            manager.track(trackString, title, logList);
            /// TrackingManager END

        } catch (Exception e) {
            Timber.e(e,"onCreateView");
        }
        return rootView;
    }

    /**
     * Copies ids and timing from contentsInfo into the base class and into a new episodeListInfo,
     * then pauses and removes any existing player, so each call starts from a clean state.
     */
    public void initCollectionVod() {
        contents_id = contentsInfo.getContents_id();
        album_contents_id = contentsInfo.getComposed_contents_id();
        movie_id = contentsInfo.getMovie_id();
        int duration = contentsInfo.getDuration();
        setDuration(duration);
        int startPoint = contentsInfo.getStart_position();
        // Both positions are scaled by 1000: a start of 30 and a duration of 120 give a continue
        // position of 30000 and collectionPlayEndPos = 30000 + 120000 = 150000.
        startPoint = startPoint * 1000;
        setContinuePlayPos(startPoint);
        // Configures a single-item collection player with no previous or next entry and nothing to
        // play after it.
        existPrev = false;
        existNext = false;
        isNextPlayable = false;
        isCollectionPlayer = true;
        collectionPlayEndPos = startPoint + ( duration * 1000 );

        episodeListInfo = new MovieDetailResponseBean.Episode_list_info();
        episodeListInfo.setContents_id(contents_id);
        episodeListInfo.setMovie_id(movie_id);
        episodeListInfo.setDuration(duration);
        // A playing player is paused before it is removed.
        if (playerFragment != null && playerFragment.isPlay()) {
            playerFragment.onPause();
        }
        removePlayer();
    }


    /**
     * Same as the user movie thumbnail: a background download, then a resize only for bitmaps near
     * 4:3.
     */
    private void settingThumbnail() {
        thumbnail = (ImageView) rootView.findViewById(R.id.vod_detail_player_thumb);
        thumbnail.setOnClickListener(thumbnailClickListener);
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Downloads off the main thread; if the download fails, thumbnailBitmap
                        // stays null and applyThumbnail skips the resize.
                        thumbnailBitmap = BitmapRequestHelper.getBitmapFromUri(imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BLog.e(getClass().getName(), e);
                    }
                    thumbnail.post(new Runnable() {
                        @Override
                        public void run() {
                            applyThumbnail();
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    /**
     * Shows the downloaded thumbnail on the main thread.
     */
    private void applyThumbnail() {
        try {
            if (thumbnailBitmap != null) {
                thumbnail.setImageBitmap(thumbnailBitmap);
            }


            /* 16:9リサイズ */
            float ratio = thumbnailBitmap != null ? (float) thumbnailBitmap.getHeight() / (float) thumbnailBitmap.getWidth() : 0f;
            // With no bitmap the ratio is 0, which falls outside the 4:3 band, so the layout is
            // left unchanged.
            if ( 0.74f < ratio && ratio < 0.76f ) {
                Point point = getScreenSize(getActivity().getWindowManager().getDefaultDisplay());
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

            thumbnail.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    private View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Errors from starting the player are caught here, so a tap does not throw.
            try {
                getPlayerParams();
            } catch (Exception e) {
                Timber.e(e, "");
            }
        }
    };

    private void getPlayerParams() {
        // Returns when the fragment is not attached, since the steps below need rootView and the
        // activity.
        if (!isAdded()) {
            return;
        }
        // Re-running initCollectionVod refreshes the ids and positions and clears any old player
        // before setParams, setIsVod and setDataAttr configure the next one.
        initCollectionVod();
        setParams(album_contents_id, contents_id, movie_id);
        setIsVod();
        setDataAttr(episodeListInfo);

        Preference.setLockScreenOrientation(true);

        View playerFrame = rootView.findViewById(R.id.vod_detail_player_frame);
        // The frame is hidden while playing and shown again by completePlay.
        playerFrame.setVisibility(View.INVISIBLE);
        play();
    }

    @Override
    public void getDispData() {
        if (!isAdded()) {
            return;
        }
        getPlayerParams();
    }

    @Override
    public void completePlay() {
        // Undoes getPlayerParams: returns orientation to portrait, pauses and removes the player,
        // then makes the frame visible again.
        setOrientationPortrate();
        if (playerFragment != null) {
            Timber.d(" ---------------- playerOnPause() : playerFragment.onPause() run. ");
            playerFragment.onPause();
        }
        removePlayer();
        View playerFrame = rootView.findViewById(R.id.vod_detail_player_frame);
        playerFrame.setVisibility(View.VISIBLE);
    }
}
