/*
 * Shows a modal progress dialog with a title, a file-info line and a progress bar for an upload.
 * newInstance stores the title and file info as arguments, onCreateDialog builds the dialog from a
 * layout, and onStart looks up the views and fills in the text. Callers then update it through
 * setPercentage and setProgressFileInfo, which do nothing before the dialog is built or after
 * onDestroy.
 */
package com.brinoren.sfs.tenant.module.renewal.post.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;

import timber.log.Timber;

public class ProgressDialogFragment extends DialogFragment {

    private AlertDialog mAlertDialog = null;
    private ProgressBar mProgressBar = null;
    private TextView mProgressTitle = null;
    private TextView mProgressFileInfo = null;

    private String mTitle = "";
    private String mFileInfo = "";

    /**
     * The "title" and "file_info" keys must match the ones read back in onCreateDialog.
     */
    public static ProgressDialogFragment newInstance(String title, String file_info) {
        Timber.d("newInstance title :: " + title + " file_info :: " + file_info);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("file_info", file_info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("onCreateDialog start :: ");
        mTitle = getArguments().getString("title");
        mFileInfo = getArguments().getString("file_info");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.fragment_module_upload_progress_layout, null));

        // Set on the fragment so that neither back nor an outside touch dismisses the dialog; it
        // closes only when the caller dismisses it.
        setCancelable(false);// 操作不可
        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart start :: ");
        // The views are looked up here, after super.onStart has shown the dialog, rather than in
        // onCreateDialog.
        mProgressBar = (ProgressBar)getDialog().findViewById(R.id.progress);
        mProgressTitle = (TextView)getDialog().findViewById(R.id.progress_message);
        mProgressTitle.setText(mTitle);
        mProgressFileInfo = (TextView)getDialog().findViewById(R.id.progress_file_info);
        mProgressFileInfo.setText(mFileInfo);
    }

    // ダイアログを直接返す
    @Override
    public Dialog getDialog() {
        // Returns the field instead of the base implementation, so it is null before
        // onCreateDialog and after onDestroy.
        return mAlertDialog;
    }

    public void setProgressFileInfo(String info) {
        if (mAlertDialog == null) {
            return;
        }
        if(mProgressFileInfo == null){
            // Looked up lazily in case this is called before onStart has found the view.
            mProgressFileInfo = (TextView) mAlertDialog.findViewById(R.id.progress_file_info);
        }
        mFileInfo = info;
        mProgressFileInfo.setText(info);
    }

    public void setPercentage(int percent) {
        if (mAlertDialog == null) {
            return;
        }
        if(mProgressBar == null){
            mProgressBar = (ProgressBar)mAlertDialog.findViewById(R.id.progress);
        }
        mProgressBar.setProgress(percent);
    }

    /**
     * Reports 0 until the bar has been found by onStart or setPercentage.
     */
    public int getPercentage() {
        if(mProgressBar == null){
            return 0;
        }
        return mProgressBar.getProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so later setter calls return early instead of touching a destroyed dialog.
        mAlertDialog = null;
    }
}
