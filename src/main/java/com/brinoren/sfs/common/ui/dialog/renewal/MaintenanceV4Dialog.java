/*
 * Shows a non-cancelable maintenance alert with a single OK button, using the inherited title and
 * message or maintenance strings from resources when either is empty. onCreateDialog sets the
 * texts, the button and the window settings. onClick dismisses the dialog, calls the optional
 * listener and then finishes the activity kept in the inherited closedActivity field.
 */
package com.brinoren.sfs.common.ui.dialog.renewal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brinoren.sfs.common.R;
import com.brinoren.sfs.common.ui.dialog.base.renewal.BaseV4Dialog;

import timber.log.Timber;

public class MaintenanceV4Dialog extends BaseV4Dialog
        implements DialogInterface.OnClickListener {
    /**
     * When it is null, clicking OK only dismisses the dialog and finishes any stored activity.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public interface OnButtonClickListener
    {
        void onCloseButtonClick(MaintenanceV4Dialog dialog);
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog dialog = null;
        try {
            // Back presses and outside touches are ignored, so OK is the way out and onClick runs
            // its follow-up steps.
            setCancelable(false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            // An empty message, for example "", is replaced by
            // R.string.dialog_message_maintenance; any other text is shown unchanged.
            if (message.length() > 0) {
                dialogBuilder.setMessage(message);
            } else {
                dialogBuilder.setMessage(getString(R.string.dialog_message_maintenance));
            } //end else

            // An empty title is replaced by R.string.dialog_title_maintenance in the same way.
            if (title.length() > 0) {
                dialogBuilder.setTitle(title);

            } else {
                dialogBuilder.setTitle(R.string.dialog_title_maintenance);
            } //end else

            // Labelled with the OK string but registered as the negative button, so onClick
            // receives BUTTON_NEGATIVE.
            dialogBuilder.setNegativeButton(R.string.dialog_ok_button_name, this);

            dialog = dialogBuilder.create();

            setWindowSettings(dialog);
        }

        catch (Exception e) {
            e.printStackTrace();
        } //end catch

        // If any step above threw, the exception was printed and null is returned.
        return dialog;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {

        try {
            try {
                // Dismissing first means the listener runs after the dialog has closed; a failure
                // here is logged and processing continues.
                dismiss();
            }

            catch (Exception e) {
                Timber.e(e,e.getMessage());
            }
            //end catch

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
                // Here this is the dialog itself, since onClick is a method of this class, not of
                // an anonymous listener.
                onButtonClickListener.onCloseButtonClick(this);
                // Recorded in inherited state only after the listener returns normally.
                isListenerCalled = true;
            } //end if

            if (closedActivity != null) {
                closedActivity.finish();
                // Nulled after finish so a repeated click does not finish the activity again.
                closedActivity = null;
            } //end if
        }

        catch (Exception e) {
            Timber.e(e,e.getMessage());

        } finally {
            try {
                // Dismisses once more whatever happened above; any exception from this call is
                // ignored.
                dismiss();
            } catch (Exception e) {
            } //end catch
        } //end finally
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
