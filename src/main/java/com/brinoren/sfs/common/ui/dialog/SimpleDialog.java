/*
 * Shows a non-cancelable alert with the title and message held by BaseDialog, used exactly as set,
 * plus one OK button. onCreateDialog builds the alert and registers this object as the button
 * handler. onClick then dismisses the dialog, calls the optional listener and finishes any
 * activity stored by showWithActivityFinish, in that order.
 */
package com.brinoren.sfs.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brinoren.sfs.common.R;
import com.brinoren.sfs.common.ui.dialog.base.BaseDialog;

import timber.log.Timber;

public class SimpleDialog extends BaseDialog
        implements DialogInterface.OnClickListener
{
    /**
     * Set through setOnButtonClickListener; while it is null, a click only dismisses the dialog
     * and finishes the stored activity.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public interface OnButtonClickListener
    {
        void onCloseButtonClick(SimpleDialog dialog);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // Stays null if any builder step throws; the exception is printed and null is returned
        // from onCreateDialog.
        AlertDialog dialog = null;
        try {
            // Back presses and outside touches no longer dismiss the dialog, so closing goes
            // through the button and therefore through onClick.
            setCancelable(false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(message);
            dialogBuilder.setTitle(title);
            // The builder registers only a negative button, so clicks from this alert reach
            // onClick with BUTTON_NEGATIVE.
            dialogBuilder.setNegativeButton(R.string.dialog_ok_button_name, this);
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
                // Dismissing first closes the dialog before the listener runs; a failure here is
                // logged and the remaining steps still run.
                dismiss();

            } catch (Exception e) {
                Timber.e(e, e.getMessage());
            }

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
                onButtonClickListener.onCloseButtonClick(SimpleDialog.this);
                // Marks on the inherited BaseDialog state that the listener was reached; it is not
                // set when no listener is registered.
                isListenerCalled = true;
            } //end if

            if (closedActivity != null) {
                closedActivity.finish();
                // Cleared after finishing so that a second onClick does not finish the same
                // activity again.
                closedActivity = null;
            } //end if

        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            try {
                // Repeats the dismissal so the dialog closes even when an earlier step threw;
                // errors from this call are dropped.
                dismiss();
            } catch (Exception e) {
            };
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
