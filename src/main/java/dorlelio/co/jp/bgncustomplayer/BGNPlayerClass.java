/*
 * Declares the control surface a player subclass must supply, with no state or code of its own. It
 * covers lifecycle calls, read-outs of position, size and rendition data, manual bitrate controls,
 * and one listener setter per callback kind. Every method is abstract, so all behaviour, defaults
 * and call-order checks belong to the subclass. The listener interfaces it accepts hand back a
 * BgnExoPlayer rather than this type, so a listener always sees that concrete class.
 */
package dorlelio.co.jp.bgncustomplayer;

import android.view.SurfaceHolder;

import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;

/**
 * The player API of the BGN player SDK, in the shape of android.media.MediaPlayer: init, setDataSource,
 * prepareAsync, start, and the On*Listener callbacks. BgnExoPlayer implements it on ExoPlayer.
 */
public abstract class BGNPlayerClass {

    //--- player
    public abstract int init(String contentCode);

    public abstract void setUserAgentParam(String name);

    /**
     * Each setDataSource overload adds one argument to the previous one: isManual, then
     * startBandWidth, then startTime. How the shorter forms fill in the missing values is decided
     * by the subclass.
     */
    public abstract void setDataSource(String url);

    public abstract void setDataSource(String url, boolean isManual);

    public abstract void setDataSource(String url, boolean isManual, int startBandWidth);

    public abstract void setDataSource(String url, boolean isManual, int startBandWidth, int startTime);

    public abstract void setDisplay(SurfaceHolder surface);

    public abstract void setScreenOnWhilePlaying(boolean enabled);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void release();

    public abstract void reset();

    /**
     * The same seek is offered with an int or a long argument, so callers with long positions need
     * no narrowing cast.
     */
    public abstract void seekTo(int time);

    public abstract void seekTo(long time);

    /**
     * These overloads mirror setDataSource's argument chain but return a boolean, whose meaning is
     * set by the implementation.
     */
    public abstract boolean changePlayList(String path);

    public abstract boolean changePlayList(String path, boolean isManual, int startBandWidth);

    public abstract boolean changePlayList(String path, boolean isManual, int startBandWidth, int startTime);

    //--- state
    public abstract boolean isPlaying();

    public abstract boolean isKeyEnable();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getVideoLevel();

    public abstract int getVideoProfile();

    public abstract int getVideoBitRate();

    public abstract int getHLSMode();

    public abstract long getTotalReceiveSize();

    /**
     * The overload with an int type selects which received size to report; the no-argument form
     * stands beside it.
     */
    public abstract long getTotalReceiveSize(int type);

    /**
     * Each deprecated int read-out has a long-returning counterpart declared right after it, which
     * avoids the int range limit.
     */
    @Deprecated
    public abstract int getCurrentPosition();

    public abstract long getCurrentPositionLongValue();

    @Deprecated
    public abstract int getDuration();

    public abstract long getDurationLongValue();

    /**
     * These are the int and long forms of the buffered position, the same pairing as position and
     * duration.
     */
    public abstract int getBufferTimePosition();

    public abstract long getBufferTimePositionWithLong();

    public abstract long getPositionInWindowMsWithTimeline();

    //--- ABR
    public abstract int getNumABR();

    /**
     * Each of these returns one int per rendition for the given type: width, height (getDataHeigth
     * as spelled) and bitrate.
     */
    public abstract int[] getDataWidth(int type);

    public abstract int[] getDataHeigth(int type);

    public abstract int[] getDataABR(int type);

    public abstract void changeABR(int levelIndex);

    /**
     * Both changeABR and changeABRBandWidth come with an extra int change argument beside the
     * plain form.
     */
    public abstract void changeABR(int levelIndex, int change);

    public abstract void changeABRBandWidth(int bandWidth);

    public abstract void changeABRBandWidth(int bandWidth, int change);

    /**
     * The setter takes a boolean, but the getter reports an int.
     */
    public abstract void setABSMode(boolean mode);

    public abstract int getABSMode();

    //--- listeners
    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public abstract void setOnDispStartListener(OnDispStartListener listener);

    public abstract void setOnKeyEnableListener(OnKeyEnableListener listener);

    public abstract void setOnPlayerErrorListener(OnPlayerErrorListener listener);
}
