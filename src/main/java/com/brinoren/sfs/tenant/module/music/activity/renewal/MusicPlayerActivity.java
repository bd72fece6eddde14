/*
 * Full-screen music player that binds to SFSMusicPlayerService and mirrors its state. The service
 * calls back on binder threads, and each callback is posted as a message to a Handler, which
 * updates the track, play button and progress, or closes the screen when play ends. Button and
 * seek-bar actions call the bound service, each behind a null check because the binding may not be
 * connected yet or may have dropped. The listener is registered on connect and removed in
 * onDestroy before unbinding.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

import timber.log.Timber;

/**
 * 音楽のフルプレイヤー
 * 再生サービス (SFSMusicPlayerService) に接続し、再生中の曲の表示・再生/一時停止・前後の曲・シーク・リピート・シャッフルを操作します。
 * 曲情報ボタンで曲の情報とタグ (MusicTrackInfoActivity) を表示します。
 */
public class MusicPlayerActivity extends ModuleBaseCompatActivity {

    /**
     * Message codes that map each service callback to its UI update in handler.
     */
    private static final int MESSAGE_PREPARE = 1;
    private static final int MESSAGE_PLAYEND = 2;
    private static final int MESSAGE_PAUSE = 3;
    private static final int MESSAGE_RESUME = 4;
    private static final int MESSAGE_PROGRESS = 5;

    private IMusicBinderService musicBinderService;
    /**
     * Last track shown, kept for the info screen; it stays null until a track is displayed.
     */
    private ParcelableSFSMusicMetaDataBean currentData;
    /** シークバーを操作している間は進捗で動かさない */
    private boolean isSeeking = false;

    private NetworkImageView jacketImageView;
    private TextView titleTextView;
    private TextView artistTextView;
    private TextView albumTextView;
    private SeekBar seekBar;
    private TextView positionTextView;
    private TextView durationTextView;
    private ImageView playImageView;
    private TextView repeatTextView;
    private TextView shuffleTextView;

    public static Intent createIntent(Context context) {
        return new Intent(context, MusicPlayerActivity.class);
    }

    /**
     * Runs on the looper of the thread that builds the activity, so callback-driven view updates
     * happen there; msg.obj is the data bean the callback passed.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ParcelableSFSMusicMetaDataBean data = (ParcelableSFSMusicMetaDataBean) msg.obj;
            switch (msg.what) {
                case MESSAGE_PREPARE:
                    showTrack(data);
                    // A newly prepared track is playing, so the button shows pause.
                    setPlaying(true);
                    break;
                case MESSAGE_PLAYEND:
                    // 再生が終わったらプレイヤーを閉じる
                    finish();
                    break;
                case MESSAGE_PAUSE:
                    setPlaying(false);
                    break;
                case MESSAGE_RESUME:
                    setPlaying(true);
                    break;
                case MESSAGE_PROGRESS:
                    showProgress(data);
                    break;
            }
            return true;
        }
    });

    /**
     * Each callback only posts a message, so no view is touched on the calling thread; the
     * exception and maintenance callbacks do nothing.
     */
    private final IMusicCallbackListener callbackListener = new IMusicCallbackListener.Stub() {
        @Override
        public void musicPrepare(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            handler.obtainMessage(MESSAGE_PREPARE, data).sendToTarget();
        }

        @Override
        public void musicPlayEnd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            handler.obtainMessage(MESSAGE_PLAYEND, data).sendToTarget();
        }

        @Override
        public void musicPause(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            handler.obtainMessage(MESSAGE_PAUSE, data).sendToTarget();
        }

        @Override
        public void musicResume(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            handler.obtainMessage(MESSAGE_RESUME, data).sendToTarget();
        }

        @Override
        public void musicNotifyProgress(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
            handler.obtainMessage(MESSAGE_PROGRESS, data).sendToTarget();
        }

        @Override
        public void exceptionOccurd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
        }

        @Override
        public void maintenance(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicBinderService = IMusicBinderService.Stub.asInterface(binder);
            try {
                // The listener is added before state is read, so changes made after this point
                // also reach the screen.
                musicBinderService.addListener(callbackListener);
                // State 0 closes the screen, 1 shows the pause button, and any other value shows
                // the play button.
                int state = musicBinderService.isPlaying();
                if (state == 0) {
                    // 何も再生していない
                    finish();
                    return;
                }
                showTrack(musicBinderService.getCurrentPlayData());
                setPlaying(state == 1);
                showRepeatState(musicBinderService.getRepeatState());
                showShuffleState(musicBinderService.getShuffleState());
            } catch (RemoteException e) {
                Timber.e(e, "onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference cleared, every button does nothing until the service reconnects.
            musicBinderService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_music_player);

        jacketImageView = (NetworkImageView) findViewById(R.id.music_player_jacket_networkImageView);
        titleTextView = (TextView) findViewById(R.id.music_player_title_textView);
        artistTextView = (TextView) findViewById(R.id.music_player_artist_textView);
        albumTextView = (TextView) findViewById(R.id.music_player_album_textView);
        seekBar = (SeekBar) findViewById(R.id.music_player_seekBar);
        positionTextView = (TextView) findViewById(R.id.music_player_position_textView);
        durationTextView = (TextView) findViewById(R.id.music_player_duration_textView);
        playImageView = (ImageView) findViewById(R.id.music_player_play_imageView);
        repeatTextView = (TextView) findViewById(R.id.music_player_repeat_textView);
        shuffleTextView = (TextView) findViewById(R.id.music_player_shuffle_textView);

        findViewById(R.id.music_player_close_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.music_player_info_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackInfo();
            }
        });
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button image changes later, through the pause or resume callback, not
                    // here.
                    if (musicBinderService != null) {
                        musicBinderService.pauseOrResume();
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "pauseOrResume");
                }
            }
        });
        findViewById(R.id.music_player_next_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (musicBinderService != null) {
                        // Next and previous only ask the service; the new track appears through
                        // the prepare callback.
                        musicBinderService.playNext();
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "playNext");
                }
            }
        });
        findViewById(R.id.music_player_prev_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (musicBinderService != null) {
                        musicBinderService.playPrev();
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "playPrev");
                }
            }
        });
        repeatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (musicBinderService != null) {
                        // Shows the state the service returns after the change, not a locally
                        // toggled value.
                        showRepeatState(musicBinderService.changeRepeatState());
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "changeRepeatState");
                }
            }
        });
        shuffleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (musicBinderService != null) {
                        showShuffleState(musicBinderService.changeShuffleState());
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "changeShuffleState");
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; showProgress updates it for progress set
                // from the service.
                if (fromUser) {
                    positionTextView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, showProgress ignores service progress so the thumb does not jump
                // back.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                try {
                    if (musicBinderService != null) {
                        // The seek is sent once, on release, in milliseconds, the same unit as the
                        // duration set as the bar's max.
                        musicBinderService.seek(seekBar.getProgress());
                    }
                } catch (RemoteException e) {
                    Timber.e(e, "seek");
                }
            }
        });

        // BIND_AUTO_CREATE creates the service if needed; all views and listeners are ready before
        // the connection callback can touch them.
        bindService(new Intent(this, SFSMusicPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // After a disconnect the reference is null and removing the listener is skipped.
        if (musicBinderService != null) {
            try {
                musicBinderService.removeListener(callbackListener);
            } catch (RemoteException e) {
                Timber.e(e, "removeListener");
            }
        }
        // Unbinding happens whether or not the listener was removed, matching the bind in
        // onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including play end and the nothing-playing case, uses the slide-to-bottom
        // transition.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    private void showTrack(ParcelableSFSMusicMetaDataBean data) {
        // Null data leaves the display and currentData unchanged.
        if (data == null) {
            return;
        }
        currentData = data;
        // The jacket image loads through the application's shared image loader.
        jacketImageView.setImageUrl(data.getImage_big_url(), ((TenantApplication) getApplication()).getImageLoader());
        titleTextView.setText(data.getTitle());
        artistTextView.setText(data.getArtist());
        albumTextView.setText(data.getAlbumTitle());
        showProgress(data);
    }

    private void showProgress(ParcelableSFSMusicMetaDataBean data) {
        // Skipped during a drag so the user's position stays until release.
        if (data == null || isSeeking) {
            return;
        }
        // Max is set before progress so the position is not clamped to a shorter, older duration.
        seekBar.setMax(data.getPlayingTrackDuration());
        seekBar.setProgress(data.getPlayingTrackPosision());
        positionTextView.setText(formatTime(data.getPlayingTrackPosision()));
        durationTextView.setText(formatTime(data.getPlayingTrackDuration()));
    }

    /**
     * 再生中は一時停止ボタン、一時停止中は再生ボタンを出す
     */
    private void setPlaying(boolean playing) {
        playImageView.setImageResource(playing ? R.drawable.music_player_pause_btn : R.drawable.music_player_play_btn);
    }

    /**
     * Any value other than the list or track repeat constants is shown as no repeat.
     */
    private void showRepeatState(int state) {
        switch (state) {
            case SFSMusicPlayerService.REPEAT_LIST:
                repeatTextView.setText("リピート:全曲");
                break;
            case SFSMusicPlayerService.REPEAT_TRACK:
                repeatTextView.setText("リピート:1曲");
                break;
            default:
                repeatTextView.setText("リピート:なし");
                break;
        }
    }

    private void showShuffleState(int state) {
        // Any value other than SHUFFLE_ON is shown as off.
        shuffleTextView.setText(state == SFSMusicPlayerService.SHUFFLE_ON ? "シャッフル:オン" : "シャッフル:オフ");
    }

    private static String formatTime(int milliSeconds) {
        // Example: 125,400 ms gives 125 s, shown as 2:05; negative values show as 0:00.
        int seconds = Math.max(milliSeconds, 0) / 1000;
        // Minutes are not folded into hours, so 3,725 seconds shows as 62:05.
        return String.format(Locale.JAPAN, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 曲の情報とタグを表示する
     */
    private void showTrackInfo() {
        // Nothing opens until a track has been shown.
        if (currentData == null) {
            return;
        }
        ArrayList<hash_tag_info> tags = new ArrayList<hash_tag_info>();
        if (currentData.getTag_list_infos() != null) {
            for (MusicPlaylistDetailResponseBean.contents_tag_list_info tag : currentData.getTag_list_infos()) {
                hash_tag_info info = new hash_tag_info();
                // Each playlist tag becomes a hash_tag_info for the info screen, and a null item
                // sequence becomes 0.
                info.setItem_seq(tag.getItem_seq() != null ? tag.getItem_seq() : 0);
                info.setHash_tag_nm(tag.getHash_tag_nm());
                tags.add(info);
            }
        }
        Intent intent = new Intent(this, MusicTrackInfoActivity.class);
        intent.putExtra(MusicTrackInfoActivity.INTENT_ALBUM_TITLE, currentData.getAlbumTitle());
        intent.putExtra(MusicTrackInfoActivity.INTENT_TRACK_TITLE, currentData.getTitle());
        // The tag list is passed as a value serialized by RenewalUtil rather than as a list extra.
        intent.putExtra(MusicTrackInfoActivity.INTENT_TAG_LIST, RenewalUtil.serialize(tags));
        startActivity(intent);
    }
}
