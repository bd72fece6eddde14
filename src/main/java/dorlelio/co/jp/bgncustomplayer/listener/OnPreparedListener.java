/*
 * A one-method callback that is handed only the player once preparation finishes.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnPreparedListener {
    void onPrepared(BgnExoPlayer player);
}
