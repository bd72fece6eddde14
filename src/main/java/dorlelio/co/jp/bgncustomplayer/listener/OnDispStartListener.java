/*
 * A one-method callback that is handed only the player when display starts.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnDispStartListener {
    void onDispStart(BgnExoPlayer player);
}
