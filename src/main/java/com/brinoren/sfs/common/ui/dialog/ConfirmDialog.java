/*
 * Shows a non-cancelable yes/no confirmation dialog built from the title and message fields
 * inherited from BaseDialog. Both buttons route to onClick. onClick dismisses the dialog and calls
 * the matching listener method, marking isListenerCalled once that call returns. It then finishes
 * closedActivity if one is set, and dismisses again in finally so the dialog closes even if a
 * listener throws.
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
 * 確認ダイアログ
 */
public class ConfirmDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * When null, a click only dismisses the dialog and finishes closedActivity, if one is set.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public interface OnButtonClickListener {

        void onYesButtonClick(ConfirmDialog dialog);

        void onNoButtonClick(ConfirmDialog dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays null and is returned as null if anything in building the dialog throws.
        AlertDialog dlg = null;
        try {
            // キャンセル不可にする
            setCancelable(false);
            // アラートダイアログツールを作る。
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // タイトル・メッセージ
            builder.setMessage(message);
            builder.setTitle(title);
            // ボタンのテキスト
            builder.setPositiveButton(R.string.dialog_yes_button_name, this);
            // Both buttons use this object as their listener, so onClick tells them apart by the
            // which argument.
            builder.setNegativeButton(R.string.dialog_no_button_name, this);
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
                // Dismissed before the listener runs, so the dialog is already closing when the
                // listener's code executes.
                this.dismiss();
            } catch (Exception e) {
                Timber.e(e, e.getMessage());
            }

            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Timber.d("DialogInterface.onClick: BUTTON_POSITIVE");
                if (null != onButtonClickListener) {
                    onButtonClickListener.onYesButtonClick(this);
                    // Set only after the listener returns without throwing, and only when a
                    // listener exists.
                    this.isListenerCalled = true;
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Timber.d("DialogInterface.onClick: BUTTON_NEGATIVE");
                if (null != onButtonClickListener) {
                    onButtonClickListener.onNoButtonClick(this);
                    this.isListenerCalled = true;
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Timber.d("DialogInterface.onClick: BUTTON_NEUTRAL");
                // 無し
                break;
            default:
                // 無し
                break;
            }

            // クローズすべきActivityが設定されている場合、クローズ実行
            if (null != closedActivity) {
                // Runs after the listener for every button, and is cleared so the activity is
                // finished only once.
                closedActivity.finish();
                closedActivity = null;
            }
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            try {
                // Repeats the dismiss so the dialog closes even if an exception skipped the first
                // one; failures here are ignored.
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
