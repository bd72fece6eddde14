/*
 * Two callbacks, enable and disable, each given only the player.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnKeyEnableListener {
    void onKeyEnable(BgnExoPlayer player);

    void onKeyDisable(BgnExoPlayer player);
}
