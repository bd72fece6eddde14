/*
 * A callback taking the player and an int percent value.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(BgnExoPlayer player, int percent);
}
