/*
 * Lets a dialog on the player hand a request code, result code and Intent to its host.
 */
package com.brinoren.sfs.tenant.module.vod.activity.renewal;

import android.content.Intent;

/**
 * プレーヤー上のダイアログから、次の画面の起動を依頼する
 */
public interface VodPlayerDialogFragmentResultListener {
    void onVodPlayerDialogFragmentResult(int requestCode, int resultCode, Intent data);
}
