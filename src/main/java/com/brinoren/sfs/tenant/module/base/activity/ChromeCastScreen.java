/*
 * Helpers shared by player screens for casting. createParams packs an episode into a Bundle under
 * fixed keys. loadMedia turns that Bundle into a cast request and starts remote playback. check
 * compares what the receiver is playing with the screen's episode. Each instance holds one overlay
 * view, castView, which show sets and hide clears; that is how repeated show or check calls avoid
 * stacking overlays.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.DataModels.BGNRequest;
import com.brinoren.sfs.tenant.R;
import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * プレイヤーを載せる画面（PlayerBaseCompatActivity、PlayerBaseCompatFragment）のキャスト中の表示.
 * キャストに渡す値(bundleData)で再生を始め、動画枠の一番上にキャスト中の表示を出す.
 */
public class ChromeCastScreen {

    // キャスト中の表示
    private View castView = null;

    /**
     * キャストに渡す値. 各画面はサムネイル(thumbnailImage, thumbnailSmallUrl, thumbnailUrl)などを足す
     */
    public static Bundle createParams(int albumContentsId, int contentsId, String movieId, String title, String subtitle,
                                      String videoUrl, int position) {
        // These keys must match the ones loadMedia reads back; callers add the thumbnail keys
        // afterwards.
        Bundle bundleData = new Bundle();
        bundleData.putInt("album_contents_id", albumContentsId);
        bundleData.putInt("contents_id", contentsId);
        bundleData.putString("movie_id", movieId);
        bundleData.putString("title", title);
        bundleData.putString("subtitle", subtitle);
        bundleData.putString("videoUrl", videoUrl);
        bundleData.putInt("position", position);
        return bundleData;
    }

    /**
     * キャストに渡す値でキャスト再生を始める. 始められなければその例外
     */
    public static Exception loadMedia(Bundle bundleData) {
        BGNRequest request = new BGNRequest();
        // The int IDs are sent as decimal strings, so 42 becomes "42"; a missing key reads as 0.
        request.album_contents_id = String.valueOf(bundleData.getInt("album_contents_id"));
        request.contents_id = String.valueOf(bundleData.getInt("contents_id"));
        request.movie_id = bundleData.getString("movie_id");
        request.title_str = bundleData.getString("title");
        request.series_str = bundleData.getString("subtitle");
        request.setTitle(bundleData.getString("title"));
        request.setSubtitle(bundleData.getString("subtitle"));
        request.setVideoUrl(bundleData.getString("videoUrl"));
        // An absent thumbnail key gives null here, because Bundle.getString returns null for
        // missing keys.
        request.setThumbImageURL(bundleData.getString("thumbnailSmallUrl"));
        request.setBigThumbImageUrl(bundleData.getString("thumbnailUrl"));
        try {
            // The stored position is passed through as the start position; a missing key reads as
            // 0.
            ChromeCastManager.getInstance().loadMedia(request.getPlayMediaInfo(), true, bundleData.getInt("position"));
        } catch (Exception e) {
            Timber.e(e, "dispChromePlayer");
            return e;
        }
        return null;
    }

    /**
     * キャストに接続中か
     */
    public static boolean isConnected() {
        // Any failure, including getting the manager instance, is reported as not connected.
        try {
            return ChromeCastManager.getInstance().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * キャスト先でこの話(contentsId, mediaId)を再生中ならtrue. 表示が無ければdisplayで出す.
     * 他の話を再生中なら表示を外す
     */
    public boolean check(int contentsId, String mediaId, Runnable display) {
        try {
            ChromeCastManager manager = ChromeCastManager.getInstance();
            // With no session or no remote media, false is returned and the overlay is left as it
            // is.
            if (!manager.isConnected() || !manager.isRemoteMediaLoaded()) {
                return false;
            }
            MediaInfo mediaInfo = manager.getRemoteMediaInformation();
            JSONObject customData = mediaInfo != null ? mediaInfo.getCustomData() : null;
            if (customData == null) {
                return false;
            }
            // Both IDs must match: contentsId as its decimal string against contents_id, and
            // mediaId against movie_id. A null mediaId never matches.
            if (String.valueOf(contentsId).equals(customData.optString("contents_id"))
                    && mediaId != null && mediaId.equals(customData.optString("movie_id"))) {
                // display runs only when this object has no overlay, so repeated checks while
                // casting do not rebuild it.
                if (castView == null) {
                    display.run();
                }
                return true;
            }
            // The receiver is playing a different episode, so any overlay shown for this one is
            // removed.
            hide();
        } catch (Exception e) {
            Timber.e(e, "checkAndDisplayControll");
        }
        return false;
    }

    /**
     * 動画枠の一番上にキャスト中の表示を出す. タップで再生と一時停止を切り替える
     */
    public void show(ViewGroup container, Bundle bundleData) {
        // A call while an overlay exists is ignored; call hide first to rebuild it.
        if (container == null || castView != null) {
            return;
        }
        FrameLayout view = new FrameLayout(container.getContext());
        view.setBackgroundColor(Color.BLACK);
        // thumbnailImage is an optional Bitmap the screen adds to the Bundle; without it only the
        // black background and the text appear.
        Bitmap thumbnail = bundleData.getParcelable("thumbnailImage");
        if (thumbnail != null) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(thumbnail);
            // Half transparency dims the thumbnail behind the white casting text.
            imageView.setAlpha(0.5f);
            view.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView castingText = new TextView(container.getContext());
        castingText.setTextColor(Color.WHITE);
        castingText.setGravity(Gravity.CENTER);
        // The chrome_cast_casting string formatted with the receiver's device name.
        castingText.setText(container.getContext().getString(R.string.chrome_cast_casting, ChromeCastManager.getInstance().getDeviceName()));
        view.addView(castingText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ChromeCastManager.getInstance().togglePlayback();
                } catch (Exception e) {
                    Timber.e(e, "togglePlayback");
                }
            }
        });
        // Added as the last child, so it is drawn above the container's existing views and covers
        // the video area.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        castView = view;
    }

    /**
     * キャスト中の表示を外す
     */
    public void hide() {
        if (castView == null) {
            return;
        }
        // A view whose parent is already null is not removed again. The reference is cleared
        // either way, so show can add a fresh overlay.
        ViewGroup parent = (ViewGroup) castView.getParent();
        if (parent != null) {
            parent.removeView(castView);
        }
        castView = null;
    }
}
