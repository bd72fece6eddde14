/*
 * A one-method callback that is handed only the player on completion.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnCompletionListener {
    void onCompletion(BgnExoPlayer player);
}
