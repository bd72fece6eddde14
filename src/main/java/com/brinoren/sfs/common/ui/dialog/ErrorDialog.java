/*
 * Shows a non-cancelable error dialog with a single close button. An empty title or message is
 * replaced by the shared error string resources. Any click dismisses the dialog, calls
 * onCloseButtonClick, finishes closedActivity if it is set, and dismisses again in finally.
 */
package com.brinoren.sfs.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brinoren.sfs.common.R;
import com.brinoren.sfs.common.ui.dialog.base.BaseDialog;

import timber.log.Timber;

/**
 * エラーダイアログ
 */
public class ErrorDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * Optional; when null, a click only dismisses the dialog and finishes closedActivity.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public interface OnButtonClickListener {

        void onCloseButtonClick(ErrorDialog dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dlg = null;
        try {

            // キャンセル不可にする
            setCancelable(false);
            // アラートダイアログツールを作る。
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // タイトル・メッセージ
            if (message.length() > 0) {
                // message must be non-null for the length check; the empty string selects
                // R.string.dialog_message_error.
                builder.setMessage(message);
            } else {
                // 未指定の場合は共通メッセージ
                builder.setMessage(getString(R.string.dialog_message_error));
            }

            // The same rule applies to title: an empty title falls back to
            // R.string.dialog_title_error.
            if (title.length() > 0) {
                builder.setTitle(title);
            } else {
                // 未指定の場合は共通タイトル
                builder.setTitle(R.string.dialog_title_error);
            }
            // ボタンのテキスト
            builder.setNegativeButton(R.string.dialog_close_button_name, this);
            // If any step above throws, dlg stays null and is returned as null.
            dlg = builder.create();
            // ダイアログの設定
            setWindowSettings(dlg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlg;
    }

    /**
     * ボタンクリック時の処理
     */
    @Override
    public void onClick(DialogInterface dlg, int which) {
        try {

            try {
                this.dismiss();
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
            }

            // The switch only logs the button; the listener below runs the same way whichever
            // button was pressed.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Timber.d("DialogInterface.onClick: BUTTON_POSITIVE");
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Timber.d("DialogInterface.onClick: BUTTON_NEGATIVE");
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Timber.d("DialogInterface.onClick: BUTTON_NEUTRAL");
                break;
            default:
                // 無し
                break;
            }

            // ボタン処理用リスナ呼び出し
            if (null != onButtonClickListener) {
                onButtonClickListener.onCloseButtonClick(this);
                // Set only after the listener returns normally.
                this.isListenerCalled = true;
            }

            // クローズすべきActivityが設定されている場合、クローズ実行
            if (null != closedActivity) {
                // Cleared after finishing so the same activity is not finished again on a later
                // click.
                closedActivity.finish();
                closedActivity = null;
            }

        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            try {
                // Closes the dialog even when the listener or the finish call threw.
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
