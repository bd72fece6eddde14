/*
 * The same shape as the error callback: player, two int codes, boolean result.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnInfoListener {
    boolean onInfo(BgnExoPlayer player, int what, int extra);
}
