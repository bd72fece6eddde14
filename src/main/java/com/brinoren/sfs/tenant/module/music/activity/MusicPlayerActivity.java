package com.brinoren.sfs.tenant.module.music.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 音楽のフルプレイヤー (旧画面 MusicBaseActivity から開く)
 * 表示と操作は renewal の MusicPlayerActivity と同じです。
 */
public class MusicPlayerActivity extends com.brinoren.sfs.tenant.module.music.activity.renewal.MusicPlayerActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MusicPlayerActivity.class);
    }
}
