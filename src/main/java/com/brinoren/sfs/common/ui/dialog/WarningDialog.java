/*
 * Shows a non-cancelable warning alert with one close button, falling back to warning strings from
 * resources when the title or message is empty. onCreateDialog picks the texts and registers this
 * object as the click handler. onClick dismisses the dialog, calls the optional listener, then
 * finishes the activity stored by showWithActivityFinish.
 */
package com.brinoren.sfs.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.common.R;
import com.brinoren.sfs.common.ui.dialog.base.BaseDialog;

import timber.log.Timber;

public class WarningDialog extends BaseDialog
        implements DialogInterface.OnClickListener {
    TextView titleTextView;
    TextView messageTextView;
    Button okButton;
    Button xButton;

    public interface OnButtonClickListener {
        void onCloseButtonClick(WarningDialog dialog);
    }

    /**
     * Optional callback; when it is null, clicking close only dismisses the dialog and finishes
     * any stored activity.
     */
    private OnButtonClickListener onButtonClickListener = null;

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog dialog = null;
        try {
            // Disables back-press and outside-touch dismissal, so the close button and its onClick
            // path are how the user leaves.
            setCancelable(false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            // Only an empty string falls back: message "" shows R.string.dialog_message_warning,
            // while message "Disk low" is shown unchanged.
            if (message.length() > 0) {
                dialogBuilder.setMessage(message);
            }
            else {
                dialogBuilder.setMessage(getString(R.string.dialog_message_warning));
            }

            // Same rule for the title: title "" shows R.string.dialog_title_warning instead.
            if (title.length() > 0) {
                dialogBuilder.setTitle(title);
            }
            else {
                dialogBuilder.setTitle(R.string.dialog_title_warning);
            }

            dialogBuilder.setNegativeButton(R.string.dialog_close_button_name, this);
            // If anything above throws, dialog remains null and that null is what onCreateDialog
            // returns.
            dialog = dialogBuilder.create();
            setWindowSettings(dialog);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        try {
            try {
                // Closing before the callbacks means the listener sees the dialog already
                // dismissed; a failure is only logged.
                dismiss();

            } catch (Exception e) {
                Timber.e(e, e.getMessage());
            }

            // Only a negative button is registered, so BUTTON_NEGATIVE is the case hit by clicks
            // from this alert; every case just logs.
            switch (id) {
                case DialogInterface.BUTTON_NEGATIVE:
                    Timber.d("DialogInterface.onClick: BUTTON_NEGATIVE");
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    Timber.d("DialogInterface.onClick: BUTTON_POSITIVE");
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    Timber.d("DialogInterface.onClick: BUTTON_NEUTRAL");
                    break;

                default:
                    break;
            } //end switch

            if (onButtonClickListener != null) {
                onButtonClickListener.onCloseButtonClick(WarningDialog.this);
                // Records in inherited state that the listener ran; an exception thrown by the
                // listener skips this and the activity finish.
                isListenerCalled = true;
            } //end if

            if (closedActivity != null) {
                closedActivity.finish();
                closedActivity = null;
            } //end if

        } catch (Exception e) {
            Timber.e(e, e.getMessage());

        } finally {
            try {
                // Dismisses again in every outcome, so the dialog closes even if the listener or
                // finish threw; failures are ignored.
                dismiss();
            } catch (Exception e) {
            };
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
