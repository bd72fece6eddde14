/*
 * A callback given the player, an int error type and a message; it returns a boolean.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnPlayerErrorListener {
    boolean onPlayerError(BgnExoPlayer player, int errorType, String errorMessage);
}
