/*
 * Shows a non-cancelable update dialog whose body is the latest comment from Property plus the
 * latest version, rather than the inherited message field. It has one button, which is registered
 * as the negative button. Any click dismisses the dialog, calls onForceVersionUpButtonClick,
 * finishes closedActivity if it is set, and dismisses again in finally. The dialog gives the user
 * no path except that button.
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
 * 強制アップデートダイアログ
 */
public class ForceVersionUpDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * When null, a click only dismisses the dialog and finishes closedActivity, if one is set.
     */
    private OnButtonClickListener onButtonClickListener = null;
    private String requireVersionName;

    TextView        titleTextView;
    TextView        messageTextView;
    Button          okButton;

    public interface OnButtonClickListener {

        void onForceVersionUpButtonClick(ForceVersionUpDialog dialog);
    }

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

                // The body is the comment, a newline, then "バージョン：" and the version, e.g.
                // "<comment>\nバージョン：<version>". When the comment is null, no message is set at
                // all.
                String message = Property.getLatestComment() + "\nバージョン：" + Property.getLatestVersion();

                builder.setMessage(message);
            }

            // title must be non-null; an empty title selects R.string.dialog_title_version_up.
            if (title.length() > 0) {
                builder.setTitle(title);
            } else {
                // 未指定の場合はアプリ共通
                builder.setTitle(R.string.dialog_title_version_up);
            }
            // ボタンのテキスト
            builder.setNegativeButton(R.string.dialog_version_up_yes_button_name, this);

            // ダイアログ作成
            dlg = builder.create();
            // ダイアログの設定
            setWindowSettings(dlg);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Null if building the dialog threw.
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

            // The only button is the negative one, so its clicks arrive as BUTTON_NEGATIVE; the
            // switch just logs, and the listener runs whatever the value.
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
                onButtonClickListener.onForceVersionUpButtonClick(this);
                // Set only after the listener returns without throwing.
                this.isListenerCalled = true;
            }

            // クローズすべきActivityが設定されている場合、クローズ実行
            if (null != closedActivity) {
                // Finishes the activity once and clears the reference so a later click cannot
                // finish it again.
                closedActivity.finish();
                closedActivity = null;
            }
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            try {
                // Closes the dialog even if the listener or finish threw; errors from this dismiss
                // are ignored.
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void setRequireVersionName(String requireVersionName) {
        this.requireVersionName = requireVersionName;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
