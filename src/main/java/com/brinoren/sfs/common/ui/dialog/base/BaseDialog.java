/*
 * Holds title, message and the activity to finish, shared by the dialog subclasses, and supplies
 * their show and window helpers. Every show overload ends in show(FragmentManager), which uses the
 * runtime class's simple name as the fragment tag. setWindowSettings is called by subclasses on
 * the dialog they build.
 */
package com.brinoren.sfs.common.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends DialogFragment  {
    /**
     * Both texts default to "" so subclasses can test length() to choose fallback resources.
     */
    protected String title = "";
    protected String message = "";
    protected boolean isListenerCalled = false;
    /**
     * Set only by showWithActivityFinish; subclasses finish this activity after the button click
     * and then clear it.
     */
    protected Activity closedActivity = null;

    /**
     * Attached to a View, its click dismisses the enclosing dialog fragment.
     */
    public class OnCloseButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick (View v) {

            BaseDialog.this.dismiss();
        }
    }

    public void show (Activity activity) {

        show(activity.getFragmentManager());
    }

    public void showWithActivityFinish(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Stored before showing so the activity is already known when the dialog's button is
        // clicked.
        closedActivity = activity;
        show(fragmentManager);
    }

    public void show (Fragment fragment) {
        // The fragment must be attached to an activity here, since its activity's fragment manager
        // is used.
        show(fragment.getActivity().getFragmentManager());
    }

    public void show (FragmentManager fragmentManager) {

        // Tag example: a WarningDialog instance is added under the tag "WarningDialog".
        super.show(fragmentManager, getClass().getSimpleName());
    }

    protected void setWindowSettings (Dialog dialog) {
        try {
            //タイトル非表示
            Window window = dialog.getWindow();
            // Hides the window title; errors from either window call are caught and printed.
            window.requestFeature(Window.FEATURE_NO_TITLE);

            //ウィンドウフラグ設定
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
