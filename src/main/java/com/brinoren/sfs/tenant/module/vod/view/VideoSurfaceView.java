/*
 * Plays video through a BgnExoPlayer that draws into this view's own surface. Once both a play
 * path and a SurfaceHolder are known, initPlayer builds the player and setPlayPath gives it the
 * holder and a data source, then calls prepareAsync. The view registers itself for every player
 * callback and passes each one on to the listener the caller set on the view. A bitrate preference
 * in kbps is sent as bps plus BITRATE_BUFFER. surfaceDestroyed frees the player through endPhase,
 * and foregroundStart stores a path and position that the next surfaceCreated plays.
 */
package com.brinoren.sfs.tenant.module.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;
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

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libcommon.util.BLog;

/**
 * SurfaceView that hosts a BgnExoPlayer and forwards its callbacks
 * to the listeners registered on this view.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener,
        OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnDispStartListener, OnKeyEnableListener {

    /**
     * Offset added to bitrate values (kbps * 1000) handed to the player.
     */
    private static final int BITRATE_BUFFER = 1;
    /**
     * The only player instance. It is null until initPlayer succeeds, and null again after
     * endPhase or a failed init; most methods then do nothing or return a fixed fallback value.
     */
    private BgnExoPlayer pPlayer = null;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnPlayerErrorListener onPlayerErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnDispStartListener onDispStartListener;
    private OnKeyEnableListener onKeyEnabledListener;
    /**
     * Kept only so that initPlayer can pass it to the BgnExoPlayer constructor.
     */
    private Context context = null;
    /**
     * initPlayer refuses to build a player while this is null, so a path must be stored before a
     * player can exist.
     */
    private String playPath = null;
    /**
     * Set by init() from getHolder() and by surfaceCreated. The setPlayPath overloads prepare the
     * player only while this is non-null.
     */
    private SurfaceHolder surfaceHolder = null;

    /**
     * Wall-clock milliseconds taken right after the last prepareAsync call; it stays 0 if no
     * prepare has started. getPrepareStartTime returns it.
     */
    private long prepareStartTime = 0;
    /**
     * Together with the two fields below, holds a pending start request; surfaceCreated replays it
     * and then clears the flag.
     */
    private boolean foregroundStartFlag = false;
    private String foregroundStartPath;
    private int foregroundStartPos;

    public VideoSurfaceView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        // Overrides View.isEnabled, so the result reflects only whether a player currently exists,
        // not the view's enabled state.
        return (pPlayer != null);
    }

    /**
     * Sets the playback path and starts preparing the player if the surface is ready.
     */
    public void setPlayPath(String path) {
        // This overload does not call init(), so it only stores the path unless init() or
        // surfaceCreated has already supplied a holder. The path is stored first because
        // initPlayer checks it.
        playPath = path;

        if (surfaceHolder != null) {
            initPlayer();
            if (pPlayer == null) {
                return;
            }
            pPlayer.setDisplay(surfaceHolder);
            // A preference of 0 uses the plain form with flag false. Any other value passes true
            // and the value scaled to bps, e.g. 1500 gives 1500 * 1000 + 1 = 1500001.
            if (Preference.getBitrate() == 0) {
                pPlayer.setDataSource(path, false);
            } else {
                pPlayer.setDataSource(path, true, Preference.getBitrate() * 1000 + BITRATE_BUFFER);
            }

            pPlayer.setScreenOnWhilePlaying(true);
            pPlayer.prepareAsync();

            prepareStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Sets the playback path with a start position and starts preparing the player
     * if the surface is ready.
     */
    public void setPlayPath(String path, int startPos, boolean isMdmOk) {

        try {

            BLog.d("-->VideoSurfaceView#setPlayPath");

            // init() fetches the holder before the check below, so surfaceHolder is non-null from
            // here on. Its inner initPlayer call can only build a player if a path is already
            // stored from an earlier call.
            init();
            playPath = path;
            if (surfaceHolder != null) {
                initPlayer();
                if (pPlayer == null) {
                    return;
                }
                pPlayer.setDisplay(surfaceHolder);
                // isMdmOk forces the uncapped branch whatever the preference is; that branch
                // passes -1 as the bitrate along with startPos.
                if (Preference.getBitrate() == 0 || isMdmOk) {
                    pPlayer.setDataSource(path, false, -1, startPos);
                } else {
                    pPlayer.setDataSource(path, true,
                            Preference.getBitrate() * 1000 + BITRATE_BUFFER, startPos);
                }
                pPlayer.setScreenOnWhilePlaying(true);
                pPlayer.prepareAsync();
                prepareStartTime = System.currentTimeMillis();
            }
		} finally {
			BLog.d("<--VideoSurfaceView#setPlayPath");
        }
    }

    /**
     * 
     * player init
     */
	public void init() {
        // getHolder is followed by addCallback so that surfaceCreated and surfaceDestroyed reach
        // this view. setWillNotDraw(true) is used because the player renders into the surface and
        // the view draws nothing itself.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setWillNotDraw(true);
        initPlayer();
        requestLayout();
        invalidate();
    }

    /**
     * Creates the player and registers this view as its listener.
     */
	public void initPlayer() {

        try {
             BLog.d("-->VideoSurfaceView#initPlayer");

            // The guards need both a path and a holder. An existing player is kept, so repeated
            // calls never create a second instance; endPhase must null it first.
            if ( playPath == null ) {
                return;
            }

            if ( surfaceHolder == null ) {
                return;
            }

            if ( pPlayer != null )
            {
                return;
            }

            try {
                pPlayer = new BgnExoPlayer(context);

                pPlayer.setUserAgentParam(BgnExoPlayer.getPlayerVersion());

                int result = pPlayer.init("player.example");

                // When init reports a nonzero result, the player is dropped, so the next
                // setPlayPath() builds it again.
                if ( result != 0 ) {
                    pPlayer = null;
                    return;
                }

                // All ten callbacks go to this view, which passes each one on to the matching
                // listener field. endPhase detaches the same ten.
                pPlayer.setOnBufferingUpdateListener(this);
                pPlayer.setOnCompletionListener(this);
                pPlayer.setOnErrorListener(this);
                pPlayer.setOnPlayerErrorListener(this);
                pPlayer.setOnInfoListener(this);
                pPlayer.setOnPreparedListener(this);
                pPlayer.setOnVideoSizeChangedListener(this);
                pPlayer.setOnSeekCompleteListener(this);
                pPlayer.setOnDispStartListener(this);
                pPlayer.setOnKeyEnableListener(this);
            } catch (Exception e) {
            }
		} finally {
			BLog.d("<--VideoSurfaceView#initPlayer");
        }
    }

    /**
     * Switches the source on the existing player without rebuilding it, using the same bitrate
     * rule as setPlayPath. It returns false when no player exists and otherwise returns the
     * player's result.
     */
    public boolean changePlaylist(String path) {

        boolean ret = false;

        if (pPlayer != null) {

            if (Preference.getBitrate() == 0) {
                ret = pPlayer.changePlayList(path);
            } else {
                ret = pPlayer.changePlayList(path, true, Preference.getBitrate() * 1000 + BITRATE_BUFFER);
            }
        }

        return ret;
    }

    /**
     * Same as the overload above but with a start position; the uncapped branch passes -1 as the
     * bitrate.
     */
    public boolean changePlaylist(String path, int startPos) {
        boolean ret = false;

        if (pPlayer != null) {

            if (Preference.getBitrate() == 0) {
                ret = pPlayer.changePlayList(path, false, -1, startPos);
            } else {
                ret = pPlayer.changePlayList(path, true, Preference.getBitrate() * 1000 + BITRATE_BUFFER, startPos);
            }
        }

        return ret;
    }

    /**
     * Left empty: a surface size change does nothing to the player.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
             BLog.d("-->VideoSurfaceView#surfaceCreated");
		// Stores the new holder so that later setPlayPath calls can attach the player to it.
		this.surfaceHolder = surfaceHolder;

            // A start requested by foregroundStart before a surface existed is played here. The
            // flag is cleared only after setPlayPath returns.
            if (foregroundStartFlag) {

                setPlayPath(foregroundStartPath, foregroundStartPos, false);
                foregroundStartFlag = false;
            }
        } finally {
            BLog.d("<--VideoSurfaceView#surfaceCreated");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        try {
            BLog.d("-->VideoSurfaceView#surfaceDestroyed");
		// Frees the player, so isEnabled becomes false and playback needs a new setPlayPath or
		// foregroundStart.
		endPhase();
        } finally {
            BLog.d("<--VideoSurfaceView#surfaceDestroyed");
		}
    }

    /**
     * The listeners are held by the view, not the player, so they survive endPhase and apply to
     * every new player without being set again.
     */
    public OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return onBufferingUpdateListener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public OnCompletionListener getOnCompletionListener() {
        return onCompletionListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public OnPlayerErrorListener getOnPlayerErrorListener() {
        return onPlayerErrorListener;
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener onPlayerErrorListener) {
        this.onPlayerErrorListener = onPlayerErrorListener;
    }

    public OnInfoListener getOnInfoListener() {
        return onInfoListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public OnPreparedListener getOnPreparedListener() {
        return onPreparedListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public OnSeekCompleteListener getOnSeekCompleteListener() {
        return onSeekCompleteListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return onVideoSizeChangedListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public OnDispStartListener getOnDispStartListener() {
        return onDispStartListener;
    }

    public void setOnDispStartListener(OnDispStartListener onDispStartListener) {
        this.onDispStartListener = onDispStartListener;
    }

    public OnKeyEnableListener getOnKeyEnabledListener() {
        return onKeyEnabledListener;
    }

    public void setOnKeyEnabledListener(OnKeyEnableListener onKeyEnabledListener) {
        this.onKeyEnabledListener = onKeyEnabledListener;
    }

    /**
     * Player callbacks, forwarded to the registered listeners.
     */
    @Override
    public void onVideoSizeChanged(BgnExoPlayer player, int width, int height) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
        }
    }

    @Override
    public void onSeekComplete(BgnExoPlayer player) {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(player);
        }
    }

    @Override
    public void onPrepared(BgnExoPlayer player) {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
    }

    /**
     * Boolean callbacks return the listener's answer, or false when no listener is registered.
     */
    @Override
    public boolean onInfo(BgnExoPlayer player, int what, int extra) {
        if (onInfoListener != null) {
            return onInfoListener.onInfo(player, what, extra);
        }
        return false;
    }

    @Override
    public boolean onError(BgnExoPlayer player, int what, int extra) {
        if (onErrorListener != null) {
            return onErrorListener.onError(player, what, extra);
        }
        return false;
    }

    @Override
    public boolean onPlayerError(BgnExoPlayer player, int code, String message) {
        if (onPlayerErrorListener != null) {
            return onPlayerErrorListener.onPlayerError(player, code, message);
        }
        return false;
    }

    @Override
    public void onCompletion(BgnExoPlayer player) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    @Override
    public void onBufferingUpdate(BgnExoPlayer player, int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(player, percent);
        }
    }

    @Override
    public void onDispStart(BgnExoPlayer ply) {
        if (onDispStartListener != null) {
            onDispStartListener.onDispStart(ply);
        }
    }

    @Override
    public void onKeyEnable(BgnExoPlayer ply) {
        if (onKeyEnabledListener != null) {
            onKeyEnabledListener.onKeyEnable(ply);
        }
    }

    /**
     * Goes to the same onKeyEnabledListener as onKeyEnable, because that one interface carries
     * both the enable and disable callbacks.
     */
    @Override
    public void onKeyDisable(BgnExoPlayer ply) {
        if (onKeyEnabledListener != null) {
            onKeyEnabledListener.onKeyDisable(ply);
        }
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isPlaying() {
        if (pPlayer == null) {
            return false;
        }
        if (pPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Calls start without checking whether preparation has finished; it does nothing only when no
     * player exists.
     */
    public final void play() {
        if (pPlayer == null) {
            return;
        }
        pPlayer.start();
    }

    /**
     * Pauses only while the player reports that it is playing, so a call made during preparation
     * has no effect.
     */
    public void pause() {
        if (pPlayer == null) {
            return;
        }
        if (pPlayer.isPlaying()) {
            pPlayer.pause();
        }
    }

    /**
     * Stops only while playing, unlike endPhase, which always stops before releasing.
     */
    public void stop() {
        if (pPlayer == null) {
            return;
        }
        if (pPlayer.isPlaying()) {
            pPlayer.stop();
        }
    }

    /**
     * Returns -1 without a player. getVideoData shows 0 as VOD and 1 as LIVE.
     */
    public int getHLSMode() {
        if (pPlayer == null) {
            return -1;
        }
        return pPlayer.getHLSMode();
    }

    public int getCurrentPosition() {
        if (pPlayer == null) {
            return 0;
        }
        return pPlayer.getCurrentPosition();
    }

    public long getPositionInWindowMsWithTimeline() {
        if (pPlayer == null) {
            return 0;
        }
        return pPlayer.getPositionInWindowMsWithTimeline();
    }

    /**
     * Duration falls back to -1, while the position getters above fall back to 0.
     */
    public final int getDuration() {
        if (pPlayer == null) {
            return -1;
        }
        return pPlayer.getDuration();
    }

    public void seekTo(int ml) {
        if (pPlayer == null) {
            return;
        }
        pPlayer.seekTo(ml);
    }

    // Stops and releases the player and detaches all listeners
    public void endPhase() {
        // The steps run in order: stop, release, detach every listener, then null the field, so
        // isEnabled turns false and the next setPlayPath builds a new player.
        if (pPlayer != null) {
            pPlayer.stop();
            pPlayer.release();
            pPlayer.setOnBufferingUpdateListener(null);
            pPlayer.setOnCompletionListener(null);
            pPlayer.setOnErrorListener(null);
            pPlayer.setOnPlayerErrorListener(null);
            pPlayer.setOnInfoListener(null);
            pPlayer.setOnPreparedListener(null);
            pPlayer.setOnVideoSizeChangedListener(null);
            pPlayer.setOnSeekCompleteListener(null);
            pPlayer.setOnDispStartListener(null);
            pPlayer.setOnKeyEnableListener(null);
            pPlayer = null;
        }
    }

    public int getVideoWidth() {
        if (pPlayer == null) {
            return 0;
        }
        return pPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        if (pPlayer == null) {
            return 0;
        }
        return pPlayer.getVideoHeight();
    }

    public String getVideoLevel() {
        int level;
        if (pPlayer == null) {
            // Returns "n/a" without a player; otherwise the player's numeric level as text.
            return "n/a";
        }
        level = pPlayer.getVideoLevel();
        return String.valueOf(level);
    }

    public String getVideoProfile() {
        int videoProfile;
        String strVideoProfile = "n/a";
        // Index 0 is "n/a" and 1 to 3 name the profiles. The player's value must stay within 0 to
        // 3, or the lookup throws ArrayIndexOutOfBoundsException.
        String[] sStrVideoProfile = { "n/a","BaseProfile", "MainProfile", "HighProfile"};

        if (pPlayer == null) {
            return strVideoProfile;
        }

        videoProfile = pPlayer.getVideoProfile();
        strVideoProfile = sStrVideoProfile[videoProfile];
        return strVideoProfile;
    }

    public int getVideoBitRate() {
        if (pPlayer == null) {
            return 0;
        }
        return pPlayer.getVideoBitRate();
    }

    /**
     * Example: 1280x720 at 2000000 in mode 0 gives "w ::1280   h ::720\nBitRate ::2000000  VOD".
     * Any mode other than 0 or 1 adds no label, and with no player the result is "".
     */
    public String getVideoData() {
        String strText = "";

        StringBuffer stbuf = new StringBuffer(0);

        if (pPlayer != null) {
            stbuf.append("w ::" + pPlayer.getVideoWidth() + "   ");
            stbuf.append("h ::" + pPlayer.getVideoHeight() + "\n");
            stbuf.append("BitRate ::" + pPlayer.getVideoBitRate() + "  ");

            int mode = pPlayer.getHLSMode();
            if (mode == 0) {
                stbuf.append("VOD");
            } else if (mode == 1) {
                stbuf.append("LIVE");
            }
        }

        strText += stbuf.toString();

        return strText;
    }

    /**
     * Returns -1 without a player; getDataABR below returns null in the same case.
     */
    public int getNumABR() {
        if (pPlayer != null) {
            return pPlayer.getNumABR();
        }
        return -1;
    }

    public int[] getDataABR(int i) {
        if (pPlayer != null) {
            return pPlayer.getDataABR(i);
        }
        return null;
    }

    public void changeABR(int rate) {
        if (pPlayer != null) {

            // Measures how long the player's changeABR call takes and prints the elapsed
            // milliseconds to standard output.
            long tim = System.currentTimeMillis();

            pPlayer.changeABR(rate);
            System.out.println("VideoSurfaceView changeABR end time ::" + (System.currentTimeMillis() - tim));

        }
    }

    public void setABSMode(boolean flg) {
        if (pPlayer != null) {
            pPlayer.setABSMode(flg);
        }
    }

    public int getABSMode() {
        if (pPlayer != null) {
            return pPlayer.getABSMode();
        }
        return -1;
    }

    public void playManualBandWidth(int bandwidth) {
        if (pPlayer != null) {
            // Converts kbps to bps plus BITRATE_BUFFER, e.g. 800 becomes 800001.
            pPlayer.changeABRBandWidth((bandwidth * 1000) + BITRATE_BUFFER);
        }
    }

    public void playAutoBandWidth() {
        // Only calls setABSMode(false), which does nothing when no player exists.
        setABSMode(false);
    }

    public long getTotalRecieveSize(int stTypeL) {
        if (pPlayer == null) {
            return 0;
        }
        // Returns 0 without a player; the type argument is passed through unchanged.
        return pPlayer.getTotalReceiveSize(stTypeL);
    }

    public long getPrepareStartTime() {
        return prepareStartTime;
    }

    public void startPrepareTimer(int arg1, int arg2) {
        BgnExoPlayer player = pPlayer;
    }

    /**
     * Returns true when no player exists.
     */
    public boolean isKeyEnable() {

        if (pPlayer != null) {
            return pPlayer.isKeyEnable();
        } else {
            return true;
        }
    }

    /**
     * Only records the request and never touches the player; a second call overwrites the first.
     * The next surfaceCreated consumes it, and the method always returns true.
     */
    public boolean foregroundStart(String path, int startPos) {

        foregroundStartFlag = true;
        foregroundStartPath = path;
        foregroundStartPos = startPos;

        return true;
    }

    public int getBufferdSize() {
        if ( pPlayer == null )
        {
            return 0;
        }
        // Returns the player's buffer time position, or 0 without a player.
        return pPlayer.getBufferTimePosition();
    }
}
