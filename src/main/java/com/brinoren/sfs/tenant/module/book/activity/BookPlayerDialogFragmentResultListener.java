/*
 * Mirrors the onActivityResult signature, so a dialog can hand its host a request code, a result
 * code and an Intent.
 */
package com.brinoren.sfs.tenant.module.book.activity;

import android.content.Intent;

/**
 * 絵本プレーヤー上のダイアログから、次の画面の起動を依頼する
 */
public interface BookPlayerDialogFragmentResultListener {
    void onBookPlayerDialogFragmentResult(int reqCode, int resultCode, Intent data);
}
