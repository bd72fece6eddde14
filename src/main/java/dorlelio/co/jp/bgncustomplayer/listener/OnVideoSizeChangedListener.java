/*
 * A callback given the player plus the new int width and height.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(BgnExoPlayer player, int width, int height);
}
