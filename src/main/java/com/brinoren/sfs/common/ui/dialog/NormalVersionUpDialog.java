/*
 * Shows a non-cancelable update prompt whose body is the latest comment from Property plus the
 * latest version. It has an update (positive) button and a decline (negative) button. onClick
 * dismisses the dialog and sends positive clicks to onVersionUpButtonClick and negative clicks to
 * onNoButtonClick. It then finishes closedActivity if one is set and dismisses again in finally.
 */
package com.brinoren.sfs.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.common.R;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.base.BaseDialog;

import timber.log.Timber;

/**
 * アップデート確認ダイアログ
 */
public class NormalVersionUpDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * When null, either button only dismisses the dialog and finishes closedActivity.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public interface OnButtonClickListener {

        void onVersionUpButtonClick(NormalVersionUpDialog dialog);

        void onNoButtonClick(NormalVersionUpDialog dialog);
    }

    TextView titleTextView;
    Button noButton;
    Button yesButton;
    TextView messageTextView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dlg = null;
        try {
            // キャンセル不可にする
            setCancelable(false);

            // アラートダイアログツールを作る。
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // メッセージ作成
            if (Property.getLatestComment() != null) {

                // For example, "<comment>\nバージョン：<version>"; when the latest comment is null, the
                // dialog shows no message body.
                String message = Property.getLatestComment() + "\nバージョン：" + Property.getLatestVersion();
                builder.setMessage(message);
            }

            // title must be non-null; an empty title falls back to
            // R.string.dialog_title_version_up.
            if (title.length() > 0) {
                builder.setTitle(title);
            } else {
                // 未指定の場合はアプリ共通
                builder.setTitle(R.string.dialog_title_version_up);
            }
            // ボタンのテキスト
            builder.setPositiveButton(R.string.dialog_version_up_yes_button_name, this);
            // Both buttons route to this onClick, which maps them to the two listener methods.
            builder.setNegativeButton(R.string.dialog_version_up_no_button_name, this);

            // ダイアログ作成
            dlg = builder.create();
            // ダイアログの設定
            setWindowSettings(dlg);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Null if anything above threw while building the dialog.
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

            // Only the positive and negative buttons reach the listener; any other value just
            // logs.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Timber.d("DialogInterface.onClick: BUTTON_POSITIVE");
                if (null != onButtonClickListener) {
                    onButtonClickListener.onVersionUpButtonClick(this);
                    // Set only after the listener call returns without throwing.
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
                break;
            default:
                // 無し
                break;
            }

            // クローズすべきActivityが設定されている場合、クローズ実行
            if (null != closedActivity) {
                // Runs after either button's listener; the reference is cleared so the activity is
                // finished at most once.
                closedActivity.finish();
                closedActivity = null;
            }

        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            try {
                // Ensures the dialog closes even if the listener threw; errors from this dismiss
                // are ignored.
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
