/*
 * DialogFragment base that holds a title and a message for subclasses, shows itself with its class
 * name as the tag, and offers a helper that hides the title bar and sets the fullscreen flag.
 */
package com.brinoren.sfs.common.ui.dialog.base.renewal;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * BaseDialogのサポートライブラリ(v4)版.
 */
public class BaseV4Dialog extends DialogFragment {
    protected String title = "";
    protected String message = "";
    protected boolean isListenerCalled = false;
    protected Activity closedActivity = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The tag is the runtime simple class name, so a subclass MyDialog is added as "MyDialog".
     */
    public void show (FragmentManager fragmentManager) {
        super.show(fragmentManager, getClass().getSimpleName());
    }

    /**
     * Call this before content is set, because requestWindowFeature fails after that; any
     * exception is only printed, so the dialog still shows.
     */
    protected void setWindowSettings (Dialog dialog) {
        try {
            //タイトル非表示、ウィンドウフラグ設定
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
