/*
 * Trampoline activity for posting a playlist. On first creation it starts PostTopActivity with the
 * musiccustom type, the playlist id and the title. When that screen returns, it maps RESULT_OK to
 * RESULT_POSTED and anything else to RESULT_CANCELED, then finishes. Callers build the launch
 * intent with createIntentForPostingPlaylist.
 */
package com.brinoren.sfs.tenant.module.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

/**
 * 音楽 (プレイリスト) のファンフィード投稿
 * 投稿画面 (PostTopActivity) に引き継ぎ、投稿できたら結果コード 1 を返して閉じます。
 */
public class MusicPostingActivity extends Activity {

    /**
     * Extra keys are prefixed with the class's simple name so they stay distinct from other
     * activities' keys.
     */
    private static final String INTENT_IMAGE_URL = MusicPostingActivity.class.getSimpleName() + ".image_url";
    private static final String INTENT_TITLE = MusicPostingActivity.class.getSimpleName() + ".title";
    private static final String INTENT_PLAYLIST_ID = MusicPostingActivity.class.getSimpleName() + ".playlist_id";

    /** 投稿できた時の結果コード */
    public static final int RESULT_POSTED = 1;

    private static final int REQUEST_CODE_POST = 1;

    public static Intent createIntentForPostingPlaylist(Context context, String imageUrl, String title, int playlistId) {
        Intent intent = new Intent(context, MusicPostingActivity.class);
        intent.putExtra(INTENT_IMAGE_URL, imageUrl);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_PLAYLIST_ID, playlistId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the posting screen was already started,
        // so it is not launched a second time.
        if (savedInstanceState != null) {
            return;
        }
        // プレイリストの投稿は "musiccustom"。投稿画面ではコンポーズIDの欄にプレイリストIDを入れる。
        Intent intent = new Intent(this, PostTopActivity.class);
        intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, PostTopActivity.CONTENTS_TYPE_ID_MUSICCUSTOM);
        // A missing playlist id is passed on as -1.
        intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, getIntent().getIntExtra(INTENT_PLAYLIST_ID, -1));
        intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, getIntent().getStringExtra(INTENT_TITLE));
        startActivityForResult(intent, REQUEST_CODE_POST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_POST) {
            // Only the result of the post request closes this activity; any other request code is
            // ignored.
            setResult(resultCode == Activity.RESULT_OK ? RESULT_POSTED : Activity.RESULT_CANCELED);
            finish();
        }
    }
}
