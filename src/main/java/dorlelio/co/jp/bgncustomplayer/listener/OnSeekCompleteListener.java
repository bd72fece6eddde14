/*
 * A one-method callback that is handed only the player after a seek.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnSeekCompleteListener {
    void onSeekComplete(BgnExoPlayer player);
}
