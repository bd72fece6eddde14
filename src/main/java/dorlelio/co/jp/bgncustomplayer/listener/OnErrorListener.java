/*
 * A callback given the player and two int codes; it returns a boolean.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnErrorListener {
    boolean onError(BgnExoPlayer player, int what, int extra);
}
